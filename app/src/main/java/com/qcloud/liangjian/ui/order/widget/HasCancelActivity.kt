/*
 * Shows a read-only pull-to-refresh list of work orders through the same list view model with
 * status 10, where tapping a row opens DetailActivity for that order's id. Unlike
 * GrabOrdersActivity, it refreshes once after setup instead of on every resume, and it has no
 * dialogs or extra observers.
 */
package com.qcloud.liangjian.ui.order.widget

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.AdapterView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.HasCancelAdapter
import com.qcloud.liangjian.base.BasePullActivity
import com.qcloud.liangjian.beans.WorkOrderBean
import com.qcloud.liangjian.ui.order.viewmodel.impl.OrderListVMImpl
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.beans.PageBean

class HasCancelActivity : BasePullActivity<OrderListVMImpl, WorkOrderBean>() {
    companion object {
        fun openActivity(context: Context) {
            val intent = Intent(context, HasCancelActivity::class.java)
            context.startActivity(intent)
        }
    }

    private var mAdapter: HasCancelAdapter? = null

    override fun initViewModel(): Class<OrderListVMImpl> {
        return OrderListVMImpl::class.java
    }

    override fun initViewAndData() {
        super.initViewAndData()

        // Set before the refresh below is started, and before initView builds the list.
        mViewModel?.status = 10
        initView()

        // Triggered only here, so coming back to this screen does not reload the list on its own.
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

        // Errors pass the message and the handle flag to the base class's loadError.
        mViewModel?.getErrorValue()?.observe(this, Observer<LoadResBean> {
            loadError(it!!.getMessage(), it.isHandle())
        })
    }

    private fun initView() {
        mAdapter = HasCancelAdapter(this)
        initPullView(true, LinearLayoutManager(this), mAdapter!!)

        mAdapter?.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Position indexes the adapter's current list; an order without an id opens the
                // detail screen with an empty string.
                val bean = mAdapter!!.getMList().get(position) as WorkOrderBean
                DetailActivity.openActivity(this@HasCancelActivity, bean.id ?: "")
            }
        })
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
        return R.string.title_work_order_has_cancel
    }
}
