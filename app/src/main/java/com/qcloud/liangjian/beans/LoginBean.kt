/*
 * Every field is nullable, including type, status and password, so an unset value differs from 0
 * or false.
 */
package com.qcloud.liangjian.beans

class LoginBean {
    var id: String? = null
    var token: String? = null
    var account: String? = null
    var type: Int? = null
    var status: Int? = null
    var password: Boolean? = null // 是否已设置密码
}
