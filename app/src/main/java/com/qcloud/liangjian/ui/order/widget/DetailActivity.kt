/*
 * Shows one work order's detail screen. It reads the order id from the launching intent, asks the
 * view model to load, and fills the address, visit time, driver, device, repair and log sections
 * when detailValue arrives. Action buttons from listBtn are dispatched by type in onHolderClick.
 * Some actions need the engineer list first, so handleType records which dialog to open once
 * listEngineer is delivered. Results of the receive, grab, assign, start, reschedule and
 * device-edit calls come back through separate LiveData observers, which hide the loading dialog
 * and in most cases reload the order. Dialogs and the date picker are built lazily, reused, and
 * get fresh listeners each time they are shown.
 */
package com.qcloud.liangjian.ui.order.widget

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.Gravity
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.BtnAdapter
import com.qcloud.liangjian.adapters.PictureAdapter
import com.qcloud.liangjian.adapters.WorkOrderLogAdapter
import com.qcloud.liangjian.base.BaseActivity
import com.qcloud.liangjian.beans.AddressBean
import com.qcloud.liangjian.beans.BtnBean
import com.qcloud.liangjian.beans.DeviceBean
import com.qcloud.liangjian.beans.EngineerBean
import com.qcloud.liangjian.beans.UploadPicBean
import com.qcloud.liangjian.beans.WorkOrderDetailBean
import com.qcloud.liangjian.ui.device.widget.CheckDeviceActivity
import com.qcloud.liangjian.ui.device.widget.CheckSituationActivity
import com.qcloud.liangjian.ui.device.widget.FinishCheckActivity
import com.qcloud.liangjian.ui.device.widget.FinishRecoveryActivity
import com.qcloud.liangjian.ui.device.widget.RecoveryDeviceActivity
import com.qcloud.liangjian.ui.device.widget.RecoverySituationActivity
import com.qcloud.liangjian.ui.order.viewmodel.impl.DetailVMImpl
import com.qcloud.liangjian.ui.user.widget.AddEngineerActivity
import com.qcloud.liangjian.widgets.customview.DeviceListView
import com.qcloud.liangjian.widgets.dialog.EditDeviceDialog
import com.qcloud.liangjian.widgets.dialog.SelectEngineerDialog
import com.qcloud.liangjian.widgets.dialog.TipDialog
import com.qcloud.liangjian.widgets.pop.SelectContactPop
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter
import com.qcloud.qclib.adapter.recyclerview.RecyclerViewUtil
import com.qcloud.qclib.base.BaseLinearLayout
import com.qcloud.qclib.base.BasePopupWindow
import com.qcloud.qclib.base.CommonDialog
import com.qcloud.qclib.bigimage.ImagePreview
import com.qcloud.qclib.utils.DateUtil
import com.qcloud.qclib.utils.SharedUtil
import com.qcloud.qclib.utils.StringUtil
import com.qcloud.qclib.widget.customview.wheelview.DateTimePicker

import java.util.ArrayList
import java.util.Calendar

import kotlinx.android.synthetic.main.activity_work_order_detail.*

import timber.log.Timber

/**
 * Implements OnHolderClickListener<BtnBean> so that taps in the action-button grid arrive in
 * onHolderClick.
 */
class DetailActivity : BaseActivity<DetailVMImpl>(), CommonRecyclerAdapter.OnHolderClickListener<BtnBean> {
    companion object {
        /**
         * Stores the order id under "WORK_ORDER_ID", the same key initViewAndData reads back, so
         * the two must stay in sync.
         */
        fun openActivity(context: Context, id: String) {
            var intent = Intent(context, DetailActivity::class.java)
            intent.putExtra("WORK_ORDER_ID", id)
            context.startActivity(intent)
        }
    }

    /**
     * Created on the first device edit and reused after that; showEditCarDialog refills it on
     * every use.
     */
    private var mEditDeviceDialog: EditDeviceDialog? = null
    private var mPicAdapter: PictureAdapter? = null
    private var mLogAdapter: WorkOrderLogAdapter? = null
    /**
     * Product name cached from the last loaded detail; it is only passed on to
     * FinishServerActivity when the service is completed.
     */
    private var productName: String = ""
    private var mBtnAdapter: BtnAdapter? = null
    /**
     * Filled from contactMobile in refreshData and dialled by the call button in the address
     * block.
     */
    private var userMobile = ""
    private var engineerMobile = ""
    /**
     * Only assigned when the order type is 3; for other types refreshData leaves it untouched.
     */
    private var driverMobile = ""
    private var mContactPop: SelectContactPop? = null
    private var mStartDialog: TipDialog? = null
    private var mReceiveDialog: TipDialog? = null
    private var mGrabDialog: TipDialog? = null
    private var mErrorDialog: TipDialog? = null
    private var mEngineerDialog: SelectEngineerDialog? = null
    private var mNoEngineerDialog: TipDialog? = null
    private var mSendSuccessDialog: TipDialog? = null
    /**
     * Set by button types 2 (assign) and 3 (change). It is read when the engineer list arrives
     * with handleType 5, and when sendEngineerRes succeeds to choose the success title.
     */
    private var isUpdateEngineer = false
    /**
     * One picker is shared by the reschedule button and the "visit again" action; each of them
     * replaces its pick listener before showing it.
     */
    var mPicker: DateTimePicker? = null
    /**
     * Reloads when the user returns from a screen opened here (finish, evaluate, add engineer, and
     * so on), so the detail and buttons reflect any changes made there.
     */
    override fun onRestart() {
        super.onRestart()
        loadData()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_work_order_detail
    }

    override fun initViewModel(): Class<DetailVMImpl> {
        return DetailVMImpl::class.java
    }

    /**
     * The id must be on the view model before loadData runs, because the load works from it; a
     * missing extra becomes an empty string.
     */
    override fun initViewAndData() {
        mViewModel?.id = intent?.getStringExtra("WORK_ORDER_ID") ?: ""
        initView()
        loadData()
    }

    /**
     * Switches layout_detail to its loading state; detailValue switches it to content, and a
     * handled error switches it to the error view.
     */
    private fun loadData() {
        layout_detail.showLoading()
        mViewModel?.loadData()
    }

    override fun bindData() {
        super.bindData()

        mViewModel?.detailValue?.observe(this, Observer {
            layout_detail.showContent()
            refreshData(it)
        })
        // Replaces the cached engineers wholesale, then continues the action that asked for them:
        // 3 opens the receive dialog, 4 the grab dialog, 5 the assign/change dialog. Any other
        // handleType just caches the list.
        mViewModel?.listEngineer?.observe(this, Observer {
            stopLoadingDialog()
            listEngineer.clear()
            listEngineer.addAll(it)
            when (handleType) {
                3 -> showReceiveDialog()
                4 -> showGradDialog()
                5 -> showEngineerDialog(isUpdateEngineer)
            }
        })
        mViewModel?.listBtn?.observe(this, Observer {
            mBtnAdapter?.replaceList(it)
        })
        // A handled error replaces the page with the error view, whose retry reloads. Otherwise
        // only a toast appears and the current content stays.
        mViewModel?.errorValue?.observe(this, Observer {
            if (it.isHandle) {
                layout_detail.setErrorText(it.message)
                layout_detail.showError()
            } else {
                stopLoadingDialog()
                showToast(it.message)
            }

        })
        // On a successful receive the order reloads. If at most one engineer exists, the success
        // dialog is shown right away (its dismissal reloads again). With more than one, the
        // selection dialog opens so an engineer can be assigned.
        mViewModel?.receiveRes?.observe(this, Observer {
            stopLoadingDialog()
            if (it.isHandle) {
                loadData()
                if (listEngineer.size <= 1) {
                    loadData()
                    showSendSuccessDialog(false)
                } else {
                    showEngineerDialog(false)
                }
            } else {
                showToast(it.message)
            }
        })
        // Same follow-up as receiving, but a success also toasts the message, and a failure opens
        // a blocking error dialog instead of a toast.
        mViewModel?.grabRes?.observe(this, Observer {
            stopLoadingDialog()
            if (it.isHandle) {
                loadData()
                showToast(it.message)
                if (listEngineer.size <= 1) {
                    loadData()
                    showSendSuccessDialog(false)
                } else {
                    showEngineerDialog(false)
                }
            } else {
                showGrabErrorDialog(it.message)
            }
        })

        // Assign and change both report here. The success title depends on the isUpdateEngineer
        // field as it stands now, and dismissing that dialog reloads the order.
        mViewModel?.sendEngineerRes?.observe(this, Observer {
            stopLoadingDialog()
            if (it.isHandle) {
                showSendSuccessDialog(isUpdateEngineer)
            } else {
                showToast(it.message)
            }
        })
        // The message is toasted whether or not the start succeeded; only success reloads.
        mViewModel?.startServerRes?.observe(this, Observer {
            stopLoadingDialog()
            if (it.isHandle) {
                loadData()
            }
            showToast(it.message)
        })

        // On success the returned message is written straight into the visit-time field instead of
        // reloading the whole detail.
        mViewModel?.updateBookTimeRes?.observe(this, Observer {
            stopLoadingDialog()
            if (it.isHandle) {
                showToast("更改时间成功")
                tv_visit_time.text = it.message
            } else {
                showToast(it.message)
            }
        })
        mViewModel?.pendingOrderRes?.observe(this, Observer {
            stopLoadingDialog()
            showToast(it.message)
            if (it.isHandle) {
                loadData()
            }
        })
        mViewModel?.editCarRes?.observe(this, Observer {
            stopLoadingDialog()
            showToast(it.message)
            if (it.isHandle) {
                loadData()
            }
        })
    }

    private fun initView() {
        mPicAdapter = PictureAdapter(this)
        list_picture.layoutManager = GridLayoutManager(this, 3)
        RecyclerViewUtil.addGirdItemDecoration(list_picture, 3, R.dimen.draw_padding, false)
        list_picture.adapter = mPicAdapter
        // Builds the preview list from the adapter's current items, turning a null url into an
        // empty string, and opens the viewer at the tapped position.
        mPicAdapter?.setOnItemClickListener { parent, view, position, id ->
            var list = ArrayList<String>()
            for (bean in mPicAdapter!!.mList) {
                list.add(bean.url ?: "")
            }
            ImagePreview.getInstance()
                    .setContext(this)
                    .setImageList(list)
                    .setIndex(position)
                    .setShowCloseButton(false)
                    .setEnableDragClose(true)
                    .setShowDownButton(false)
                    .setShowIndicator(true)
                    .start()
        }
        mLogAdapter = WorkOrderLogAdapter(this)
        list_log.layoutManager = LinearLayoutManager(this)
        list_log.adapter = mLogAdapter

        layout_detail.setRetryListener(View.OnClickListener {
            loadData()
        })
        // The address row hides its right-hand element; its call button dials the customer number
        // saved by refreshData.
        layout_address.showRight(false)
        layout_address.setOnViewClickListener(object : BaseLinearLayout.OnViewClickListener {
            override fun onViewClick(view: View) {
                when (view.id) {
                    R.id.btn_call -> {
                        if (StringUtil.isNotBlank(userMobile)) {
                            callTel(userMobile)
                        } else {
                            showToast("联系电话为空")
                        }
                    }
                }
            }
        })
        // Reschedule: the picked values are joined as "yyyy-MM-dd HH:mm:ss" with the seconds fixed
        // at 00. A result below zero from compareTime means the time is earlier than now and is
        // rejected. A time equal to now or later is sent to updateBookTime.
        btn_update.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (mPicker == null) {
                    initPicket()
                }
                mPicker?.setTitleText("请选择上门时间")
                mPicker?.setOnDateTimePickListener(object : DateTimePicker.OnYearMonthDayTimePickListener {
                    override fun onDateTimePicked(year: String, month: String, day: String, hour: String, minute: String) {
                        val newTime = "$year-$month-$day $hour:$minute:00"
                        Timber.e("newTime = $newTime")
                        val currTime = DateUtil.getCurrTime("yyyy-MM-dd HH:mm:ss")
                        if (DateUtil.compareTime(newTime, currTime, "yyyy-MM-dd HH:mm:ss") < 0) {
                            showToast("上门时间不能小于当前时间")
                        } else {
                            startLoadingDialog()
                            mViewModel?.updateBookTime(newTime)
                        }
                    }
                })
                mPicker?.showAtLocation(btn_update, Gravity.BOTTOM, 0, 0)
            }
        })
        // The engineer call button is hidden only when userType is 2.
        if (userType == 2) {
            btn_call_engineer.visibility = View.GONE
        } else {
            btn_call_engineer.visibility = View.VISIBLE
        }
        btn_call_engineer.setOnClickListener {
            if (StringUtil.isNotBlank(engineerMobile)) {
                callTel(engineerMobile)
            } else {
                showToast("工程师联系电话为空")
            }
        }
        btn_call_driver.setOnClickListener {
            if (StringUtil.isNotBlank(driverMobile)) {
                callTel(driverMobile)
            } else {
                showToast("供应商司机/跟车人未留电话")
            }
        }

        // The edit icon on a device row opens the edit dialog for that device.
        layout_device.onEditDeviceClickListener = object : DeviceListView.OnEditDeviceClickListener {
            override fun onEditClick(bean: DeviceBean) {
                showEditCarDialog(bean)
            }
        }

        // Action buttons sit in a three-column grid, and each tap is routed to onHolderClick.
        mBtnAdapter = BtnAdapter(this)
        list_btn.layoutManager = GridLayoutManager(this, 3)
        RecyclerViewUtil.addGirdItemDecoration(list_btn, 3, R.dimen.layout_margin, false)
        list_btn.adapter = mBtnAdapter
        mBtnAdapter?.setOnHolderClick(this)
    }

    /**
     * Dispatches on BtnBean.type. Types 2, 3, 6 and 7 need engineers: if none are cached they load
     * them first and let the listEngineer observer finish the action through handleType. Type 8
     * and any unlisted type do nothing.
     */
    override fun onHolderClick(view: View, t: BtnBean, position: Int) {
        when (t.type) {
            1 -> {
                showContactDialog()
            }

            // Assign and change differ only in isUpdateEngineer. Engineers are fetched once per
            // activity while the cached list is empty, and the cache is reused after that.
            2 -> {
                //指定工程师
                handleType = 5
                isUpdateEngineer = false
                if (listEngineer.isEmpty()) {
                    startLoadingDialog()
                    mViewModel?.loadEngineer()
                } else {
                    showEngineerDialog(false)
                }
            }

            3 -> {
                //更改工程师
                handleType = 5
                isUpdateEngineer = true
                if (listEngineer.isEmpty()) {
                    startLoadingDialog()
                    mViewModel?.loadEngineer()
                } else {
                    showEngineerDialog(true)
                }
            }

            // Same picker flow and same past-time check as reschedule, but the accepted time goes
            // to pendingOrder; the picker is anchored to btn_update.
            4 -> {
                // 再次上门
                if (mPicker == null) {
                    initPicket()
                }
                mPicker?.setTitleText("请选择再次上门时间")
                mPicker?.setOnDateTimePickListener(object : DateTimePicker.OnYearMonthDayTimePickListener {
                    override fun onDateTimePicked(year: String, month: String, day: String, hour: String, minute: String) {
                        val newTime = "$year-$month-$day $hour:$minute:00"
                        Timber.e("newTime = $newTime")
                        val currTime = DateUtil.getCurrTime("yyyy-MM-dd HH:mm:ss")
                        if (DateUtil.compareTime(newTime, currTime, "yyyy-MM-dd HH:mm:ss") < 0) {
                            showToast("上门时间不能小于当前时间")
                        } else {
                            startLoadingDialog()
                            mViewModel?.pendingOrder(newTime)
                        }
                    }
                })
                mPicker?.showAtLocation(btn_update, Gravity.BOTTOM, 0, 0)
            }

            // The view model's order type picks the report screen: 3 goes to the check screen, 4
            // to the recovery screen, any other value to the service screen.
            5 -> {
                when (mViewModel?.type) {
                    3 -> CheckSituationActivity.openActivity(this, mViewModel?.id ?: "")
                    4 -> RecoverySituationActivity.openActivity(this, mViewModel?.id ?: "")
                    else -> {
                        ServerSituationActivity.openActivity(this, mViewModel?.id ?: "")
                    }
                }

            }
            6 -> {
                //接单
                handleType = 3
                if (listEngineer.isEmpty()) {
                    startLoadingDialog()
                    mViewModel?.loadEngineer()
                } else {
                    showReceiveDialog()
                }
            }
            7 -> {
                //抢单
                handleType = 4
                if (listEngineer.isEmpty()) {
                    startLoadingDialog()
                    mViewModel?.loadEngineer()
                } else {
                    showGradDialog()
                }
            }
            9 -> {
                // 开始服务
                showStartDialog()
            }
            // Falls back to 1 for serverType and orderType when the view model is null. The order
            // type chooses the finish screen the same way the report screen is chosen.
            10 -> {
                //完成服务
                val id = mViewModel?.id ?: ""
                val serverType = mViewModel?.serverType ?: 1
                val orderType = mViewModel?.orderType ?: 1
                when (mViewModel?.type) {
                    3 -> FinishCheckActivity.openActivity(this, id, orderType)
                    4 -> FinishRecoveryActivity.openActivity(this, id, orderType)
                    else -> FinishServerActivity.openActivity(this, id, productName, serverType)
                }
            }
            11 -> {
                //评价订单
                EvaluationActivity.openActivity(this, mViewModel?.id ?: "")

            }
            12 -> {
                // 验机
                CheckDeviceActivity.openActivity(this, mViewModel?.id ?: "")
            }
            13 -> {
                // 撤机
                RecoveryDeviceActivity.openActivity(this, mViewModel?.id ?: "")
            }
        }
    }

    /**
     * 展示数据
     */
    private fun refreshData(bean: WorkOrderDetailBean) {
        // Saves the numbers and product name later used by the call buttons and the finish screen,
        // then fills each section of the page from the bean.
        engineerMobile = bean.engineerMobile ?: ""
        productName = bean.productName ?: ""
        toolbar.setTitleText(bean.title)
        // The reschedule button appears only when the server allows the booking time to be
        // changed.
        setVisibility(btn_update, bean.updateBookTimeAble)
        var address = AddressBean()
        address.name = bean.contactName
        address.mobile = bean.contactMobile
        address.fullAddress = bean.addressAll
        userMobile = bean.contactMobile ?: ""
        layout_address.showCall(true)
        layout_address.showNavigation(true)
        layout_address.bindAddress(address)

        tv_work_order_code.text = bean.orderNo
        tv_visit_time.text = bean.bookTime
        // upkeepType 1 shows the supplier-pays notice; any other value, null included, shows the
        // platform-settlement notice.
        if (bean.upkeepType == 1) {
            tv_tip.text = "该工单是由您合作的供应商承担费用，请勿要求客户线下支付"
        } else {
            tv_tip.text = "该工单是由平台与您方结账，请勿要求客户线下支付"
        }
        // Only type 3 orders show the vehicle and contact block, filled from dispatchBill with
        // empty strings where it is null. Other types hide it and clear the plate number.
        if (bean.type == 3) {
            layout_driver.visibility = View.VISIBLE
            tv_car_num.text = bean.dispatchBill?.plateNo ?: ""
            tv_driver.text = getString(R.string.text_tag_value, "联系人", bean.dispatchBill?.contact
                    ?: "")
            driverMobile = bean.dispatchBill?.contactMobile ?: ""
            tv_driver_phone.text = bean.dispatchBill?.contactMobile ?: ""
        } else {
            layout_driver.visibility = View.GONE
            tv_car_num.text = ""
        }

        // A null device list shows a count of 0 and is still passed to the device view.
        tv_device_number.text = getString(R.string.text_device_number, bean.equipments?.size ?: 0)
        layout_device.replaceList(bean.equipments)
        // Types 3 and 4 hide the repair section, and the picture adapter is not refreshed for
        // them. For other types each image URL is wrapped in an UploadPicBean with an empty id.
        if (bean.type == 3 || bean.type == 4) {
            layout_repair.visibility = View.GONE
        } else {
            layout_repair.visibility = View.VISIBLE
            tv_repair_type.text = getString(R.string.text_tag_value, "报修类型", bean.getRemarkType())
            tv_description.text = bean.getRemark()
            var list = ArrayList<UploadPicBean>()
            bean.imagesUrlList?.forEach {
                var ld = UploadPicBean()
                ld.id = ""
                ld.url = it
                list.add(ld)
            }
            mPicAdapter?.replaceList(list)
        }


        // A missing engineer name or phone shows as "--".
        tv_engineer_name.text = getString(R.string.text_engineer_name, bean.engineerName ?: "--")
        tv_engineer_phone.text = getString(R.string.text_contract_tel, bean.engineerMobile ?: "--")
        mLogAdapter?.replaceList(bean.recordList)
    }

    private fun setVisibility(view: View, isVisibility: Boolean) {
        view.visibility = if (isVisibility) View.VISIBLE else View.GONE
    }

    /**
     * Months from Calendar start at 0, hence the +1. The selectable range runs from the first day
     * of the current year to the last day of the next year, and the current date and time are
     * preselected.
     */
    fun initPicket() {
        val calendar = Calendar.getInstance()
        val cYear = calendar.get(Calendar.YEAR)
        val cMonth = calendar.get(Calendar.MONTH) + 1
        val cDay = calendar.get(Calendar.DAY_OF_MONTH)
        val cHour = calendar.get(Calendar.HOUR_OF_DAY)
        val cMinute = calendar.get(Calendar.MINUTE)
        mPicker = DateTimePicker(this)
        mPicker?.setFinishText("确定")
        mPicker?.setDateRangeStart(cYear, 1, 1)
        mPicker?.setDateRangeEnd(cYear + 1, 12, 31)
        mPicker?.setSelectedItem(cYear, cMonth, cDay, cHour, cMinute)
    }

    /**
     * 工程师列表加载后的操作：3 接单，4 抢单，5 指定/更改工程师
     */
    private var handleType = 3

    /**
     * 工程师列表
     */
    private val listEngineer = ArrayList<EngineerBean>()
    /**
     * 接单
     */
    private fun showReceiveDialog() {
        // The dialog is built once. When exactly one engineer exists, the tip names that engineer;
        // the size check guarantees index 0 exists.
        if (mReceiveDialog == null) {
            mReceiveDialog = TipDialog(this)
            mReceiveDialog?.setTitleRes(R.string.btn_receive)
            mReceiveDialog?.setCancelBtn(R.string.btn_i_think)
            mReceiveDialog?.setConfirmBtn(R.string.btn_ok)

        }
        val tip = if (listEngineer.size == 1) getString(R.string.tip_receive_order2, listEngineer[0].name)
        else getString(R.string.tip_receive_order)
        mReceiveDialog?.setTip(tip)
        // The listener is set again on every show. Confirming starts the loading dialog and
        // receives the order, and the result returns through receiveRes.
        mReceiveDialog?.setOnDialogBtnClickListener(object : CommonDialog.OnDialogBtnClickListener {
            override fun onBtnClick(view: View) {
                if (view.id == R.id.btn_confirm) {
                    startLoadingDialog()
                    mViewModel?.receiveOrder()
                }
            }
        })
        mReceiveDialog?.show()
    }

    /**
     * Mirrors the receive dialog, with grab texts; its outcome arrives through grabRes.
     */
    private fun showGradDialog() {
        if (mGrabDialog == null) {
            mGrabDialog = TipDialog(this)
            mGrabDialog?.setTitleRes(R.string.btn_grab_orders)
            mGrabDialog?.setCancelBtn(R.string.btn_i_think)
            mGrabDialog?.setConfirmBtn(R.string.btn_ok)
        }
        val tip = if (listEngineer.size == 1) getString(R.string.tip_grab_order2, listEngineer[0].name)
        else getString(R.string.tip_grab_order)
        mGrabDialog?.setTip(tip)
        mGrabDialog?.setOnDialogBtnClickListener(object : CommonDialog.OnDialogBtnClickListener {
            override fun onBtnClick(view: View) {
                if (view.id == R.id.btn_confirm) {
                    startLoadingDialog()
                    mViewModel?.grabOrder()
                }
            }
        })
        mGrabDialog?.show()
    }

    /**
     * Only the message changes between failures. The dialog has a single acknowledge button and no
     * cancel.
     */
    private fun showGrabErrorDialog(msg: String) {
        if (mErrorDialog == null) {
            mErrorDialog = TipDialog(this)
            mErrorDialog?.setTitleText("抢单失败")
            mErrorDialog?.showCancel(false)
            mErrorDialog?.setConfirmBtn(R.string.btn_i_know)
        }
        mErrorDialog?.setTip(msg)
        mErrorDialog?.show()
    }

    /**
     * 显示指定工程师弹窗
     */
    private fun showEngineerDialog(isUpdateEngineer: Boolean) {
        // With no engineers the user is offered a shortcut to add one instead. The selection
        // callback uses this method's isUpdateEngineer parameter, not the field, to choose between
        // updateEngineer and sendEngineer.
        if (listEngineer.isEmpty()) {
            showNoEngineerDialog()
        } else {
            if (mEngineerDialog == null) {
                mEngineerDialog = SelectEngineerDialog(this)
            }
            mEngineerDialog?.replaceEngineer(listEngineer)
            mEngineerDialog?.onEngineerSelectListener = object : SelectEngineerDialog.OnEngineerSelectListener {
                override fun onSelect(engineerId: String) {
                    startLoadingDialog()
                    if (isUpdateEngineer) {
                        mViewModel?.updateEngineer(engineerId)
                    } else {
                        mViewModel?.sendEngineer(engineerId)
                    }
                }
            }
            mEngineerDialog?.show()
        }
    }

    /**
     * 无工程师弹窗
     */
    private fun showNoEngineerDialog() {
        // "Add now" opens AddEngineerActivity. When the user returns, onRestart reloads the order,
        // but the cached engineer list is not refreshed.
        if (mNoEngineerDialog == null) {
            mNoEngineerDialog = TipDialog(this)
            mNoEngineerDialog?.setTitleText("无工程师")
            mNoEngineerDialog?.setTip("当前无工程师可分配。请您先去添加。")
            mNoEngineerDialog?.setCancelBtn("稍后再弄")
            mNoEngineerDialog?.setConfirmBtn("马上添加")
        }
        mNoEngineerDialog?.setOnDialogBtnClickListener(object : CommonDialog.OnDialogBtnClickListener {
            override fun onBtnClick(view: View) {
                if (view.id == R.id.btn_confirm) {
                    AddEngineerActivity.openActivity(this@DetailActivity)
                }
            }
        })
        mNoEngineerDialog?.show()
    }

    /**
     * 分配工程师成功 弹窗
     */
    private fun showSendSuccessDialog(isUpdateEngineer: Boolean) {
        // Built once with a fixed tip; only the title switches between the updated and assigned
        // texts. Each dismissal reloads the order.
        if (mSendSuccessDialog == null) {
            mSendSuccessDialog = TipDialog(this)
            mSendSuccessDialog?.setTip("请让工程师做好准备，按时上门服务。")
            mSendSuccessDialog?.showCancel(false)
            mSendSuccessDialog?.setConfirmBtn(R.string.btn_i_know)
        }
        mSendSuccessDialog?.setTitleText(if (isUpdateEngineer) "更新成功" else "分配成功")
        mSendSuccessDialog?.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(di: DialogInterface?) {
                loadData()
            }
        })
        mSendSuccessDialog?.show()
    }

    /**
     * 开始服务提醒
     */
    private fun showStartDialog() {
        // Confirming calls startServer, and startServerRes toasts the result.
        if (mStartDialog == null) {
            mStartDialog = TipDialog(this)
            mStartDialog?.setTitleRes(R.string.btn_start_service)
            mStartDialog?.setCancelBtn(R.string.btn_click_error)
            mStartDialog?.setConfirmBtn(R.string.btn_ok)
        }
        mStartDialog?.setTipRes(R.string.tip_start_service)
        mStartDialog?.setOnDialogBtnClickListener(object : CommonDialog.OnDialogBtnClickListener {
            override fun onBtnClick(view: View) {
                if (view.id == R.id.btn_confirm) {
                    startLoadingDialog()
                    mViewModel?.startServer()
                }
            }
        })
        mStartDialog?.show()
    }

    /**
     * 联系方式弹窗：在线咨询或拨打电话
     */
    private fun showContactDialog() {
        // The popup is shown first and its click listener is attached afterwards. The online-chat
        // button requests permission; any other click dials the number stored under "contact_tel".
        if (mContactPop == null) {
            mContactPop = SelectContactPop(this)
        }
        mContactPop?.showAtLocation(btn_call_engineer, Gravity.BOTTOM, 0, 0)
        mContactPop?.setOnPopWindowViewClick(object : BasePopupWindow.OnPopWindowViewClick {
            override fun onViewClick(view: View) {
                if (view.id == R.id.btn_chat_online) {
                    requestMQPermission()
                } else {
                    callTel(SharedUtil.getString("contact_tel"))
                }
            }
        })
    }

    /**
     * 编辑设备
     */
    private fun showEditCarDialog(bean: DeviceBean) {
        // Prefills the dialog with the device's car number, brand and model, with null shown as
        // empty. Confirming sends this device's id together with the values edited in the dialog,
        // and editCarRes reloads the order on success.
        if (mEditDeviceDialog == null) {
            mEditDeviceDialog = EditDeviceDialog(this)
        }
        mEditDeviceDialog?.refreshData(bean.carNo ?: "", bean.brandName ?: "", bean.modelNo ?: "")
        mEditDeviceDialog?.setOnDialogBtnClickListener(object : CommonDialog.OnDialogBtnClickListener {
            override fun onBtnClick(view: View) {
                if (view.id == R.id.btn_confirm) {
                    startLoadingDialog()
                    mViewModel?.editDevice(bean.id ?: "", mEditDeviceDialog?.carNo
                            ?: "", mEditDeviceDialog?.brand ?: "", mEditDeviceDialog?.model
                            ?: "")
                }
            }
        })
        mEditDeviceDialog?.show()
    }
}
