/*
 * Serializable holder for one bill's values, set and read directly; no field is derived from
 * another, so the amounts are stored as given.
 */
package com.qcloud.liangjian.beans

import java.io.Serializable

class BillBean : Serializable {
    companion object {
        /**
         * A fixed serialVersionUID keeps saved or passed instances readable while the fields stay
         * compatible.
         */
        private const val serialVersionUID = 7123L
    }

    var id: String? = null

    var facilitatorName: String? = null

    var amountPay = 0.0

    /**
     * These getters turn null into "", while the money fields default to 0.0.
     */
    var facilitatorBillNo: String? = null
        get() = field ?: ""
    var invoice = false

    var receiptMoney = 0.0

    var totalPrice = 0.0

    var withholdMoney = 0.0

    var subsidyMoney = 0.0

    var remainderMoney = 0.0

    var createTime: String? = null
        get() = field ?: ""
    var detail: String? = null
        get() = field ?: ""
}
