/*
 * Holds the encrypted Alipay request string, which stays null until assigned.
 */
package com.qcloud.liangjian.beans

class PayByAlipayBean {
    var orderStr: String? = null//支付请求加密参数
}
