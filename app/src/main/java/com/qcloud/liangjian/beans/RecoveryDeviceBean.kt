/*
 * Recovery device summary whose text getters return empty strings for null, except productImage,
 * which can stay null.
 */
package com.qcloud.liangjian.beans

class RecoveryDeviceBean {
    var id: String? = null
    var carNo: String? = null
        get() = field ?: ""
    var brandName: String? = null
        get() = field ?: ""
    var modelNo: String? = null
        get() = field ?: ""

    var productName: String? = null//产品实名
        get() = field ?: ""
    var productImage: String? = null//产品图片

    /**
     * Defaults to -1 until a result code is set.
     */
    var completion: Int = -1//检测结果(0 未通过, 1通过)
}
