/*
 * Holds only a payment id, which stays null until assigned.
 */
package com.qcloud.liangjian.beans

class PayBean {
    var payId: String? = null
}
