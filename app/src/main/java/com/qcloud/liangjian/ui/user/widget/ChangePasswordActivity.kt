/*
 * Screen for changing an existing password, or for setting a first one, with the mode chosen by a
 * boolean extra passed through openActivity. initViewAndData reads that flag first, then initView
 * sets the title and shows or hides the old-password field to match it. The confirm button calls
 * check, which stores the trimmed inputs in fields, and then sends them to the view model. The
 * result comes back through the errorValue observer, which either ends the session flow on success
 * or shows the returned message.
 */
package com.qcloud.liangjian.ui.user.widget

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import com.qcloud.liangjian.R
import com.qcloud.liangjian.base.BaseActivity
import com.qcloud.liangjian.base.BaseApplication
import com.qcloud.liangjian.ui.user.viewmodel.impl.ChangePasswordVMImpl
import com.qcloud.qclib.utils.StringUtil
import com.qcloud.qclib.utils.ValidateUtil
import kotlinx.android.synthetic.main.activity_change_password.*

class ChangePasswordActivity : BaseActivity<ChangePasswordVMImpl>() {

    private var isHasPassword = false   //是否有密码
    // Set by check() from the trimmed inputs and read by the confirm handler right after check
    // succeeds.
    private var oldPassword = ""
    private var newPassword = ""

    override fun initViewModel(): Class<ChangePasswordVMImpl> = ChangePasswordVMImpl::class.java

    override fun initViewAndData() {
        // A missing extra or intent gives false, so the screen falls back to set-password mode.
        isHasPassword = intent?.getBooleanExtra(HAS_PASSWORD, false) ?: false
        initView()
    }

    override fun bindData() {
        super.bindData()
        // A result with isHandle true means success; the loading dialog is closed on either
        // outcome.
        mViewModel?.errorValue?.observe(this, Observer {
            stopLoadingDialog()
            if (it.isHandle) {
                if (isHasPassword) {
                    showToast(R.string.toast_change_password_success)
                } else {
                    showToast(R.string.toast_set_password_success)
                }
                // The login screen is opened before all activities are killed, and this one also
                // finishes itself.
                LoginActivity.openActivity(this)
                BaseApplication.mAppManager?.killAllActivity()
                finish()
            } else {
                showToast(it.message)
            }
        })
    }

    private fun initView() {
        if (isHasPassword) {  //有密码，修改密码
            toolbar.setTitleRes(R.string.title_change_password)
            et_old_password.setVisibility(View.VISIBLE)
        } else { //还没密码，设置密码
            toolbar.setTitleRes(R.string.title_set_password)
            et_old_password.setVisibility(View.GONE)
        }
        //提交修改
        btn_confirm.setOnClickListener {
            if (check()) {
                startLoadingDialog()
                mViewModel?.changePassword(oldPassword, newPassword)
            }
        }
    }

    private fun check(): Boolean {
        // In set mode the hidden field is still read, so oldPassword may hold "" or stale text.
        oldPassword = et_old_password.text?.toString()?.trim() ?: ""
        newPassword = et_password.text?.toString()?.trim() ?: ""
        val passwordAgain = et_password_again.text?.toString()?.trim()
        // Checks run in order and stop at the first failure, so only one toast shows at a time;
        // the old password is required only in change mode.
        if (isHasPassword && StringUtil.isBlank(oldPassword)) {
            showToast("请输入原密码")
            return false
        } else if (StringUtil.isBlank(newPassword)) {
            showToast("请输入新密码")
            return false
        } else if (!ValidateUtil.isSimplePassword2(newPassword, 20)) {
            showToast("请输入6到20位的密码")
            return false
        } else if (StringUtil.isBlank(passwordAgain)) {
            showToast("请重复输入新密码")
            return false
        } else if (!StringUtil.isEquals(newPassword, passwordAgain)) {
            showToast("两次密码输入不一致")
            return false
        }

        return true
    }

    override fun getLayoutId(): Int = R.layout.activity_change_password


    companion object {
        private const val HAS_PASSWORD = "HAS_PASSWORD"

        /**
         * The caller decides the mode by passing whether the user already has a password.
         */
        fun openActivity(context: Context, isHasPassword: Boolean) {
            context.startActivity(Intent(context, ChangePasswordActivity::class.java).apply {
                putExtra(HAS_PASSWORD, isHasPassword)
            })
        }
    }
}
