/*
 * Lists devices that can replace the one this screen was opened for, and lets the user exchange it
 * for one of them. openActivity packs the device id, work order id and device number into the
 * intent. initViewAndData copies the two ids into the view model and the number into deviceNo,
 * then starts a refresh. List results, errors and the submit result arrive through the view-model
 * observers set in bindData. Tapping a row's exchange button opens a confirm dialog whose confirm
 * button calls exchange with that row's id.
 */
package com.qcloud.liangjian.ui.device.widget

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.ExchangeDeviceAdapter
import com.qcloud.liangjian.base.BasePullActivity
import com.qcloud.liangjian.beans.RecoveryDeviceBean
import com.qcloud.liangjian.ui.device.viewmodel.impl.ExchangeDeviceVMImpl
import com.qcloud.liangjian.widgets.dialog.ExchangeDeviceDialog
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter
import com.qcloud.qclib.base.CommonDialog

/**
 * 设备更换
 */
class ExchangeDeviceActivity : BasePullActivity<ExchangeDeviceVMImpl, RecoveryDeviceBean>() {

    /**
     * Used only as text in the confirm dialog, next to the chosen row's car number; it stays empty
     * when the extra is missing.
     */
    private var deviceNo = ""

    private var mAdapter: ExchangeDeviceAdapter? = null
    /**
     * Created on first use and then reused; each showing rebinds its text and replaces its button
     * listener, so confirm always acts on the most recently tapped row.
     */
    private var mExchangeDialog: ExchangeDeviceDialog? = null

    override fun initViewModel(): Class<ExchangeDeviceVMImpl> {
        return ExchangeDeviceVMImpl::class.java
    }

    override fun initViewAndData() {
        super.initViewAndData()

        // Missing extras become empty strings, so the view model never receives null ids.
        mViewModel?.deviceId = intent?.getStringExtra("DEVICE_ID") ?: ""
        mViewModel?.workOrderId = intent?.getStringExtra("WORK_ORDER_ID") ?: ""
        deviceNo = intent?.getStringExtra("DEVICE_NO") ?: ""

        initView()
        // Runs after initView so the pull view and adapter exist before the first refresh.
        mPullRefresh?.autoRefresh()
    }

    override fun bindData() {
        super.bindData()

        mViewModel?.listValue?.observe(this, Observer {
            loadSuccess(it, "暂无可更换的设备")
        })

        mViewModel?.errorValue?.observe(this, Observer {
            loadError(it.message, it.isHandle)
        })

        // The loading dialog started on confirm is stopped here whether or not the exchange
        // succeeded.
        mViewModel?.submitRes?.observe(this, Observer {
            stopLoadingDialog()
            showToast(it.message)

            if (it.isHandle) {      //操作成功，关闭页面
                finish()
            }
        })
    }

    /**
     * isPush is ignored, so a refresh and a load-more make the same loadData call.
     */
    override fun loadData(isPush: Boolean) {
        mViewModel?.loadData()
    }

    private fun initView() {

        mAdapter = ExchangeDeviceAdapter(this)
        initPullView(false, LinearLayoutManager(this), mAdapter!!)

        mAdapter?.setOnHolderClick(object : CommonRecyclerAdapter.OnHolderClickListener<RecoveryDeviceBean> {
            override fun onHolderClick(view: View, t: RecoveryDeviceBean, position: Int) {
                if (view.id == R.id.btn_exchange) {
                    showExchangeDialog(t)
                }
            }
        })
    }

    private fun showExchangeDialog(t: RecoveryDeviceBean) {
        if (mExchangeDialog == null) {
            mExchangeDialog = ExchangeDeviceDialog(this)
        }
        mExchangeDialog?.bindData(deviceNo, t.carNo ?: "")
        mExchangeDialog?.setOnDialogBtnClickListener(object : CommonDialog.OnDialogBtnClickListener {
            override fun onBtnClick(view: View) {
                if (view.id == R.id.btn_confirm) {
                    startLoadingDialog()
                    // A row with no id submits an empty string.
                    mViewModel?.exchange(t.id ?: "")
                }
            }
        })
        mExchangeDialog?.show()
    }

    override fun replaceList(list: List<RecoveryDeviceBean>) {
        mAdapter?.replaceList(list)
    }

    override fun addListAtEnd(list: List<RecoveryDeviceBean>) {
        mAdapter?.addListAtEnd(list)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_exchange_device
    }

    override fun getTitleRes(): Int {
        return R.string.title_exchange_device
    }

    companion object {

        /**
         * These extra keys must match the ones read in initViewAndData.
         */
        fun openActivity(context: Context, deviceId: String, workOrderId: String, deviceNo: String) {
            val intent = Intent(context, ExchangeDeviceActivity::class.java)
            intent.putExtra("DEVICE_ID", deviceId)
            intent.putExtra("WORK_ORDER_ID", workOrderId)
            intent.putExtra("DEVICE_NO", deviceNo)
            context.startActivity(intent)
        }
    }

}
