/*
 * Drives a forgot-password form. View clicks are dispatched by view id to reload a picture
 * captcha, request an SMS code, or submit a new password. The UI writes the form fields into
 * public vars before a click, and each request reads them when it is sent. Input is checked
 * locally first: the first failing rule is shown through toastValue and no request is made. Each
 * request sets its loading flag true before sending and resets it in both callbacks, so the flag
 * clears on failure too.
 */
package com.qcloud.liangjian.ui.user.viewmodel.impl

import androidx.lifecycle.MutableLiveData
import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.PicCodeBean
import com.qcloud.liangjian.module.IUserModule
import com.qcloud.liangjian.ui.user.viewmodel.IForgetPasswordVM
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.utils.StringUtil
import com.qcloud.qclib.utils.ValidateUtil
import org.json.JSONObject

class ForgetPasswordVMImpl : BaseViewModel(), IForgetPasswordVM {
    private val mModule = getModule(IUserModule::class.java)

    val showLoading = MutableLiveData<Boolean>()
    val loadPicCode = MutableLiveData<Boolean>()
    val refreshPicCode = MutableLiveData<LoadResBean>()
    val getCodeRes = MutableLiveData<LoadResBean>()
    val submitRes = MutableLiveData<LoadResBean>()

    var phone = ""
    var picCode = ""
    var smsCode = ""
    var password = ""
    var passwordAgain = ""

    /**
     * Click ids other than these three are ignored.
     */
    override fun onBtnClick(viewId: Int) {
        when (viewId) {
            R.id.btn_get_code -> {
                getCode()
            }
            R.id.btn_confirm -> {
                submit()
            }
            R.id.iv_pic_code -> {
                loadPicCode()
            }
        }
    }

    private fun loadPicCode() {
        // Captcha reloads use their own flag, separate from showLoading, so they don't drive the
        // main loading indicator.
        loadPicCode.value = true
        mModule.getPicCodeByForget().enqueue(object : ModuleCallback<BaseResponse<PicCodeBean>>() {
            override fun onSuccess(t: BaseResponse<PicCodeBean>) {
                loadPicCode.value = false
                // The captcha image string travels in the message field; if data is missing the
                // message is empty but isHandle is still true.
                refreshPicCode.value = LoadResBean.builder().isHandle(true).message(t.data?.vcodeImage ?: "").build()
            }

            override fun onError(status: Int, message: String) {
                loadPicCode.value = false
                refreshPicCode.value = LoadResBean.builder().isHandle(false).message(message).build()
            }
        })
    }

    private fun getCode() {
        // Sending an SMS code needs a valid phone and a non-blank picture code, because the server
        // call takes both.
        if (checkPhone()) {
            showLoading.value = true
            mModule.getCodeByForget(phone, picCode).enqueue(object : ModuleCallback<BaseResponse<JSONObject>>() {
                override fun onSuccess(t: BaseResponse<JSONObject>) {
                    showLoading.value = false
                    getCodeRes.value =
                        LoadResBean.builder().isHandle(true).message("短信验证码已发送到手机$phone").build()
                }

                override fun onError(status: Int, message: String) {
                    showLoading.value = false
                    getCodeRes.value = LoadResBean.builder().isHandle(false).message(message).build()
                }
            })
        }
    }

    private fun submit() {
        if (check()) {
            showLoading.value = true
            // The picture code is not sent here, but check() still requires it through checkPhone.
            mModule.forgetPassword(phone, smsCode, password)
                .enqueue(object : ModuleCallback<BaseResponse<JSONObject>>() {
                    override fun onSuccess(t: BaseResponse<JSONObject>) {
                        showLoading.value = false
                        // The server's own message is preferred, with a fixed fallback when it is
                        // null.
                        submitRes.value = LoadResBean.builder().isHandle(true).message(t.message ?: "修改密码成功").build()
                    }

                    override fun onError(status: Int, message: String) {
                        showLoading.value = false
                        submitRes.value = LoadResBean.builder().isHandle(false).message(message).build()
                    }

                })
        }
    }

    /**
     * Rules are tried in order and the first hit wins: for example, with phone "" and picCode ""
     * only the blank-phone toast appears.
     */
    private fun checkPhone(): Boolean {
        when {
            StringUtil.isBlank(phone) -> {
                toastValue.value = "请先输入手机号码"
                return false
            }
            !ValidateUtil.isMobilePhone(phone) -> {
                toastValue.value = "请先输入正确的手机号码"
                return false
            }
            StringUtil.isBlank(picCode) -> {
                toastValue.value = "请输入右侧验证码"
                return false
            }
            else -> return true
        }
    }

    /**
     * Runs checkPhone first, then the SMS code, password, password rule, confirmation and match,
     * each showing its own toast and stopping at the first failure.
     */
    private fun check(): Boolean {
        when {
            !checkPhone() -> {
                return false
            }
            StringUtil.isBlank(smsCode) -> {
                toastValue.value = "请输入短信验证码"
                return false
            }
            StringUtil.isBlank(password) -> {
                toastValue.value = "请输入新的登录密码"
                return false
            }
            !ValidateUtil.isSimplePassword2(password, 16) -> {
                toastValue.value =
                    "您设置的密码不符合规范，6-18位，可支持数字、字母（区分大小写），不能使用非法字符"
                return false
            }
            StringUtil.isBlank(passwordAgain) -> {
                toastValue.value = "请再次输入新的登录密码"
                return false
            }
            // The match test comes last, so a blank confirmation gets its own message before any
            // mismatch message.
            !StringUtil.isEquals(password, passwordAgain) -> {
                toastValue.value = "两次输入的密码不一致"
                return false
            }
            else -> return true
        }
    }
}
