/*
 * Sends the old and new password to the user module and reports both outcomes through the
 * inherited errorValue. isHandle is true with a fixed message on success, and false with the error
 * text on failure.
 */
package com.qcloud.liangjian.ui.user.viewmodel.impl

import com.qcloud.liangjian.module.IUserModule
import com.qcloud.liangjian.ui.user.viewmodel.IChangePasswordVM
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.LoadResBean
import org.json.JSONObject

class ChangePasswordVMImpl : BaseViewModel(), IChangePasswordVM {
    private val mModule = getModule(IUserModule::class.java)

    /**
     * No local checks are made, so empty or identical passwords reach the module as given, and the
     * success body is ignored.
     */
    override fun changePassword(oldPwd: String, newPwd: String) {
        mModule.changePassword(oldPwd, newPwd)
                .enqueue(object : ModuleCallback<BaseResponse<JSONObject>>() {
                    override fun onSuccess(t: BaseResponse<JSONObject>) {
                        errorValue.value = LoadResBean.builder().isHandle(true).message("修改成功").build()
                    }

                    override fun onError(status: Int, message: String) {
                        errorValue.value = LoadResBean.builder().isHandle(false).message(message).build()
                    }
                })
    }
}
