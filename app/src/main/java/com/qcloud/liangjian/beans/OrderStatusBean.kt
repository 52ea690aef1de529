/*
 * Pairs a numeric order status with its label, defaulting to code 0 and the pending-confirmation
 * label.
 */
package com.qcloud.liangjian.beans

class OrderStatusBean {
    var status = 0
    var name = "待确认"
}
