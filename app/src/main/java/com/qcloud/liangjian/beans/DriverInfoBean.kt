/*
 * Groups plateNo, contact and contactMobile as nullable strings, all null until set.
 */
package com.qcloud.liangjian.beans

class DriverInfoBean {
    var plateNo: String? = null
    var contact: String? = null
    var contactMobile: String? = null
}
