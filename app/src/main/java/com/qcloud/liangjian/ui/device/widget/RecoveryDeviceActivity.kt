/*
 * Shows the devices awaiting acceptance for one recycle record, along with the driver and supplier
 * details for that delivery. The record id from the intent is stored on the view model, and the
 * activity reloads on every resume. The view model then pushes header info, the device list and
 * errors through observed values, which fill the views or switch the state of layout_info. An
 * unaccepted row, or a scanned code that matches a listed device and is confirmed in the dialog,
 * opens DoRecoveryActivity. The row buttons open the detail or exchange screens, and scan results
 * return through onActivityResult under CODE_FOR_SCAN.
 */
package com.qcloud.liangjian.ui.device.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.AdapterView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.RecoveryDeviceAdapter
import com.qcloud.liangjian.base.BaseActivity
import com.qcloud.liangjian.beans.RecoveryDeviceBean
import com.qcloud.liangjian.beans.RecoveryDeviceInfoBean
import com.qcloud.liangjian.ui.device.viewmodel.impl.RecoveryDeviceVMImpl
import com.qcloud.liangjian.widgets.dialog.RecoveryDeviceDialog
import com.qcloud.liangjian.widgets.dialog.TipDialog
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter
import com.qcloud.qclib.base.CommonDialog
import com.qcloud.qclib.utils.StringUtil

import kotlinx.android.synthetic.main.activity_recovery_device.*

import timber.log.Timber

/**
 * 配件回收: 验收设备列表
 */
class RecoveryDeviceActivity : BaseActivity<RecoveryDeviceVMImpl>(), CommonRecyclerAdapter.OnHolderClickListener<RecoveryDeviceBean> {
    private var mAdapter: RecoveryDeviceAdapter? = null
    /**
     * Both dialogs are created on first use and then reused for later scans.
     */
    private var mScanErrDialog: TipDialog? = null
    private var mScanResDialog: RecoveryDeviceDialog? = null
    /**
     * Filled by refreshData and empty until the info loads, so the call button shows a toast until
     * then.
     */
    private var driverMobile = ""


    override fun initViewModel(): Class<RecoveryDeviceVMImpl> {
        return RecoveryDeviceVMImpl::class.java
    }

    override fun initViewAndData() {
        // A missing extra leaves the id empty, and later loads still use it.
        mViewModel?.let { vm ->
            vm.id = intent?.getStringExtra("ID") ?: ""
        }
        initView()
    }

    override fun onResume() {
        super.onResume()

        // Reloading on each resume refreshes the rows after returning from the acceptance or
        // exchange screens.
        loadData()
    }

    override fun bindData() {
        super.bindData()

        mViewModel?.let { vm ->
            vm.infoValue?.observe(this, Observer { bean ->
                layout_info.showContent()

                refreshData(bean)
            })
        }

        mViewModel?.let { vm ->
            vm.listDevice?.observe(this, Observer { list ->
                mAdapter?.replaceList(list)
            })
        }

        mViewModel?.let { vm ->
            vm.errorValue?.observe(this, Observer { bean ->
                if (bean.isHandle) {
                    layout_info.showError()
                    layout_info.setErrorText(bean.message)
                } else {
                    stopLoadingDialog()
                    showToast(bean.message)
                }
            })
        }
    }

    private fun loadData() {
        // layout_info stays in its loading state until infoValue or a handled error arrives.
        layout_info.showLoading()

        mViewModel?.loadData()
    }

    private fun initView() {
        layout_info.setRetryListener(View.OnClickListener {
            loadData()
        })

        mAdapter = RecoveryDeviceAdapter(this)
        list_device.layoutManager = LinearLayoutManager(this)
        list_device.adapter = mAdapter
        mAdapter?.setOnHolderClick(this)
        // pos indexes the adapter's mList directly. Rows with a completion of zero or more do
        // nothing on tap.
        mAdapter?.setOnItemClickListener(AdapterView.OnItemClickListener { _, _, pos, _ ->
            val bean = mAdapter!!.mList[pos]
            // 未完成验收的设备才进入验收
            if (bean.completion < 0) {
                toRecovery(bean)
            }
        })

        btn_call_driver.setOnClickListener {
            if(StringUtil.isNotBlank(driverMobile)){
                callTel(driverMobile)
            }else{
                showToast("供应商司机/跟车人未留电话")
            }
        }

        btn_scan.setOnClickListener {
            ScanActivity.openActivity(this, CODE_FOR_SCAN)
        }
    }

    private fun toRecovery(bean: RecoveryDeviceBean) {
        // A null device id is passed on as an empty string.
        DoRecoveryActivity.openActivity(this, bean.id?:"")
    }

    override fun onHolderClick(view: View, t: RecoveryDeviceBean, position: Int) {
        when (view.id) {
            R.id.btn_get_detail -> {
                RecoveryDetailActivity.openActivity(this, t.id?:"")
            }
            R.id.btn_exchange -> {
                // Exchange needs the device id, the record id held by the view model, and the car
                // number. Each null becomes an empty string.
                ExchangeDeviceActivity.openActivity(this, t.id ?: "", mViewModel?.id ?: "", t.carNo?:"")
            }
        }
    }

    private fun showScanResult(bean: RecoveryDeviceBean){
        if (mScanResDialog == null) {
            mScanResDialog = RecoveryDeviceDialog(this)
        }
        mScanResDialog?.bindData(bean)
        // The listener is replaced on every call, so confirming acts on the latest scanned bean
        // rather than the one seen when the dialog was first built.
        mScanResDialog?.setOnDialogBtnClickListener(object : CommonDialog.OnDialogBtnClickListener {

            override fun onBtnClick(view: View) {
                when (view.id) {
                    R.id.btn_recovery -> { // 确认
                        toRecovery(bean)
                    }
                }
            }
        })

        mScanResDialog?.show()
    }

    private fun showScanErrDialog(message: String) {
        // The title and button text are set only when the dialog is created. The tip text and
        // listener are updated on every call.
        if (mScanErrDialog == null) {
            mScanErrDialog = TipDialog(this)
            mScanErrDialog?.setConfirmBtn(R.string.btn_re_scan)

            mScanErrDialog?.setTitleRes(R.string.tip_title)
        }
        mScanErrDialog?.setTip(message)
        mScanErrDialog?.setOnDialogBtnClickListener(object : CommonDialog.OnDialogBtnClickListener {

            override fun onBtnClick(view: View) {
                when (view.id) {
                    R.id.btn_confirm -> { // 重新扫描
                        ScanActivity.openActivity(this@RecoveryDeviceActivity, CODE_FOR_SCAN)
                    }
                }
            }
        })

        mScanErrDialog?.show()
    }

    private fun refreshData(bean: RecoveryDeviceInfoBean?) {
        bean?.let {
            // Kept for the call button. A missing recycle part shows a device count of 0 and empty
            // texts.
            driverMobile = bean.recycle?.contactMobile ?: ""

            tv_device_number.text = getString(R.string.text_device_number, bean.recycle?.deliverCount?:0)
            tv_car_num.text = bean.recycle?.plateNo?:""
            tv_driver.text = getString(R.string.text_tag_value, "联系人", bean.recycle?.contact?:"")
            tv_driver_phone.text = bean.recycle?.contactMobile?:""

            tv_company.text = bean.supplier?.name?:""
            tv_company_tel.text = bean.supplier?.contactMobile?:""
            tv_company_address.text = bean.supplier?.address?:""
        }
    }

    private fun checkIsInList(result: String) {
        // isInList yields the matching bean or null, and a null result opens the error dialog,
        // which offers a rescan.
        mAdapter?.isInList(result)?.let { bean ->
            showScanResult(bean)
        } ?: run {
            // 设备不在列表中则提示错误
            showScanErrDialog("验收设备中不包括该二维码所属设备！")
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled scans and results without data are ignored.
        if (data == null || resultCode != Activity.RESULT_OK) {
            return
        }

        if (requestCode == CODE_FOR_SCAN) {
            // When isRunning is false, the scan result is dropped and no dialog is shown.
            if (!isRunning) {
                return
            }
            val result = data.getStringExtra("result_string") ?: ""
            if (StringUtil.isNotBlank(result)) {
                Timber.e("SCAN_RESULT = $result")

                checkIsInList(result)
            } else {
                // An empty or blank scan result shows the empty-content message with the rescan
                // button.
                showScanErrDialog(getString(R.string.toast_scan_content_empty))
            }
        }
    }

    companion object {
        /**
         * The request code that marks scan results in onActivityResult.
         */
        private const val CODE_FOR_SCAN = 0x629

        /**
         * The ID extra is read back in initViewAndData.
         */
        fun openActivity(context: Context, id: String) {
            val intent = Intent(context, RecoveryDeviceActivity::class.java)
                .apply {
                    putExtra("ID", id)
                }
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_recovery_device
    }
}
