/*
 * Drives the login screen: the view writes the input fields, then calls getPicCode, getCode or
 * login, and each request reports back only through LiveData fields the view observes. Before
 * sending, getCode and login run local checks that post a toast and stop at the first missing or
 * malformed input. check() also copies the chosen identifier and secret into loginMobile and
 * loginPassword, which login then sends. A successful login saves the user type and account, then,
 * depending on the returned type and status, saves id, token and password flag or reports an audit
 * status instead.
 */
package com.qcloud.liangjian.ui.user.viewmodel.impl

import androidx.lifecycle.MutableLiveData

import com.qcloud.liangjian.beans.GetCodeBean
import com.qcloud.liangjian.beans.LoginBean
import com.qcloud.liangjian.beans.PicCodeBean
import com.qcloud.liangjian.module.IUserModule
import com.qcloud.liangjian.ui.user.viewmodel.ILoginVM
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.utils.SharedUtil
import com.qcloud.qclib.utils.StringUtil
import com.qcloud.qclib.utils.TokenUtil
import com.qcloud.qclib.utils.ValidateUtil

class LoginVMImpl : BaseViewModel(), ILoginVM {
    private val mModule = getModule(IUserModule::class.java)
    /**
     * checkPhone validates account only when this is 0 and phone otherwise, while check switches
     * to SMS mode only when it is 1.
     */
    var loginType = 0//登录方式 0:账号密码登录，1：验证码登录
    val showLoading = MutableLiveData<Boolean>()//显示加载
    val loadPicCode = MutableLiveData<Boolean>()//加载图形验证码
    val refreshPicCode = MutableLiveData<LoadResBean>()//刷新图形验证码
    val getCodeRes = MutableLiveData<LoadResBean>()
    val loginSuccess = MutableLiveData<LoginBean>()//登录成功
    /**
     * Receives the status of a type 1 or 3 user whose status is not 2, or -1 when the status is
     * null.
     */
    val auditStatus = MutableLiveData<Int>()
    var account = ""//账号
    var password = ""//密码
    var phone = ""//手机号
    /**
     * Without this, the property getter would also compile to getPicCode() and clash on the JVM
     * with the overridden getPicCode() method below.
     */
    @get:JvmName("getPicCode_2")
    var picCode = ""//图形验证码
    var smsCode = ""//短信验证码
    /**
     * Written only by check(); in SMS mode loginPassword holds smsCode, so login sends the code in
     * the password slot.
     */
    private var loginMobile = ""
    private var loginPassword = ""

    //获取图形验证码
    override fun getPicCode() {
        // Raised before the request and lowered in both callbacks, so the view can mark the
        // picture as loading.
        loadPicCode.value = true
        mModule.getPicCode().enqueue(object : ModuleCallback<BaseResponse<PicCodeBean>>() {
            override fun onSuccess(t: BaseResponse<PicCodeBean>) {
                loadPicCode.value = false
                // On success the message carries vcodeImage (empty if absent) with isHandle true;
                // on failure it carries the error text with isHandle false, so observers branch on
                // isHandle.
                refreshPicCode.value = LoadResBean.builder()
                        .isHandle(true)
                        .message(t.data?.vcodeImage ?: "")
                        .build()
            }

            override fun onError(status: Int, message: String) {
                loadPicCode.value = false
                refreshPicCode.value = LoadResBean.builder()
                        .isHandle(false)
                        .message(message)
                        .build()
            }
        })
    }

    //发送短信验证码
    override fun getCode() {
        if (getCodeCheck()) {
            showLoading.value = true
            mModule.getCode(phone, picCode).enqueue(object : ModuleCallback<BaseResponse<GetCodeBean>>() {
                override fun onSuccess(t: BaseResponse<GetCodeBean>) {
                    showLoading.value = false
                    getCodeRes.value = LoadResBean.builder()
                            .isHandle(true)
                            .message("短信验证码已发送到手机" + phone)
                            .build()
                }

                override fun onError(status: Int, message: String) {
                    showLoading.value = false
                    getCodeRes.value = LoadResBean.builder()
                            .isHandle(false)
                            .message(message)
                            .build()
                }
            })
        }
    }

    //登录
    override fun login() {
        // When check fails it has already posted a toast and no request is sent.
        if (check()) {
            showLoading.value = true
            mModule.login(loginType, loginMobile, loginPassword).enqueue(object : ModuleCallback<BaseResponse<LoginBean>>() {
                override fun onSuccess(t: BaseResponse<LoginBean>) {
                    showLoading.value = false
                    if (t.data != null) {
                        // A missing type counts as 1. Type and account are saved before branching,
                        // so they are stored even when the user is then held back for audit.
                        val type = t.data?.type ?: 1
                        SharedUtil.writeInt("user_type", type)
                        SharedUtil.writeString("user_account", loginMobile)
                        // Types 1 and 3 take the same path, where only status 2 saves id, token
                        // and password flag and posts loginSuccess; for example type 3 with status
                        // 1 saves nothing more and posts 1 to auditStatus. Type 2 logs in with no
                        // status check, and any other type saves only the id, with no token,
                        // before posting loginSuccess.
                        when (type) {
                            1 -> {
                                if (t.data?.status == 2) {//审核通过，可登陆
                                    SharedUtil.writeString("user_target_id", t.data?.id)
                                    TokenUtil.saveToken(t.data?.token ?: "")
                                    SharedUtil.writeBoolean("user_password", t.data?.password ?: false)
                                    loginSuccess.value = t.data
                                } else {
                                    auditStatus.value = t.data?.status ?: -1
                                }
                            }
                            2 -> {
                                SharedUtil.writeString("user_target_id", t.data?.id)
                                TokenUtil.saveToken(t.data?.token ?: "")
                                SharedUtil.writeBoolean("user_password", t.data?.password ?: false)
                                // The returned bean's account is replaced with the identifier used
                                // to log in before observers see it.
                                t.data!!.account = loginMobile
                                loginSuccess.value = t.data
                            }
                            3 -> {
                                if (t.data?.status == 2) {//审核通过，可登陆
                                    SharedUtil.writeString("user_target_id", t.data?.id)
                                    TokenUtil.saveToken(t.data?.token ?: "")
                                    SharedUtil.writeBoolean("user_password", t.data?.password ?: false)
                                    loginSuccess.value = t.data
                                } else {
                                    auditStatus.value = t.data?.status ?: -1
                                }
                            }
                            else -> {
                                SharedUtil.writeString("user_target_id", t.data?.id)
                                t.data!!.account = loginMobile
                                loginSuccess.value = t.data
                            }
                        }
                    } else {
                        // A successful response without data is treated as a failed login.
                        toastValue.value = "验证失败"
                    }
                }

                override fun onError(status: Int, message: String) {
                    showLoading.value = false
                    toastValue.value = message
                }
            })
        }
    }

    /**
     * Checks the number first, then the picture and SMS codes in SMS mode or the password
     * otherwise; the picture code is required here although login does not send it.
     */
    private fun check(): Boolean {
        if (!checkPhone()) return false
        if (loginType == 1) {//验证码登录
            if (StringUtil.isBlank(picCode)) {
                toastValue.value = "请输入右侧验证码"
                return false
            }
            if (StringUtil.isBlank(smsCode)) {
                toastValue.value = "请输入短信验证码"
                return false
            }
            loginMobile = phone
            loginPassword = smsCode
        } else {//密码登录
            if (StringUtil.isBlank(password)) {
                toastValue.value = "请输入密码"
                return false
            }
            loginMobile = account
            loginPassword = password
        }
        return true
    }

    private fun checkPhone(): Boolean {
        // Blank input is reported before format; ValidateUtil.isMobilePhone decides the format.
        val phoneStr = if (loginType == 0) account else phone
        if (StringUtil.isBlank(phoneStr)) {
            toastValue.value = "请输入您的手机号码"
            return false
        }
        if (!ValidateUtil.isMobilePhone(phoneStr)) {
            toastValue.value = "请输入正确的手机号码"
            return false
        }
        return true
    }

    /**
     * Gate for getCode: a valid number and a non-blank picture code, with no SMS code or password
     * needed.
     */
    private fun getCodeCheck(): Boolean {
        if (!checkPhone()) return false
        if (StringUtil.isBlank(picCode)) {
            toastValue.value = "请输入右侧验证码"
            return false
        }
        return true
    }
}
