/*
 * Holds seven nullable strings; even timestamp is kept as text rather than as a number.
 */
package com.qcloud.liangjian.beans

class PayByWechatBean {
    var appid: String? = null
    var partnerid: String? = null
    var prepayid: String? = null
    var noncestr: String? = null
    var packageValue: String? = null
    var timestamp: String? = null
    var sign: String? = null
}
