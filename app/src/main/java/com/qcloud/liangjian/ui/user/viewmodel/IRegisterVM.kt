/*
 * Declares picture-code and SMS-code requests, then submits mobile, password and SMS code.
 */
package com.qcloud.liangjian.ui.user.viewmodel

interface IRegisterVM {
    fun getPicCode()
    fun getCode(mobile: String, picCode: String)
    fun submit(mobile: String, password: String, smsCode: String)
}
