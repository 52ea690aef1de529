package com.qcloud.liangjian.beans

/**
 * payStatus defaults to false, so payment stays blocked until it is set true.
 */
class PayInfoBean {
    var registerId: String? = null

    var includeServer = 0 //服务费是否已包含在订单费用中 0 不包含  1 包含

    var appointmentDateStr: String? = null

    var validDate: String? = null//预约时间到期时间

    //false 支付状态无法支付
    var payStatus = false
}
