/*
 * A serializable supplement entry of a bill, linked to it by facilitatorBillId; costType and
 * remarks read as empty strings when null.
 */
package com.qcloud.liangjian.beans

import java.io.Serializable

class BillSupplementBean : Serializable {
    companion object {
        private const val serialVersionUID = 7233L
    }

    /**
     * id : 6da48921b0a8434498d29e2616ffe42f
     * facilitatorBillId : 90e1aae745684bf88bd6bb1361695aa6
     * price : 998
     * costType : 补贴款
     * createTime : 2018-11-05 16:48:03.0
     * remarks : 补贴
     * type : 1
     */
    var id: String? = null

    var facilitatorBillId: String? = null

    var price = 0.0

    var costType: String? = null
        get() = field ?: ""

    var createTime: String? = null

    var remarks: String? = null
        get() = field ?: ""

    /**
     * Defaults to 1 rather than 0, so an entry never given a type cannot be told apart from one
     * set to 1.
     */
    var type = 1
}
