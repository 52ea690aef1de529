/*
 * A generic pair of key and value strings, both starting as null.
 */
package com.qcloud.liangjian.beans

class KeyValueBean {
    var key: String? = null
    var value: String? = null
}
