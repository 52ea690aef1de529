/*
 * Holds one id string, which stays null until it is assigned.
 */
package com.qcloud.liangjian.beans

class PrePayBean {
    var id: String? = null
}
