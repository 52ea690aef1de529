/*
 * Loads the audit information each time the screen resumes and renders it by its status code, with
 * layout_info switching between loading, content and error states. Results come through the view
 * model's auditInfoValue and error LiveData observed in bindData. Statuses -1 and 2 navigate to
 * another activity and finish this one, while 0 and 1 update the icon, title and texts in place.
 */
package com.qcloud.liangjian.ui.user.widget

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import com.qcloud.liangjian.R
import com.qcloud.liangjian.base.BaseActivity
import com.qcloud.liangjian.beans.AuditInfoBean
import com.qcloud.liangjian.ui.main.widget.MainActivity
import com.qcloud.liangjian.ui.user.viewmodel.impl.AuditResultVMImpl
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.utils.SharedUtil
import kotlinx.android.synthetic.main.activity_audit_result.*

class AuditResultActivity : BaseActivity<AuditResultVMImpl>() {
    companion object {
        fun openActivity(context: Context) {
            context.startActivity(Intent(context, AuditResultActivity::class.java))
        }
    }

    override fun initViewModel(): Class<AuditResultVMImpl> = AuditResultVMImpl::class.java

    override fun initViewAndData() {
        initView()
    }

    // Reloading on every resume refreshes the status after returning from other screens, such as
    // the retry or contact flows.
    override fun onResume() {
        super.onResume()
        loadData()
    }

    override fun bindData() {
        super.bindData()
        mViewModel?.auditInfoValue?.observe(this, Observer<AuditInfoBean> { bean ->
            layout_info.showContent()
            refreshData(bean)
        })

        // isHandle true shows the message inside layout_info with its retry button; otherwise the
        // loading dialog is stopped and the message is only toasted.
        mViewModel?.getErrorValue()?.observe(this, Observer<LoadResBean> { bean ->
            if (bean.isHandle) {
                layout_info.showError()
                layout_info.setErrorText(bean.message)
            } else {
                stopLoadingDialog()
                showToast(bean.message)
            }
        })
    }

    private fun loadData() {
        layout_info.showLoading()
        mViewModel?.getData()
    }

    private fun initView() {
        layout_info.setRetryListener(View.OnClickListener {
            loadData()
        })
        btn_re_input.setOnClickListener {
            ServerInfoActivity.openActivity(this@AuditResultActivity, true)
            // Finishing stops back navigation from returning to this stale status screen.
            finish()
        }

        btn_contact_server.setOnClickListener {
            // The phone number is read from shared preferences under "contact_tel" and handed to
            // callTel.
            callTel(SharedUtil.getString("contact_tel"))
        }
    }

    private fun refreshData(bean: AuditInfoBean) {
        // Any status other than these four leaves the views unchanged and layout_info showing
        // content.
        when (bean.status) {
            -1 -> {
                btn_re_input.visibility = View.GONE
                ServerInfoActivity.openActivity(this@AuditResultActivity, true)
                finish()
            }
            0 -> {
                toolbar.setTitleRes(R.string.title_in_audit)
                btn_re_input.visibility = View.GONE
                iv_icon.setImageResource(R.mipmap.icon_in_audit)
                tv_tip.setText(R.string.tip_in_audit)
                // Clears a reason left by an earlier status-1 load, because the same views are
                // reused on each resume.
                tv_refuse.text = ""
            }
            2 -> {
                btn_re_input.visibility = View.GONE
                // Opens MainActivity with argument 0 and closes this screen.
                MainActivity.openActivity(this@AuditResultActivity, 0)
                finish()
            }
            1 -> {
                toolbar.setTitleRes(R.string.title_audit_refuse)
                btn_re_input.visibility = View.VISIBLE
                iv_icon.setImageResource(R.mipmap.icon_audit_refuse)
                tv_tip.setText(R.string.tip_audit_refuse)
                // The bean's refusalReason is appended after a fixed label in the app's own
                // language.
                tv_refuse.text = "未通过审核的原因：${bean.refusalReason}"
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_audit_result

}
