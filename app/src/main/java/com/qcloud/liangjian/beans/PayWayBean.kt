/*
 * Payment options holder; getCashStr renders cash with two decimals, so 12.5 becomes "12.50".
 */
package com.qcloud.liangjian.beans

class PayWayBean {
    var cash = 0.0
    var timeout = 516L//获取订单支付状体请求参数, 秒
    var zfb: PayStatusBean? = null
    var weixin: PayStatusBean? = null

    fun getCashStr(): String {
        return "${"%1\$.2f".format(cash)}"
    }
}
