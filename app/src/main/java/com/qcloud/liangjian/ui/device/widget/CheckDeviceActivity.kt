/*
 * Lists the devices of one work order for acceptance checking and sends each device on to pass,
 * fail, detail or plate-number editing. The order id from the launching intent is stored on the
 * view model, and the data is reloaded on every resume. Observers on the view model's live data
 * fill the header, replace the adapter list, show load errors and apply plate edits. A scan
 * returns a string that is matched against the adapter's list, which opens either a pass/fail
 * dialog for that device or an error dialog offering a rescan.
 */
package com.qcloud.liangjian.ui.device.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.CheckDeviceAdapter
import com.qcloud.liangjian.base.BaseActivity
import com.qcloud.liangjian.beans.CheckDeviceBean
import com.qcloud.liangjian.beans.CheckDeviceOrderBean
import com.qcloud.liangjian.ui.device.viewmodel.impl.CheckDeviceVMImpl
import com.qcloud.liangjian.widgets.dialog.CheckDeviceDialog
import com.qcloud.liangjian.widgets.dialog.EditCarCodeDialog
import com.qcloud.liangjian.widgets.dialog.TipDialog
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter
import com.qcloud.qclib.base.CommonDialog
import com.qcloud.qclib.utils.StringUtil
import kotlinx.android.synthetic.main.activity_check_device.*
import timber.log.Timber

/**
 * 校验设备信息
 */
class CheckDeviceActivity : BaseActivity<CheckDeviceVMImpl>(), CommonRecyclerAdapter.OnHolderClickListener<CheckDeviceBean> {

    private var mAdapter: CheckDeviceAdapter? = null
    private var mEditDialog: EditCarCodeDialog? = null
    private var mScanErrDialog: TipDialog? = null
    private var mScanResDialog: CheckDeviceDialog? = null

    /**
     * Filled from the loaded order; until then it stays empty, so the call button only shows the
     * no-phone toast.
     */
    private var driverMobile: String = ""//司机手机号
    /**
     * Remember the row being edited so the asynchronous edit result can patch that row; -1 means
     * no edit has been started.
     */
    private var currEditDevice: CheckDeviceBean? = null
    private var currEditPosition: Int = -1

    override fun initViewModel() = CheckDeviceVMImpl::class.java

    override fun initViewAndData() {
        // A missing extra becomes an empty id rather than null.
        mViewModel?.workOrderId = intent?.getStringExtra("ID") ?: ""
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Loading here rather than in initViewAndData also refreshes the list each time this
        // screen returns from the pass, fail or detail screens.
        loadData()
    }

    override fun bindData() {
        super.bindData()
        mViewModel?.infoValue?.observe(this, Observer {
            layout_info.showContent()
            // A null list counts as 0 devices in the header.
            refreshData(it.dispatchBill, it.list?.size ?: 0)
        })
        mViewModel?.listDevice?.observe(this, Observer {
            mAdapter?.replaceList(it)
        })
        //加载出错
        mViewModel?.errorValue?.observe(this, Observer {
            // With isHandle set, the error replaces the content area, and the retry listener from
            // initView reloads; otherwise only the loading dialog is closed and a toast shown,
            // leaving the current content in place.
            if (it.isHandle) {
                layout_info.showError()
                layout_info.setErrorText(it.message)
            } else {
                stopLoadingDialog()
                showToast(it.message)
            }
        })
        //编辑车牌号
        mViewModel?.editCarNoRes?.observe(this, Observer {
            stopLoadingDialog()
            // Here isHandle marks success, and the message carries the new plate number that is
            // written into the remembered row.
            if (it.isHandle) {
                showToast("编辑成功")
                // Guards against a result arriving before any edit button was tapped, when the
                // position is still -1.
                if (currEditPosition >= 0) {
                    currEditDevice?.carNo = it.message
                    mAdapter?.replaceItem(currEditDevice, currEditPosition)
                }
            } else {
                showToast(it.message)
            }
        })
    }

    private fun loadData() {
        layout_info.showLoading()
        mViewModel?.loadData()
    }

    private fun initView() {
        layout_info.setRetryListener(View.OnClickListener { loadData() })
        mAdapter = CheckDeviceAdapter(this)
        list_device.layoutManager = LinearLayoutManager(this)
        list_device.adapter = mAdapter
        // Row button taps come back through onHolderClick below.
        mAdapter?.setOnHolderClick(this)
        //拨打司机电话
        btn_call_driver.setOnClickListener {
            if (StringUtil.isNotBlank(driverMobile)) {
                callTel(driverMobile)
            } else {
                showToast("供应商司机/跟车人未留电话")
            }
        }
        //扫码验证
        btn_scan.setOnClickListener {
            // Both scan launches use CODE_FOR_SCAN so onActivityResult can recognise the reply.
            ScanActivity.openActivity(this, CODE_FOR_SCAN)
        }
    }

    override fun onHolderClick(view: View, t: CheckDeviceBean, position: Int) {
        when (view.id) {
        //编辑车牌号
            R.id.btn_edit -> {
                currEditDevice = t
                currEditPosition = position
                showEditDialog(t)
            }
        //通过
            R.id.btn_ok -> {
                toPass(t)
            }
        //不通过
            R.id.btn_no -> {
                toNoPass(t)
            }
        //审核详情
            R.id.btn_get_detail -> {
                // A null device id is passed on as an empty string, as in the pass and fail
                // screens.
                CheckDetailActivity.openActivity(this, t.id ?: "")
            }
        }
    }


    /**
     * 验收不通过
     */
    private fun toNoPass(t: CheckDeviceBean) {
        CheckNoPassActivity.openActivity(
            this, t.id ?: "", t.productName ?: "", t.productImage ?: "",
            t.brandName ?: "", t.modelNo ?: "", t.carNo ?: "", t.isChange
        )
    }

    /**
     * 验收通过
     */
    private fun toPass(t: CheckDeviceBean) {
        CheckPassActivity.openActivity(
            this, t.id ?: "", t.productName ?: "", t.productImage ?: "",
            t.brandName ?: "", t.modelNo ?: "",
            t.carNo ?: "", t.gpsNo ?: ""
        )
    }

    /**
     * 编辑车牌号
     */
    private fun showEditDialog(bean: CheckDeviceBean) {
        // The dialog is built once and reused; only its contents and listener change per call.
        if (mEditDialog == null) {
            mEditDialog = EditCarCodeDialog(this@CheckDeviceActivity)
        }
        mEditDialog?.refreshData(bean.carNo)
        // The listener is replaced on every call so that confirm edits the device now shown, not
        // the one captured by an earlier listener.
        mEditDialog?.setOnDialogBtnClickListener(object : CommonDialog.OnDialogBtnClickListener {
            override fun onBtnClick(view: View) {
                if (view.id == R.id.btn_confirm) {
                    startLoadingDialog()
                    // The plate text is read from the dialog at click time; the loading dialog is
                    // closed by the editCarNoRes observer.
                    mViewModel?.editCarNo(bean.id ?: "", mEditDialog?.carNo ?: "")
                }
            }
        })
        mEditDialog?.show()
    }

    /**
     * 根据扫码结果，显示验收信息
     */
    private fun showScanResult(bean: CheckDeviceBean) {
        if (mScanResDialog == null) {
            mScanResDialog = CheckDeviceDialog(this@CheckDeviceActivity)
        }
        mScanResDialog?.bindData(bean)
        mScanResDialog?.setOnDialogBtnClickListener(object : CommonDialog.OnDialogBtnClickListener {
            override fun onBtnClick(view: View) {
                // Any button other than btn_no_pass leads to the pass screen.
                if (view.id == R.id.btn_no_pass) {
                    toNoPass(bean)
                } else {
                    toPass(bean)
                }
            }
        })
        mScanResDialog?.show()
    }

    /**
     * 扫码错误提示
     */
    private fun showScanErrDialog(message: String) {
        // Title and button label are set only when the dialog is first built; the tip text is set
        // on every call.
        if (mScanErrDialog == null) {
            mScanErrDialog = TipDialog(this@CheckDeviceActivity)
            mScanErrDialog?.setConfirmBtn(R.string.btn_re_scan)
            mScanErrDialog?.setTitleRes(R.string.tip_title)
        }
        mScanErrDialog?.setTip(message)
        mScanErrDialog?.setOnDialogBtnClickListener(object : CommonDialog.OnDialogBtnClickListener {
            override fun onBtnClick(view: View) {
                if (view.id == R.id.btn_confirm) {
                    // Confirming the error dialog starts a new scan with the same request code.
                    ScanActivity.openActivity(this@CheckDeviceActivity, CODE_FOR_SCAN)
                }
            }
        })
        mScanErrDialog?.show()
    }

    private fun refreshData(bean: CheckDeviceOrderBean?, devNum: Int) {
        // A null order leaves the header and driverMobile unchanged.
        if (bean != null) {
            driverMobile = bean.contactMobile ?: ""
            tv_device_number.text = getString(R.string.text_device_number, devNum)
            tv_car_num.text = bean.plateNo
            tv_driver.text = getString(R.string.text_tag_value, "联系人", bean.contact ?: "")
            tv_driver_phone.text = bean.contactMobile
        }
    }

    /**
     * 判断扫码结果是否在验收设备内
     */
    private fun checkIsInList(result: String) {
        // The adapter returns the matching device or null; null also results when the adapter does
        // not exist yet.
        val inList = mAdapter?.isInList(result)
        if (inList != null) {
            //展示这台设备的验收信息
            showScanResult(inList)
        } else {
            //不在验收单二维码包含范围
            showScanErrDialog("验收设备中不包括该二维码所属设备！")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result is handled only when all four checks hold; any other reply is ignored without
        // feedback.
        if (data != null
            && resultCode == Activity.RESULT_OK
            && requestCode == CODE_FOR_SCAN
            && isRunning
        ) {
            // A missing extra is treated as empty, so both a missing and a blank result show the
            // empty-content error with a rescan option.
            val result = data.getStringExtra("result_string") ?: ""
            if (StringUtil.isNotBlank(result)) {
                Timber.e("SCAN_RESULT = $result")
                //校验二维码是否属于验收设备
                checkIsInList(result)
            } else {
                showScanErrDialog(getString(R.string.toast_scan_content_empty))
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_check_device


    companion object {
        private const val CODE_FOR_SCAN = 1564
        /**
         * The id is stored under "ID", the key read back in initViewAndData.
         */
        fun openActivity(context: Context, id: String) {
            val intent = Intent(context, CheckDeviceActivity::class.java)
            intent.putExtra("ID", id)
            context.startActivity(intent)
        }
    }
}
