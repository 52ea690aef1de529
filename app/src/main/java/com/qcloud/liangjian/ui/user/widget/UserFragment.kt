/*
 * Builds the user-centre screen and wires each row to the screen it opens, showing or hiding the
 * engineer rows by the stored user type. Logout starts at the toolbar's right button, which opens
 * a confirm dialog that calls the view model's logout. The result comes back through the observer
 * registered in bindData, which toasts the message and, on success, tears down every activity,
 * clears the push alias and opens login. The contact popup and the logout dialog are each built on
 * first use and then reused.
 */
package com.qcloud.liangjian.ui.user.widget

import android.view.Gravity
import android.view.View

import androidx.lifecycle.Observer

import com.qcloud.liangjian.R
import com.qcloud.liangjian.base.BaseApplication
import com.qcloud.liangjian.base.BaseFragment
import com.qcloud.liangjian.ui.mall.widget.MyAfterSalesActivity
import com.qcloud.liangjian.ui.mall.widget.MyOrderActivity
import com.qcloud.liangjian.ui.mall.widget.SelectAddressActivity
import com.qcloud.liangjian.ui.user.viewmodel.impl.UserVMImpl
import com.qcloud.liangjian.widgets.dialog.TipDialog
import com.qcloud.liangjian.widgets.pop.SelectContactPop
import com.qcloud.liangjian.widgets.toolbar.CustomToolbar
import com.qcloud.qclib.base.BasePopupWindow
import com.qcloud.qclib.base.CommonDialog
import com.qcloud.qclib.toast.QToast
import com.qcloud.qclib.utils.SharedUtil
import com.qcloud.qpush.QPushPushManager

import kotlinx.android.synthetic.main.fragment_user.*

class UserFragment() : BaseFragment<UserVMImpl>() {
    // Created on the first tap of the contact row and kept, so later taps show the same popup.
    private var mContactPop: SelectContactPop? = null
    //退出提示框
    private var mLogoutDialog: TipDialog? = null

    override fun getLayoutId() = R.layout.fragment_user

    override fun initViewModel(): Class<UserVMImpl> {
        return UserVMImpl::class.java
    }

    override fun initViewAndData() {
        initView()
    }

    override fun beginLoad() {

    }

    override fun onResume() {
        super.onResume()

        // Read again on every resume, with 1 when nothing is stored, so a type saved elsewhere
        // shows here on return.
        userType = SharedUtil.getInt("user_type", 1)

        // Type 1 hides the engineer-info row; any other value, such as 2, shows it.
        if (userType == 1) {
            btn_engineer_info.visibility = View.GONE
            line_engineer_info.visibility = View.GONE
        } else {
            btn_engineer_info.visibility = View.VISIBLE
            line_engineer_info.visibility = View.VISIBLE
        }
    }

    override fun bindData() {
        super.bindData()

        // The loading dialog started on confirm is stopped here whether or not logout succeeded.
        mViewModel?.logoutValue?.observe(this, Observer { bean ->
            QToast.show(mContext, bean.message)
            stopLoadingDialog()

            // Only a handled result logs out; otherwise the user stays on this screen after the
            // toast.
            if (bean.isHandle) {
                BaseApplication.mAppManager?.killAllActivity()
                //消除推送
                clearPushAlias()
                activity?.finish()

                // Login opens after all activities are killed and this one is finished, so it ends
                // up as the only screen left.
                LoginActivity.openActivity(mContext!!)
            }
        })
    }

    private fun initView() {
        toolbar.onBtnClickListener = object : CustomToolbar.OnBtnClickListener {
            override fun onBtnClick(view: View) {
                when (view.id) {
                    R.id.btn_right -> {
                        showLogout()
                    }
                }
            }
        }

        // Uses userType as it is when initView runs and is not re-checked on resume. Only 2 hides
        // the my-engineer row; any other value shows it and attaches its click.
        if (userType == 2) {
            btn_my_engineer.visibility = View.GONE
            line_engineer.visibility = View.GONE
        } else {
            btn_my_engineer.visibility = View.VISIBLE
            line_engineer.visibility = View.VISIBLE
            btn_my_engineer.setOnClickListener {
                MyEngineerActivity.openActivity(mContext!!)
            }
        }

        btn_engineer_info.setOnClickListener {
            EngineerInfoActivity.openActivity(mContext!!)
        }

        // Read once here. Both the row label and the flag passed to the password screen keep this
        // value until the view is rebuilt.
        val hasPassword = SharedUtil.getBoolean("user_password", false)

        if (hasPassword) {
            btn_change_password.setItemName(R.string.btn_change_password)
        } else {
            btn_change_password.setItemName(R.string.btn_set_password)
        }

        btn_my_order.setOnClickListener {
            MyOrderActivity.openActivity(mContext!!)
        }

        btn_my_after_sale.setOnClickListener {
            MyAfterSalesActivity.openActivity(mContext!!)
        }

        btn_my_address.setOnClickListener {
            SelectAddressActivity.openActivity(mContext!!)
        }

        btn_change_password.setOnClickListener {
            ChangePasswordActivity.openActivity(mContext!!, hasPassword)
        }

        btn_contact_customer.setOnClickListener {
            showContactDialog()
        }

        btn_about.setOnClickListener {
            AboutUsActivity.openActivity(mContext!!)
        }
    }

    private fun showLogout() {
        // The title, buttons and listener are set only on the first call; later calls just show
        // the same dialog.
        if (mLogoutDialog == null) {
            mLogoutDialog = TipDialog(mContext!!)
            mLogoutDialog?.setTitleRes(R.string.tip_title)
            mLogoutDialog?.setTipRes(R.string.tip_logout)
            mLogoutDialog?.setCancelBtn(R.string.btn_cancel)
            mLogoutDialog?.setConfirmBtn(R.string.btn_ok)
            mLogoutDialog?.setOnDialogBtnClickListener(object : CommonDialog.OnDialogBtnClickListener {
                override fun onBtnClick(view: View) {
                    // Only the confirm button acts; cancel triggers nothing here.
                    if (view.id == R.id.btn_confirm) {
                        startLoadingDialog()
                        mViewModel?.logout()
                    }
                }
            })
        }

        mLogoutDialog?.show()
    }

    private fun showContactDialog() {
        if (mContactPop == null)
            mContactPop = SelectContactPop(activity!!)

        // The popup is shown at the bottom, then its click listener is set again on each call,
        // replacing the previous one.
        mContactPop?.showAtLocation(btn_contact_customer, Gravity.BOTTOM, 0, 0)
        mContactPop?.setOnPopWindowViewClick(object : BasePopupWindow.OnPopWindowViewClick {
            override fun onViewClick(view: View) {
                // The online-chat button asks for permission; every other button opens the dialler
                // with the stored contact number.
                if (view.id == R.id.btn_chat_online){
                    requestMQPermission()
                }else{
                    //打开拨号界面
                    callTel(SharedUtil.getString("contact_tel"))
                }
            }
        })
    }

    /**
     * 解除推送的目标id
     */
    private fun clearPushAlias(){
        // Unbinds this device from the stored target id so pushes for the logged-out user stop.
        val targetId = SharedUtil.getString("user_target_id")
        QPushPushManager.getInstance().unSetAlias(activity, targetId)
    }
}
