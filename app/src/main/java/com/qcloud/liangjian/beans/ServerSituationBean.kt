/*
 * Holds service remarks, part and labor prices, plan id, part list and image data as mutable
 * fields; every price starts at zero.
 */
package com.qcloud.liangjian.beans

class ServerSituationBean {
    var remarkType: String? = null
    /**
     * Reads as "--" when unset, so remark never returns null to callers.
     */
    var remark: String? = null
        get() = field ?: "--"

    var partRemark: String? = null
    var partPrice: Double = 0.toDouble()
    var laborPrice: Double = 0.toDouble()
    var offlinePrice: Double = 0.toDouble()
    var confirmLaborPrice: Double = 0.toDouble()
    var confirmPartPrice: Double = 0.toDouble()
    var allPrice: Double = 0.toDouble()
    var type: String? = null
    var upkeepPlanId: String? = null
    var images: String? = null
    var imagesUrl: String? = null
    var imagesList: List<ImageBean>? = null

    var partList: List<FittingInfoBean>? = null

    var signBillImages: String? = null
    var signBillImagesList: List<ImageBean>? = null
}
