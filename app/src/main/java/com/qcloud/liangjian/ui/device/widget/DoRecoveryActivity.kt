/*
 * Records whether a device's accessories came back complete and submits that result. The device
 * detail is loaded by DEVICE_ID. The user picks complete or missing in a dialog, which sets
 * fittingFull. check then validates the choice and reads the remark before submit is called.
 * errorValue serves both loading and submitting: isHandle true shows the error page, otherwise the
 * loading dialog closes and a toast appears. submitRes closes the dialog, shows its message, and
 * closes the screen only when isHandle is true.
 */
package com.qcloud.liangjian.ui.device.widget

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.lifecycle.Observer

import com.qcloud.liangjian.R
import com.qcloud.liangjian.base.BaseActivity
import com.qcloud.liangjian.beans.RecoveryDetailBean
import com.qcloud.liangjian.ui.device.viewmodel.impl.RecoveryDetailVMImpl
import com.qcloud.liangjian.widgets.dialog.FittingFullDialog
import com.qcloud.qclib.base.CommonDialog
import com.qcloud.qclib.image.GlideUtil
import com.qcloud.qclib.utils.StringUtil

import kotlinx.android.synthetic.main.activity_do_recovery.*

class DoRecoveryActivity : BaseActivity<RecoveryDetailVMImpl>() {

    // Created on first use and reused afterwards.
    private var mFittingDialog: FittingFullDialog? = null
    // -1 means nothing chosen yet, 0 means accessories missing and 1 means complete; the value
    // goes to submit unchanged.
    private var fittingFull = -1
    // Filled by check just before submit, so it always holds the remark text as it was at submit
    // time.
    private var remarks = ""

    companion object {
        fun openActivity(context: Context, deviceId: String) {
            val intent = Intent(context, DoRecoveryActivity::class.java)
            intent.putExtra("DEVICE_ID", deviceId)
            context.startActivity(intent)
        }
    }

    private fun loadData() {
        layout_info.showLoading()
        mViewModel?.loadData()
    }

    override fun initViewModel(): Class<RecoveryDetailVMImpl> {
        return RecoveryDetailVMImpl::class.java
    }

    override fun initViewAndData() {
        // This must be set before loadData below, because the load depends on it.
        mViewModel?.deviceId =
                intent?.getStringExtra("DEVICE_ID") ?: ""

        initView()
        loadData()
    }

    override fun bindData() {
        super.bindData()
        mViewModel?.infoValue?.observe(this, Observer {
            //正常布局
            layout_info.showContent()
            refreshData(it)
        })
        mViewModel?.errorValue?.observe(this, Observer {
            // isHandle true means a load failure and shows the error page; false means a failed
            // submit, where only the loading dialog needs closing.
            if (it.isHandle) {
                layout_info.showError()
                layout_info.setErrorText(it.message)
            } else {
                stopLoadingDialog()
                showToast(it.message)
            }
        })
        mViewModel?.submitRes?.observe(this, Observer {
            stopLoadingDialog()
            showToast(it.message)
            //是否结束
            if (it.isHandle) {
                finish()
            }
        })
    }

    private fun initView() {
        layout_info.setRetryListener(View.OnClickListener {
            loadData()
        })
        //配件是否齐全弹框
        btn_fitting_full.setOnClickListener {
            showFittingDialog()
        }
        //点击提交
        btn_submit.setOnClickListener {
            // check runs first because it also stores the trimmed remark into remarks, which
            // submit then sends.
            if (check()) {
                startLoadingDialog()
                mViewModel?.submit(fittingFull, remarks)
            }
        }
    }

    private fun showFittingDialog() {
        if (mFittingDialog == null) {
            mFittingDialog = FittingFullDialog(this)
        }
        // The listener is set again on every open, but it always acts on the same reused dialog.
        mFittingDialog?.setOnDialogBtnClickListener(object :
                CommonDialog.OnDialogBtnClickListener {
            override fun onBtnClick(v: View) {
                when (v.id) {
                    //配件缺失
                    R.id.btn_recovery_failure -> {
                        // A missing-accessories choice requires a remark, so the input field is
                        // shown.
                        et_remark.visibility = View.VISIBLE
                        fittingFull = 0
                        btn_fitting_full.setRemark(R.string.btn_recovery_failure)
                    }
                    //配件齐全
                    R.id.btn_recovery_full -> {
                        // Hiding the field does not clear its text; check still reads it and sends
                        // it with fittingFull 1.
                        et_remark.visibility = View.GONE
                        fittingFull = 1
                        btn_fitting_full.setRemark(R.string.btn_recovery_full)
                    }
                    //关闭弹框
                    else -> mFittingDialog?.dismiss()
                }
            }
        })
        mFittingDialog?.show()
    }

    private fun refreshData(bean: RecoveryDetailBean) {
        GlideUtil.loadImage(this, iv_device, bean.productImage, R.mipmap.bmp_product)
        //车牌号
        tv_car_code.text = getString(R.string.text_car_code, bean.carNo)
        //设备名称
        tv_name.text = bean.productName
        //品牌
        tv_brand.text = getString(R.string.text_brand, bean.brandName)
        //型号
        tv_model.text = getString(R.string.text_model, bean.modelNo)
        tv_recovery_fitting.text = bean.recyclePart
    }

    private fun check(): Boolean {
        // Null text becomes empty, and surrounding spaces are trimmed.
        remarks = et_remark.text?.toString()?.trim() ?: ""
        when {
            //未选择
            fittingFull < 0 -> showToast("请先选择配件是否齐全")
            //选择配件缺失后的逻辑
            fittingFull == 0 -> {
                // With fittingFull 0, a remark of only spaces trims to empty and blocks the
                // submit.
                return when {
                    StringUtil.isBlank(remarks) -> {
                        showToast(R.string.hint_input_lost_fitting)
                        false
                    }
                    else -> true
                }
            }
            else -> return true
        }
        // Reached only when nothing has been chosen, right after the toast.
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_do_recovery
    }
}
