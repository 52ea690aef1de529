package com.qcloud.liangjian.beans

//质检中调
class CheckDeviceOrderBean {
    /**
     * 运单日期
     */
    var scheduledDate: String? = null

    /**
     * 物流公司
     */
    var logisticsCompany: String? = null

    /**
     * 物流单号
     */
    var logisticsNo: String? = null
    /**
     * Has no fallback getter, so file may read as null, unlike contact, contactMobile and plateNo,
     * which read as empty strings when unset.
     */
    var file: String? = null

    //创建时间
    var createTime: String? = null

    //'状态 0 未确认，1 已到货, 2 已安装
    var status: Int = 0

    /**
     * 运单ID
     */
    var id: String? = null

    /**
     * 服务商ID
     */
    var createUser: String? = null

    //到货确认时间。仅状态 是 1 || 2 必传
    var comfirmTime: String? = null

    /**
     * 联系人
     */
    var contact: String? = null
        get() = if (field == null) "" else field

    /**
     * 联系人电话
     */
    var contactMobile: String? = null
        get() = if (field == null) "" else field

    /**
     * 供应商订单
     */
    var supplierOrderId: String? = null

    /**
     * 车牌号
     */
    var plateNo: String? = null
        get() = if (field == null) "" else field
}
