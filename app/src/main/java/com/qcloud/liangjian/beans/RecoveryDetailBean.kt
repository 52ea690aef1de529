/*
 * Recovery inspection detail whose text getters fall back to empty strings when unset, except
 * recyclePart, which reads as "--".
 */
package com.qcloud.liangjian.beans

class RecoveryDetailBean {
    var id: String? = null
    var carNo: String? = null
        get() = field ?: ""
    var brandName: String? = null
        get() = field ?: ""
    var modelNo: String? = null
        get() = field ?: ""

    var recyclePart: String? = null//回收配件
        get() = field ?: "--"

    var productName: String? = null//产品实名
    var productImage: String? = null//产品图片
        get() = field ?: ""

    /**
     * Starts at -1, outside the 0 and 1 result codes, until a result is set.
     */
    var completion: Int = -1//检测结果(0 未通过, 1 通过)
    var completionName: String? = null
        get() = field ?: ""
    var completionRemarks: String? = null//异常原因
}
