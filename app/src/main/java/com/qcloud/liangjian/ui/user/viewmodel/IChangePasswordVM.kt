/*
 * Declares one call taking the old and new password strings.
 */
package com.qcloud.liangjian.ui.user.viewmodel

interface IChangePasswordVM {
    fun changePassword(oldPwd: String, newPwd: String)
}
