/*
 * Holds one payment channel's numeric status, starting at 0.
 */
package com.qcloud.liangjian.beans

class PayStatusBean {
    var status = 0//close,payment,unpaid
}
