/*
 * Holds recycle contact data; contact and plateNo read as "" when null, but contactMobile may
 * return null.
 */
package com.qcloud.liangjian.beans

class RecoveryInfoBean {
    /**
     * 联络人
     */
    var contact: String? = null
        get() = field ?: ""
    /**
     * 电话
     */
    var contactMobile: String? = null
    /**
     * 车牌号
     */
    var plateNo: String? = null
        get() = field ?: ""
    /**
     * 箱内设备数
     */
    var deliverCount: Int = 0

}
