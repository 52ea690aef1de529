/*
 * Declares picture-code, SMS-code and login calls, all without parameters.
 */
package com.qcloud.liangjian.ui.user.viewmodel

interface ILoginVM {
    fun getPicCode()
    fun getCode()
    fun login()
}
