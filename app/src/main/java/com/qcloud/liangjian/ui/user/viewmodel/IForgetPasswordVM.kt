/*
 * Declares one handler that receives the id of a clicked view.
 */
package com.qcloud.liangjian.ui.user.viewmodel

interface IForgetPasswordVM {
    fun onBtnClick(viewId: Int)
}
