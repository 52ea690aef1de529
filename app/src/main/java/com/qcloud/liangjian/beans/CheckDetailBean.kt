/*
 * Data for one product check: identifiers, vehicle and device details, lease and contract dates,
 * and a list of check records; several text getters turn null into empty strings.
 */
package com.qcloud.liangjian.beans

class CheckDetailBean {

    var productId: String? = null
    var productType = 0
    var carNo: String? = null
        get() = field ?: ""
    var gpsNo: String? = null
        get() = field ?: ""
    var productImage: String? = null
    var brandName: String? = null
        get() = field ?: ""
    var modelNo: String? = null
        get() = field ?: ""
    var purchaserOrderNo: String? = null
    var workOrderId: String? = null
    var saleUpkeepEndTime: String? = null
    var contractDate: String? = null
    var dispatchBillItemId: String? = null
    var equipmentId: String? = null
    var isReplace = 0
    var purchaserId: String? = null
    var upkeepFacilitatorId: String? = null
    var supplierOrderNo: String? = null
    var supplierId: String? = null
    var handleMethod = 0
    var handleMethodName: String? = null
        get() = field ?: ""
    var productName: String? = null
        get() = field ?: ""
    var leaseStartTime: String? = null
    var leaseEndTime: String? = null
    var saleType = 0
    var upkeepType = 0
    /**
     * status starts at -1 while the other int fields start at 0, so an unset status differs from a
     * status explicitly set to 0.
     */
    var status = -1
    var checks: List<CheckRecordBean>? = null
}
