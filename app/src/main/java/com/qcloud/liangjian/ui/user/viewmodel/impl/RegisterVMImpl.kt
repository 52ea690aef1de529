/*
 * Backs the registration screen with three independent requests: fetch a picture code, send an SMS
 * code for a mobile number and picture code, and register with mobile, password and SMS code.
 * Inputs arrive as parameters and are not validated here, unlike the login view model.
 * Picture-code and SMS results go to their own LiveData with isHandle marking success, while
 * registration failures go to the inherited errorValue.
 */
package com.qcloud.liangjian.ui.user.viewmodel.impl

import androidx.lifecycle.MutableLiveData

import com.qcloud.liangjian.beans.PicCodeBean
import com.qcloud.liangjian.beans.RegisterBean
import com.qcloud.liangjian.module.IUserModule
import com.qcloud.liangjian.ui.user.viewmodel.IRegisterVM
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.utils.SharedUtil

import org.json.JSONObject

class RegisterVMImpl : BaseViewModel(), IRegisterVM {
    private val mModule = getModule(IUserModule::class.java)
    val refreshPicCode = MutableLiveData<LoadResBean>()
    val getCodeRes = MutableLiveData<LoadResBean>()
    val submitRes = MutableLiveData<RegisterBean>()

    override fun getPicCode() {
        // Uses the registration picture-code endpoint; the message carries vcodeImage, or an empty
        // string when it is missing.
        mModule.getPicCodeByRegister().enqueue(object : ModuleCallback<BaseResponse<PicCodeBean>>() {
            override fun onSuccess(t: BaseResponse<PicCodeBean>) {
                refreshPicCode.value = LoadResBean.builder().isHandle(true).message(t.data?.vcodeImage ?: "").build()
            }

            override fun onError(status: Int, message: String) {
                refreshPicCode.value = LoadResBean.builder().isHandle(false).message(message).build()
            }
        })
    }

    override fun getCode(mobile: String, picCode: String) {
        mModule.getCodeByRegister(mobile, picCode).enqueue(object : ModuleCallback<BaseResponse<JSONObject>>() {
            override fun onSuccess(t: BaseResponse<JSONObject>) {
                // The success text names the mobile passed in, not a stored field.
                getCodeRes.value = LoadResBean.builder()
                        .isHandle(true)
                        .message("短信验证码已发送到手机" + mobile)
                        .build()
            }

            override fun onError(status: Int, message: String) {
                getCodeRes.value = LoadResBean.builder().isHandle(false).message(message).build()
            }
        })
    }

    override fun submit(mobile: String, password: String, smsCode: String) {
        mModule.register(mobile, password, smsCode).enqueue(object: ModuleCallback<BaseResponse<RegisterBean>>(){
            override fun onSuccess(t: BaseResponse<RegisterBean>) {
                if (t.data != null) {
                    // Stores the new id under the same user_target_id key that login writes; no
                    // token is saved here.
                    SharedUtil.writeString("user_target_id", t.data?.id)
                    submitRes.value = t.data!!
                } else {
                    // A success response without data is reported as a failure with a fixed
                    // message.
                    errorValue.value = LoadResBean.builder().isHandle(false).message("注册失败，请联系客服").build()
                }
            }

            override fun onError(status: Int, message: String) {
                errorValue.value = LoadResBean.builder().isHandle(false).message(message).build()
            }
        })
    }
}
