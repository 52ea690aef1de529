/*
 * Shows one device's recovery detail. openActivity passes a device id as an intent extra, and
 * initViewAndData copies it into the view model before asking it to load. The view model's
 * infoValue fills the views, and its errorValue either switches the layout to an error state or
 * shows a toast. The id must be set before loadData runs.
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
import com.qcloud.qclib.image.GlideUtil
import kotlinx.android.synthetic.main.activity_recovery_detail.*

class RecoveryDetailActivity : BaseActivity<RecoveryDetailVMImpl>() {

    companion object {
        /**
         * The "DEVICE_ID" key must match the key read in initViewAndData.
         */
        fun openActivity(context: Context, deviceId: String) {
            with(Intent(context, RecoveryDetailActivity::class.java)) {
                putExtra("DEVICE_ID", deviceId)
                context.startActivity(this)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_recovery_detail
    }

    override fun initViewModel(): Class<RecoveryDetailVMImpl>? {
        return RecoveryDetailVMImpl::class.java
    }

    override fun initViewAndData() {
        // A missing extra becomes an empty string, not null. The id is assigned before loadData so
        // the request can use it.
        mViewModel?.deviceId = intent?.getStringExtra("DEVICE_ID") ?: ""
        initView()
        loadData()
    }

    override fun bindData() {
        super.bindData()
        mViewModel?.infoValue?.observe(this, Observer {
            layout_info.showContent()
            refreshData(it)
        })
        mViewModel?.errorValue?.observe(this, Observer {
            // Handled errors replace the content with an error view whose retry reloads; other
            // errors only dismiss the loading dialog and toast.
            if (it.isHandle) {
                layout_info.showError()
                layout_info.setErrorText(it.message)
            } else {
                stopLoadingDialog()
                showToast(it.message)
            }
        })
    }

    private fun loadData() {
        layout_info.showLoading()
        mViewModel?.loadData()
    }

    private fun initView() {
        // Retry calls loadData, which shows the loading state again before the new request.
        layout_info.setRetryListener {
            loadData()
        }
    }

    private fun refreshData(data: RecoveryDetailBean) {
        GlideUtil.loadImage(this, iv_device, data.productImage, defaultImg = R.mipmap.bmp_product)
        tv_car_code.text = getString(R.string.text_car_code, data.carNo)
        tv_name.text = data.productName
        tv_brand.text = getString(R.string.text_brand, data.brandName)
        tv_model.text = getString(R.string.text_model, data.modelNo)
        tv_recovery_fitting.text = data.recyclePart
        tv_recovery_info.text = data.completionName
        // Only completion 0 takes the first title and shows the remark row; any other value, such
        // as 1, hides the remark row.
        if (data.completion == 0) {
            toolbar.setTitleText("回收详情(不通过)")
            layout_recovery_remark.visibility = View.VISIBLE
            tv_recovery_remark.text = data.completionRemarks
        } else {
            toolbar.setTitleText("回收详情(通过)")
            layout_recovery_remark.visibility = View.GONE
        }
    }

}
