/*
 * Shows a pull-to-refresh list of work orders, filtered by a status value set on the view model,
 * and opens an order's detail screen when its row is tapped. The user can start service on an
 * order after confirming a dialog. Pages arrive through the observed listValue, and replaceList
 * and addListAtEnd hand them to the adapter. Starting service shows a loading dialog that the
 * startServerRes observer closes, and a handled result reloads the list.
 */
package com.qcloud.liangjian.ui.order.widget

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.AdapterView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.ToVisitAdapter
import com.qcloud.liangjian.base.BasePullActivity
import com.qcloud.liangjian.beans.WorkOrderBean
import com.qcloud.liangjian.ui.order.viewmodel.impl.OrderListVMImpl
import com.qcloud.liangjian.widgets.dialog.TipDialog
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter
import com.qcloud.qclib.base.CommonDialog
import com.qcloud.qclib.beans.PageBean

class ToVisitActivity : BasePullActivity<OrderListVMImpl, WorkOrderBean>() {

    private var mAdapter: ToVisitAdapter? = null
    private var mStartDialog: TipDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_work_order_list
    }

    override fun getTitleRes(): Int {
        return R.string.title_work_order_to_visit
    }

    override fun initViewModel(): Class<OrderListVMImpl> {
        return OrderListVMImpl::class.java
    }

    override fun initViewAndData() {
        super.initViewAndData()
        // The status filter is set before the auto-refresh in onResume, so the first load already
        // uses it.
        mViewModel?.status = 6
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Reloads the list each time the screen comes back to the foreground.
        mPullRefresh?.autoRefresh()
    }

    override fun loadData(isPush: Boolean) {
        mViewModel?.loadData(isPush)
    }

    override fun bindData() {
        super.bindData()

        mViewModel?.listValue?.observe(this, Observer<PageBean<WorkOrderBean>> { bean ->
            loadSuccess(bean)
        })
        mViewModel?.errorValue?.observe(this, Observer { bean ->
            loadError(bean.message, bean.isHandle)
        })

        // The loading dialog is closed whatever the outcome, and the message is shown either way.
        // Only a result with isHandle set reloads the list.
        mViewModel?.startServerRes?.observe(this, Observer { bean ->
            stopLoadingDialog()
            if (bean.isHandle) {
                mPullRefresh?.autoRefresh()
            }
            showToast(bean.message)
        })
    }

    private fun initView() {
        mAdapter = ToVisitAdapter(this)
        initPullView(true, LinearLayoutManager(this), mAdapter!!)
        // Only taps on the start-service button inside a row are acted on. Other views that reach
        // this listener are ignored.
        mAdapter?.onHolderClick = object : CommonRecyclerAdapter.OnHolderClickListener<WorkOrderBean> {
            override fun onHolderClick(view: View, t: WorkOrderBean, position: Int) {
                when {
                    view.id == R.id.btn_start_service -> {
                        //开始服务
                        showStartDialog(t.id ?: "")
                    }
                }
            }
        }
        // An order with a null id is passed to the detail screen as an empty string.
        mAdapter?.onItemClickListener  = AdapterView.OnItemClickListener { parent, view, position, id ->
            val bean: WorkOrderBean = mAdapter!!.mList[position]
            DetailActivity.openActivity(this, bean.id ?: "")
        }
    }

    private fun showStartDialog(id: String) {
        // The dialog is built once and reused, so its title and buttons are set only the first
        // time.
        if (null == mStartDialog) {
            mStartDialog = TipDialog(this)
            mStartDialog?.setTitleRes(R.string.btn_start_service)
            mStartDialog?.setCancelBtn(R.string.btn_click_error)
            mStartDialog?.setConfirmBtn(R.string.btn_ok)
        }
        // The tip and listener are reset on each show, so confirm acts on the order just tapped
        // rather than one captured earlier.
        mStartDialog?.setTipRes(R.string.tip_start_service)
        mStartDialog?.setOnDialogBtnClickListener(object : CommonDialog.OnDialogBtnClickListener {
            override fun onBtnClick(view: View) {
                when (view.id) {
                    R.id.btn_confirm -> {
                        startLoadingDialog()
                        mViewModel?.startServer(id)
                    }
                }
            }
        })
        mStartDialog?.show()
    }

    /**
     * replaceList swaps the adapter's whole list, while addListAtEnd appends a page.
     */
    override fun replaceList(list: List<WorkOrderBean>) {
        mAdapter?.replaceList(list)
    }

    override fun addListAtEnd(list: List<WorkOrderBean>) {
        mAdapter?.addListAtEnd(list)
    }

    companion object {

        fun openActivity(context: Context) {
            context.startActivity(Intent(context, ToVisitActivity::class.java))
        }
    }
}
