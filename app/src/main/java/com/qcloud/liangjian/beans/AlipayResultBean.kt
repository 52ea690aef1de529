/*
 * Carries a payment result's status, result and memo; the Builder collects values through chained
 * setters and build() copies them into a new bean, while the empty constructor leaves all three
 * null.
 */
package com.qcloud.liangjian.beans

/**
 * 支付宝支付结果
 */
class AlipayResultBean {
    constructor()
    constructor(builder: Companion.Builder) {
        resultStatus = builder.resultStatus
        result = builder.result
        memo = builder.memo
    }

    var resultStatus: String? = null
    var result: String? = null
    var memo: String? = null

    override fun toString(): String {
        return "AlipayResultBean(resultStatus=$resultStatus, result=$result, memo=$memo)"
    }

    companion object {
        fun builder() = Builder()

        class Builder {
            var resultStatus: String? = null
            var result: String? = null
            var memo: String? = null

            // Each setter returns the same Builder through apply, so calls can be chained before
            // build().
            fun resultStatus(resultStatus: String) = apply { this.resultStatus = resultStatus }
            fun result(result: String) = apply { this.result = result }
            fun memo(memo: String) = apply { this.memo = memo }
            fun build() = AlipayResultBean(this)
        }
    }
}
