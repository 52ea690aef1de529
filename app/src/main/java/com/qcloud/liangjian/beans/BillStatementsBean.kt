/*
 * Plain data for one statement tied to a work order; money fields default to 0.0 and status to 0
 * when no value is set.
 */
package com.qcloud.liangjian.beans

class BillStatementsBean {
    var id: String? = null

    var workOrderId: String? = null

    var workOrderNo: String? = null

    var workOrderType: String? = null

    var facilitatorName: String? = null

    var accountCheckNo: String? = null

    var subsidyMoney = 0.0

    var totalPrice = 0.0

    var amountPay = 0.0

    var withholdMoney = 0.0

    var status = 0

    var createTime: String? = null

    var confirmTime: String? = null
}
