/*
 * Holds device text fields, each null until set, plus an integer offPlatform starting at 0.
 */
package com.qcloud.liangjian.beans

class DeviceBean {
    var id: String? = null
    var carNo: String? = null
    var brandName: String? = null
    var modelNo: String? = null
    var productImageUrl: String? = null
    var productName: String? = null
    var offPlatform = 0
}
