/*
 * Declares one call that logs the user out.
 */
package com.qcloud.liangjian.ui.user.viewmodel

interface IUserVM {
    fun logout()
}
