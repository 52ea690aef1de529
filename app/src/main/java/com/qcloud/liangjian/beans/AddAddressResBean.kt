/*
 * Holds one id string, which stays null until it is assigned.
 */
package com.qcloud.liangjian.beans

class AddAddressResBean {
    var id: String? = null
}
