/*
 * One serializable flow record of a bill; its text getters return an empty string instead of null,
 * so callers can display them without checks.
 */
package com.qcloud.liangjian.beans

import java.io.Serializable

class BillFlowBean : Serializable {
    companion object {
        private const val serialVersionUID = 7344L
    }

    /**
     * payMoney : 1754
     * actualTime : 2018-11-05 16:44:34.0
     * flowNo : FB1563933665330177
     * remarks : dfg
     */
    var payMoney: Double = 0.toDouble()
    var actualTime: String? = null
        get() = field ?: ""
    var flowNo: String? = null
        get() = field ?: ""
    var remarks: String? = null
        get() = field ?: ""
}
