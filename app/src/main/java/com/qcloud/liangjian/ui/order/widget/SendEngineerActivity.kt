/*
 * Shows a pull-to-refresh list of work orders and lets the user assign an engineer to each one.
 * The view model's status is set to 5 before any load, and the list reloads on every resume.
 * Tapping a row's send button fetches the engineers once and keeps them, then opens a selection
 * dialog; choosing an engineer calls sendEngineer with the order id. LiveData observers registered
 * in bindData close the loading dialog and show the outcome: either a success tip that refreshes
 * the list when dismissed, or an immediate refresh with a toast. Tapping a row opens the order's
 * details.
 */
package com.qcloud.liangjian.ui.order.widget

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.AdapterView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.SendEngineerAdapter
import com.qcloud.liangjian.base.BasePullActivity
import com.qcloud.liangjian.beans.EngineerBean
import com.qcloud.liangjian.beans.WorkOrderBean
import com.qcloud.liangjian.ui.order.viewmodel.impl.OrderListVMImpl
import com.qcloud.liangjian.ui.user.widget.AddEngineerActivity
import com.qcloud.liangjian.widgets.dialog.SelectEngineerDialog
import com.qcloud.liangjian.widgets.dialog.TipDialog
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter
import com.qcloud.qclib.base.CommonDialog

/**
 * 分配工程师
 */
class SendEngineerActivity : BasePullActivity<OrderListVMImpl, WorkOrderBean>() {

    private var mAdapter: SendEngineerAdapter? = null

    /**
     * Engineers cached from the first successful fetch. While it holds any entries, send taps open
     * the dialog without a network call; while it is empty, every tap fetches again.
     */
    private val listEngineer = ArrayList<EngineerBean>()
    private var mEngineerDialog: SelectEngineerDialog? = null
    private var mNoEngineerDialog: TipDialog? = null
    private var mTipDialog: TipDialog? = null

    /**
     * Id of the order whose send tap started an engineer fetch, so the listEngineer observer knows
     * which order to assign once the list arrives. It is empty when the item id is null.
     */
    private var currId: String = ""

    override fun initViewModel(): Class<OrderListVMImpl> {
        return OrderListVMImpl::class.java
    }

    override fun initViewAndData() {
        super.initViewAndData()

        mViewModel?.status = 5

        initView()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so returning from AddEngineerActivity or DetailActivity reloads
        // the orders.
        mPullRefresh?.autoRefresh()
    }

    override fun loadData(isPush: Boolean) {
        mViewModel?.loadData(isPush)
    }

    override fun bindData() {
        super.bindData()

        mViewModel?.also {
            it.listValue?.observe(this, Observer {
                loadSuccess(it)
            })

            it.errorValue?.observe(this, Observer {
                loadError(it.message, it.isHandle)
            })

            // Replaces the cache instead of appending, so repeated fetches never leave duplicates.
            // If the response is empty, showEngineerDialog shows the no-engineer tip.
            it.listEngineer?.observe(this, Observer {
                stopLoadingDialog()
                listEngineer.clear()
                listEngineer.addAll(it)
                showEngineerDialog(currId)
            })

            it.loadEngineerError?.observe(this, Observer {
                stopLoadingDialog()
                showToast(it)
            })

            it.sendEngineerRes?.observe(this, Observer {
                stopLoadingDialog()

                // When isHandle is true, the list refreshes only after the success tip is
                // dismissed. Otherwise it refreshes at once and the message appears as a toast.
                if (it.isHandle) {
                    showSendSuccessDialog()
                } else {
                    mPullRefresh?.autoRefresh()
                    showToast(it.message)
                }
            })
        }
    }

    private fun initView() {
        mAdapter = SendEngineerAdapter(this)
        initPullView(
            true,
            LinearLayoutManager(this),
            mAdapter!!
        )

        // 分配工程师
        mAdapter?.setOnHolderClick(object : CommonRecyclerAdapter.OnHolderClickListener<WorkOrderBean> {
            override fun onHolderClick(v: View, item: WorkOrderBean, position: Int) {
                when(v.id) {
                    R.id.btn_send -> {
                        // With no cached engineers, the order id is stored for the observer to use
                        // when the fetch returns.
                        if (listEngineer.isEmpty()) {
                            startLoadingDialog()
                            mViewModel?.loadEngineer()

                            currId = item.id ?: ""
                        } else {
                            showEngineerDialog(item.id ?: "")
                        }
                    }
                    else -> {

                    }
                }
            }

        })

        // 工单详情
        mAdapter?.setOnItemClickListener(object : AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The position indexes the adapter's mList directly.
                val item = mAdapter!!.mList[position]
                DetailActivity.openActivity(this@SendEngineerActivity, item.id ?: "")
            }
        })

    }

    private fun showEngineerDialog(id: String) {
        if (listEngineer.isEmpty()) {
            showNoEngineerDialog()
        } else {
            // One dialog is created lazily and reused. Its listener is reassigned on each show, so
            // the chosen engineer goes to the order last tapped: tap order A, close, then tap B,
            // and a selection sends B's id.
            if (mEngineerDialog == null) {
                mEngineerDialog = SelectEngineerDialog(this)
            }

            mEngineerDialog?.replaceEngineer(listEngineer)
            mEngineerDialog?.onEngineerSelectListener = object : SelectEngineerDialog.OnEngineerSelectListener {
                override fun onSelect(engineerId: String) {
                    startLoadingDialog()
                    mViewModel?.sendEngineer(id, engineerId)
                }
            }
            mEngineerDialog?.show()
        }
    }

    private fun showNoEngineerDialog() {
        // Titles and button texts are set only when the dialog is first built. The click listener
        // is reassigned on every call.
        if (mNoEngineerDialog == null) {
            mNoEngineerDialog = TipDialog(this)
            mNoEngineerDialog?.setTitleText("无工程师")
            mNoEngineerDialog?.setTip("当前无工程师可分配。请您先去添加。")
            mNoEngineerDialog?.setCancelBtn("稍后再弄")
            mNoEngineerDialog?.setConfirmBtn("马上添加")
        }
        mNoEngineerDialog?.setOnDialogBtnClickListener(object : CommonDialog.OnDialogBtnClickListener {
            override fun onBtnClick(view: View) {
                when(view.id) {
                    // Only the confirm button does anything here, opening the screen for adding an
                    // engineer. Other buttons get no extra handling.
                    R.id.btn_confirm -> { AddEngineerActivity.openActivity(this@SendEngineerActivity) }
                    else -> {}
                }
            }
        })

        mNoEngineerDialog?.show()
    }

    private fun showSendSuccessDialog() {
        if (mTipDialog == null) {
            mTipDialog = TipDialog(this)
            mTipDialog?.setTitleText("分配成功")
            mTipDialog?.setTip("请让工程师做好准备，按时上门服务。")
            mTipDialog?.showCancel(false)
            mTipDialog?.setConfirmBtn(R.string.btn_i_know)
        }

        // Set on each show, so dismissing the success tip reloads the list and the assigned
        // order's new state appears.
        mTipDialog?.setOnDismissListener {
            mPullRefresh?.autoRefresh()
        }

        mTipDialog?.show()
    }

    override fun replaceList(list: List<WorkOrderBean>) {
        mAdapter?.replaceList(list)
    }

    override fun addListAtEnd(list: List<WorkOrderBean>) {
        mAdapter?.addListAtEnd(list)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_work_order_list
    }

    override fun getTitleRes(): Int {
        return R.string.title_work_order_send_engineer
    }

    companion object {
        /**
         * Starts the screen with no extras, since it loads its own data.
         */
        fun openActivity(context: Context) {
            val intent = Intent(context, SendEngineerActivity::class.java)
            context.startActivity(intent)
        }
    }
}
