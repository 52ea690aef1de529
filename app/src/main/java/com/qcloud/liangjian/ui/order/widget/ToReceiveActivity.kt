/*
 * Lists work orders waiting to be accepted, with pull-to-refresh paging, and guides the user
 * through accepting one. Tapping an order's receive button stores its id in currId, loads the
 * engineer list once if it is still empty, and then shows a confirmation dialog whose confirm
 * button calls receiveOrder. If that succeeds with at most one engineer, the list refreshes and a
 * success dialog appears. With several engineers, a selection dialog calls sendEngineer for the
 * chosen one, and its result again refreshes the list and reports success. Each result arrives
 * through a LiveData observer registered in bindData, and each observer closes the loading dialog
 * that was opened before its request.
 */
package com.qcloud.liangjian.ui.order.widget

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.ToReceiveAdapter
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
 * 待接单列表
 */
class ToReceiveActivity : BasePullActivity<OrderListVMImpl, WorkOrderBean>() {
    companion object {
        /**
         * Opens the screen with a plain intent that carries no extras.
         */
        fun openActivity(context: Context) {
            context.startActivity(Intent(context, ToReceiveActivity::class.java))
        }
    }

    /**
     * Created in initView and passed to the pull base class; the item-click handler reads its
     * mList by position.
     */
    private var mAdapter: ToReceiveAdapter? = null

    /**
     * 选择工程师弹窗
     */
    private var mEngineerDialog: SelectEngineerDialog? = null

    /**
     * 接单弹窗
     */
    private var mReceiveDialog: TipDialog? = null

    /**
     * 送单成功弹窗
     */
    private var mSendSuccessDialog: TipDialog? = null

    /**
     * 工程师列表
     */
    private val listEngineer: MutableList<EngineerBean> = mutableListOf()

    /**
     * 当前接单id
     */
    private var currId = ""

    override fun initViewModel(): Class<OrderListVMImpl> = OrderListVMImpl::class.java

    override fun getLayoutId() = R.layout.activity_work_order_list

    override fun getTitleRes() = R.string.title_work_order_to_receive

    override fun initViewAndData() {
        super.initViewAndData()
        // Set before onResume triggers the first refresh, so every list load uses this status
        // value.
        mViewModel?.status = 3
        findViewById<LinearLayout>(R.id.layout_tip).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.tv_tip).setText(R.string.tag_work_order_to_receive_tip)
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so the list also reloads after returning from
        // the detail screen.
        mPullRefresh?.autoRefresh()
    }

    override fun loadData(isPush: Boolean) {
        mViewModel?.loadData(isPush)
    }

    override fun bindData() {
        super.bindData()
        mViewModel?.listValue?.observe(this, object : Observer<PageBean<WorkOrderBean>> {
            override fun onChanged(bean: PageBean<WorkOrderBean>) {
                loadSuccess(bean)
            }
        })
        mViewModel?.errorValue?.observe(this, object : Observer<LoadResBean> {
            override fun onChanged(bean: LoadResBean) {
                loadError(bean.message, bean.isHandle)
            }
        })
        // Replaces the cached engineers with the new list, then opens the receive dialog for
        // currId, which the click stored before the request was sent.
        mViewModel?.listEngineer?.observe(this, object : Observer<List<EngineerBean>> {
            override fun onChanged(list: List<EngineerBean>) {
                stopLoadingDialog()
                listEngineer.clear()
                listEngineer.addAll(list)
                showReceiveDialog(currId)
            }
        })
        // A failed engineer load only shows a toast, so listEngineer stays empty and the next tap
        // retries the load.
        mViewModel?.loadEngineerError?.observe(this, object : Observer<String> {
            override fun onChanged(s: String?) {
                stopLoadingDialog()
                showToast(s)
            }
        })
        mViewModel?.receiveRes?.observe(this, object : Observer<LoadResBean> {
            override fun onChanged(bean: LoadResBean) {
                stopLoadingDialog()
                if (bean.isHandle) {
                    // The check is size <= 1, so it covers both zero and one engineer. With 0 or 1
                    // the order needs no choice, and a success dialog appears. With 2 or more, the
                    // selection dialog opens for the same currId.
                    if (listEngineer.size <= 1) {
                        mPullRefresh?.autoRefresh()
                        //弹出送单成功弹窗
                        showSendSuccessDialog()
                    } else {
                        // 多个工程师时需选择派单工程师
                        showEngineerDialog(currId)
                    }
                } else {
                    showToast(bean.message)
                }
            }
        })
        mViewModel?.sendEngineerRes?.observe(this, object : Observer<LoadResBean> {
            override fun onChanged(bean: LoadResBean) {
                stopLoadingDialog()
                // The list refreshes whether sending succeeded or failed.
                mPullRefresh?.autoRefresh()
                if (bean.isHandle) {
                    showSendSuccessDialog()
                } else {
                    showToast(bean.message)
                }
            }
        })
    }

    private fun initView() {
        mAdapter = ToReceiveAdapter(this)
        initPullView(true, LinearLayoutManager(this), mAdapter!!)
        mAdapter?.setOnHolderClick(object : CommonRecyclerAdapter.OnHolderClickListener<WorkOrderBean> {
            override fun onHolderClick(view: View, t: WorkOrderBean, position: Int) {
                if (view.id == R.id.btn_receive) {
                    // Stored before the asynchronous engineer load so that the listEngineer
                    // observer can open the dialog for this order.
                    currId = t.id ?: ""
                    // Engineers are fetched only while the cache is empty; later taps reuse the
                    // cached list and open the dialog at once.
                    if (listEngineer.isEmpty()) {
                        startLoadingDialog()
                        //获取工程师列表
                        mViewModel?.loadEngineer()
                    } else {
                        showReceiveDialog(t.id ?: "")
                    }
                }
            }
        })
        mAdapter?.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The position indexes the adapter's mList directly, and the cast assumes every
                // entry is a WorkOrderBean.
                val bean = mAdapter!!.mList[position] as WorkOrderBean
                DetailActivity.openActivity(this@ToReceiveActivity, bean.id ?: "")
            }
        })
    }

    /**
     * 显示领取弹窗
     */
    private fun showReceiveDialog(id: String) {
        // The dialog is built once and reused. Its tip and listener are set on every call so they
        // match the current id and engineer count.
        if (mReceiveDialog == null) {
            mReceiveDialog = TipDialog(this@ToReceiveActivity)
            mReceiveDialog?.setTitleRes(R.string.btn_receive)
            mReceiveDialog?.setCancelBtn(R.string.btn_i_think)
            mReceiveDialog?.setConfirmBtn(R.string.btn_ok)
        }
        // With exactly one engineer, the tip names that engineer (listEngineer[0].name). With zero
        // or several engineers, the generic tip is shown.
        val tip = if (listEngineer.size == 1) getString(R.string.tip_receive_order2, listEngineer[0].name)
        else getString(R.string.tip_receive_order)
        mReceiveDialog?.setTip(tip)
        // The listener is replaced on each call so that confirming uses this call's id. Buttons
        // other than confirm trigger nothing here.
        mReceiveDialog?.setOnDialogBtnClickListener(object : CommonDialog.OnDialogBtnClickListener {
            override fun onBtnClick(view: View) {
                if (view.id == R.id.btn_confirm) {
                    startLoadingDialog()
                    mViewModel?.receiveOrder(id)
                }
            }
        })
        mReceiveDialog?.show()
    }

    /**
     * 显示选择工程师弹窗
     */
    private fun showEngineerDialog(id: String) {
        if (mEngineerDialog == null) {
            mEngineerDialog = SelectEngineerDialog(this)
        }
        // The current engineer list is passed on every call, so a reused dialog shows the latest
        // list.
        mEngineerDialog?.replaceEngineer(listEngineer)
        mEngineerDialog?.onEngineerSelectListener = object : SelectEngineerDialog.OnEngineerSelectListener {
            override fun onSelect(engineerId: String) {
                startLoadingDialog()
                mViewModel?.sendEngineer(id, engineerId)
            }
        }
        // Any dialog button refreshes the order list.
        mEngineerDialog?.setOnDialogBtnClickListener(object : CommonDialog.OnDialogBtnClickListener {
            override fun onBtnClick(view: View) {
                mPullRefresh?.autoRefresh()
            }
        })
        mEngineerDialog?.show()
    }

    /**
     * 送单成功弹窗
     */
    private fun showSendSuccessDialog() {
        // Built once with fixed title and tip text. Cancel is hidden, so only the confirm button
        // remains.
        if (mSendSuccessDialog == null) {
            mSendSuccessDialog = TipDialog(this@ToReceiveActivity)
            mSendSuccessDialog?.setTitleText("接单成功")
            mSendSuccessDialog?.setTip("请让工程师做好准备，按时上门服务。若未分配工程师，请尽快分配。")
            mSendSuccessDialog?.showCancel(false)
            mSendSuccessDialog?.setConfirmBtn(R.string.btn_i_know)
        }
        mSendSuccessDialog?.show()
    }

    /**
     * These hooks from the pull base class forward a fresh page, or an appended page, to the
     * adapter.
     */
    override fun replaceList(list: List<WorkOrderBean>) {
        mAdapter?.replaceList(list)
    }

    override fun addListAtEnd(list: List<WorkOrderBean>) {
        mAdapter?.addListAtEnd(list)
    }

}
