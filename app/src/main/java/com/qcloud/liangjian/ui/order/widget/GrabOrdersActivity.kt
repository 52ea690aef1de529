/*
 * Shows a pull-to-refresh list of work orders, with the list view model's status set to 4, and
 * runs a grab flow on them. Tapping a row's button stores the order id in currId, loads the
 * engineer list if the cache is empty, then opens a confirm dialog whose confirm button calls
 * grabOrder. The grabRes observer shows success when at most one engineer is cached, or else opens
 * an engineer picker whose choice calls sendEngineer. Each request opens a loading dialog that its
 * matching observer closes, and each dialog is built on first use and then reused.
 */
package com.qcloud.liangjian.ui.order.widget

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.AdapterView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.GrabOrdersAdapter
import com.qcloud.liangjian.base.BasePullActivity
import com.qcloud.liangjian.beans.EngineerBean
import com.qcloud.liangjian.beans.WorkOrderBean
import com.qcloud.liangjian.ui.order.viewmodel.impl.OrderListVMImpl
import com.qcloud.liangjian.widgets.dialog.SelectEngineerDialog
import com.qcloud.liangjian.widgets.dialog.TipDialog
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter
import com.qcloud.qclib.base.CommonDialog
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.beans.PageBean

/**
 * 抢单列表
 */
class GrabOrdersActivity : BasePullActivity<OrderListVMImpl, WorkOrderBean>() {
    companion object {
        /**
         * Starts the screen with a plain intent carrying no extras, because the list filter is set
         * in initViewAndData instead.
         */
        fun openActivity(context: Context) {
            val intent = Intent(context, GrabOrdersActivity::class.java)
            context.startActivity(intent)
        }
    }

    private var mAdapter: GrabOrdersAdapter? = null

    // 抢单确认弹窗
    private var mGrabDialog: TipDialog? = null
    // 选择工程师弹窗
    private var mEngineerDialog: SelectEngineerDialog? = null
    // 发送成功
    private var mSendSuccessDialog: TipDialog? = null
    // 抢单失败
    private var mErrorDialog: TipDialog? = null

    /**
     * Engineers from the loadEngineer reply, kept for later taps so the list is not fetched again
     * while it is non-empty; its size picks both the confirm tip and whether the picker opens.
     */
    private val listEngineer = mutableListOf<EngineerBean>()

    /**
     * Id of the order whose button was tapped last; the engineer and grab observers read it
     * because their replies carry no order id. It is an empty string when the order has no id.
     */
    private var currId = ""

    override fun initViewModel(): Class<OrderListVMImpl> {
        return OrderListVMImpl::class.java
    }

    override fun initViewAndData() {
        super.initViewAndData()

        // Status value handed to the shared list view model; HasCancelActivity sets a different
        // value on the same view model class.
        mViewModel?.status = 4
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes each time the screen comes to the foreground, including the first start, so
        // initViewAndData makes no refresh of its own.
        mPullRefresh?.autoRefresh()
    }

    override fun loadData(isPush: Boolean) {
        mViewModel?.loadData(isPush)
    }

    override fun bindData() {
        super.bindData()

        mViewModel?.listValue?.observe(this, Observer<PageBean<WorkOrderBean>> {
            loadSuccess(it)
        })

        mViewModel?.getErrorValue()?.observe(this, Observer<LoadResBean> {
            loadError(it!!.getMessage(), it.isHandle())
        })

        // 获取工程师列表
        mViewModel?.listEngineer?.observe(this, Observer<List<EngineerBean>> {
            stopLoadingDialog()

            // The list is replaced, not appended to, so a repeated reply cannot duplicate
            // engineers; the confirm dialog then reopens for the order tapped before the request
            // began.
            listEngineer.clear()
            listEngineer.addAll(it!!)

            showGradDialog(currId)
        })

        mViewModel?.loadEngineerError?.observe(this, Observer<String> {
            stopLoadingDialog()

            showToast(it)
        })

        // 抢单结果
        mViewModel?.grabRes?.observe(this, Observer<LoadResBean> {
            stopLoadingDialog()

            if (it!!.isHandle()) {

                // With zero or one engineer there is no choice to make, so the grab counts as
                // done: for example, size 1 means the tip already named that engineer. With 2 or
                // more engineers, the picker opens for currId.
                if (listEngineer.size <= 1) {
                    mPullRefresh?.autoRefresh()
                    showSendSuccessDialog()

                } else {

                    showEngineerDialog(currId)

                }


            } else {

                showGrabErrorDialog(it.getMessage())

            }
        })

        // 分配工程师结果
        mViewModel?.sendEngineerRes?.observe(this, Observer<LoadResBean> {
            stopLoadingDialog()

            // The list refreshes whether assignment succeeded or failed; only the feedback
            // differs.
            mPullRefresh?.autoRefresh()

            if (it!!.isHandle()) {

                showSendSuccessDialog()

            } else {

                showToast(it.getMessage())

            }
        })
    }

    private fun initView() {
        mAdapter = GrabOrdersAdapter(this)
        initPullView(true, LinearLayoutManager(this), mAdapter!!)

        mAdapter?.setOnHolderClick(object : CommonRecyclerAdapter.OnHolderClickListener<WorkOrderBean> {
            override fun onHolderClick(view: View, t: WorkOrderBean, position: Int) {
                when (view.id) {
                    R.id.btn -> {

                        // Stored before the async engineer load so the listEngineer observer can
                        // open the dialog for this order.
                        currId = t.id ?: ""

                        // 抢单
                        if (listEngineer.isEmpty()) {

                            startLoadingDialog()
                            mViewModel?.loadEngineer()

                        } else {

                            showGradDialog(t.id ?: "")

                        }
                    }
                }
            }
        })

        mAdapter?.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Position indexes the adapter's current list, and the cast expects each entry to
                // be a WorkOrderBean.
                val bean = mAdapter!!.getMList().get(position) as WorkOrderBean
                DetailActivity.openActivity(this@GrabOrdersActivity, bean.id ?: "")
            }
        })
    }

    // 显示抢单对话框
    private fun showGradDialog(orderId: String) {
        // The title and buttons are set only once, while the tip and listener are reset on every
        // call because they depend on the engineer count and the order id.
        if (mGrabDialog == null) {
            mGrabDialog = TipDialog(this)
            mGrabDialog?.setTitleRes(R.string.btn_grab_orders)
            mGrabDialog?.setCancelBtn(R.string.btn_i_think)
            mGrabDialog?.setConfirmBtn(R.string.btn_ok)
        }

        // Exactly one cached engineer puts that engineer's name into the tip; zero or several
        // engineers use the generic tip.
        val tip = if (listEngineer.size == 1) {
            getString(R.string.tip_grab_order2, listEngineer[0].getName())
        }else {
            getString(R.string.tip_grab_order)
        }

        mGrabDialog?.setTip(tip)
        // Only the confirm button sends a request; for any other button id, nothing is sent.
        mGrabDialog?.setOnDialogBtnClickListener (object : CommonDialog.OnDialogBtnClickListener {
            override fun onBtnClick(view: View) {
                when (view.id) {
                    R.id.btn_confirm -> {

                        // 确认抢单
                        startLoadingDialog()
                        mViewModel?.grabOrder(orderId)

                    }
                }
            }
        })

        mGrabDialog?.show()
    }

    // 显示选择工程师对话框
    private fun showEngineerDialog(orderId: String) {
        if (mEngineerDialog == null) {
            mEngineerDialog = SelectEngineerDialog(this)
        }

        mEngineerDialog?.replaceEngineer(listEngineer)
        // The listener is reassigned on each call so the choice is sent for the order passed in
        // now, not the order from the first opening.
        mEngineerDialog?.onEngineerSelectListener = object : SelectEngineerDialog.OnEngineerSelectListener {
            override fun onSelect(engineerId: String) {
                // 发送对某工单的抢单后，给他分配工程师
                startLoadingDialog()
                mViewModel?.sendEngineer(orderId, engineerId)
            }
        }

        mEngineerDialog?.setOnDialogBtnClickListener(object : CommonDialog.OnDialogBtnClickListener {
            override fun onBtnClick(view: View) {
                // Any button on the picker refreshes the list, so closing it without choosing
                // still reloads.
                mPullRefresh?.autoRefresh()
            }
        })

        mEngineerDialog?.show()
    }

    // 显示抢单失败对话框
    private fun showGrabErrorDialog(message: String) {
        if (mErrorDialog == null) {
            mErrorDialog = TipDialog(this)
            mErrorDialog?.setTitleText("抢单失败")
            mErrorDialog?.showCancel(false)
            mErrorDialog?.setConfirmBtn(R.string.btn_i_know)
        }

        mErrorDialog?.setTip(message)
        mErrorDialog?.show()
    }

    // 发送成功对话框
    private fun showSendSuccessDialog() {
        if (mSendSuccessDialog == null) {
            mSendSuccessDialog = TipDialog(this)
            mSendSuccessDialog?.setTitleText("抢单成功")
            mSendSuccessDialog?.setTip("请让工程师做好准备，按时上门服务。若未分配工程师，请尽快分配。")
            mSendSuccessDialog?.showCancel(false)
            mSendSuccessDialog?.setConfirmBtn(R.string.btn_i_know)
        }

        mSendSuccessDialog?.show()
    }

    override fun replaceList(list: List<WorkOrderBean>) {
        // Swaps the adapter's rows for the given list, while addListAtEnd below appends to them.
        mAdapter?.replaceList(list)
    }

    override fun addListAtEnd(list: List<WorkOrderBean>) {
        mAdapter?.addListAtEnd(list)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_work_order_list
    }

    override fun getTitleRes(): Int {
        return R.string.title_work_order_grab_orders
    }
}
