/*
 * Logs the user out through the user module. Only after the server reports success are the stored
 * token and user type reset locally, and in either case the outcome is reported through
 * logoutValue. A failed request leaves local state unchanged.
 */
package com.qcloud.liangjian.ui.user.viewmodel.impl

import androidx.lifecycle.MutableLiveData

import com.qcloud.liangjian.module.IUserModule
import com.qcloud.liangjian.ui.user.viewmodel.IUserVM
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.utils.SharedUtil
import com.qcloud.qclib.utils.TokenUtil

import org.json.JSONObject

class UserVMImpl : BaseViewModel(), IUserVM {
    private val mModule = getModule(IUserModule::class.java)

    val logoutValue = MutableLiveData<LoadResBean>()

    override fun logout() {
        mModule.logout().enqueue(object : ModuleCallback<BaseResponse<JSONObject>>(){
            override fun onSuccess(t: BaseResponse<JSONObject>) {
                // The token is cleared and user_type is written as -1 before logoutValue is set,
                // so an observer reacting to success runs after both steps have been issued.
                TokenUtil.clearToken()
                SharedUtil.writeInt("user_type", -1)
                logoutValue.value = LoadResBean.builder()
                    .isHandle(true)
                    .message("退出登录成功")
                    .build()
            }

            // Failure only reports isHandle false with the server message; the token and user_type
            // stay as they were.
            override fun onError(status: Int, message: String) {
                logoutValue.value = LoadResBean.builder()
                    .isHandle(false)
                    .message(message)
                    .build()
            }

        })
    }
}
