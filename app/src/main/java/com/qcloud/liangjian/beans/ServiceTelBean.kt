/*
 * Holds a single nullable tel string, null until it is set.
 */
package com.qcloud.liangjian.beans

class ServiceTelBean {
    var tel: String? = null
}
