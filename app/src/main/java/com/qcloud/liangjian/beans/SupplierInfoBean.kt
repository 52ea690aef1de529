/*
 * Holds supplier name, phone and address; each getter returns an empty string instead of null.
 */
package com.qcloud.liangjian.beans

class SupplierInfoBean {
    /**
     * 回收商
     */
    var name: String? = null
        get() = field ?: ""
    /**
     * 电话
     */
    var contactMobile: String? = null
        get() = field ?: ""
    /**
     * 地址
     */
    var address: String? = null
        get() = field ?: ""

}
