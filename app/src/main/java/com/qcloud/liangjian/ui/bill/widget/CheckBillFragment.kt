/*
 * Shows a pull-to-refresh list of bill statements for one integer type passed in through the
 * fragment arguments. newInstance stores the type under TYPE. initViewAndData reads it back and
 * copies it to the view model before building the adapter, so the type is set before the view
 * model loads anything. loadData hands the push flag to the view model, and the observers set up
 * in bindData pass its listValue to loadSuccess and its errorValue to loadError. replaceList and
 * addListAtEnd then write the rows into the adapter.
 */
package com.qcloud.liangjian.ui.bill.widget

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.BillStatementsAdapter
import com.qcloud.liangjian.base.BasePullFragment
import com.qcloud.liangjian.beans.BillStatementsBean
import com.qcloud.liangjian.ui.bill.viewmodel.impl.CheckBillVMImpl
import com.qcloud.liangjian.ui.order.widget.DetailActivity
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter

class CheckBillFragment : BasePullFragment<CheckBillVMImpl, BillStatementsBean>() {

    private var mAdapter: BillStatementsAdapter? = null

    override fun initViewModel(): Class<CheckBillVMImpl> = CheckBillVMImpl::class.java

    private var type = 0

    override fun initViewAndData() {
        super.initViewAndData()
        // If the arguments are missing or have no TYPE entry, the current value is kept, which is
        // 0 for a new instance.
        type = this.arguments?.getInt("TYPE", type) ?: type
        mViewModel?.type = type
        initView()
    }

    companion object {
        fun newInstance(type: Int): CheckBillFragment {
            val fragment = CheckBillFragment()
            val bundle = Bundle()
            bundle.putInt("TYPE", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onResume() {
        super.onResume()
        // A refresh is started on every resume, not only the first, so the list is reloaded each
        // time the fragment comes back.
        mPullRefresh?.autoRefresh()
    }

    override fun beginLoad() {

    }

    override fun loadData(isPush: Boolean) {
        mViewModel?.loadData(isPush)
    }

    override fun bindData() {
        super.bindData()
        // Observing with the fragment as owner ties both subscriptions to its lifecycle.
        mViewModel?.listValue?.observe(this, Observer { bean ->
            loadSuccess(bean)
        })

        mViewModel?.errorValue?.observe(this, Observer { bean ->
            loadError(bean.message, bean.isHandle)
        })
    }

    private fun initView() {
        mAdapter = BillStatementsAdapter(mContext!!)
        initPullView(true, LinearLayoutManager(mContext!!), mAdapter!!)

        mAdapter?.setOnHolderClick(object : CommonRecyclerAdapter.OnHolderClickListener<BillStatementsBean> {
            override fun onHolderClick(view: View, t: BillStatementsBean, position: Int) {
                when (view.id) {
                    R.id.btn_work_order_detail -> { //工单详情
                        // A row with a null workOrderId still opens the detail screen, passing an
                        // empty string as the id.
                        DetailActivity.openActivity(mContext!!, t.workOrderId ?: "");
                    }
                }
            }
        })
    }

    override fun replaceList(list: List<BillStatementsBean>) {
        mAdapter?.replaceList(list)
    }

    override fun addListAtEnd(list: List<BillStatementsBean>) {
        mAdapter?.addListAtEnd(list)
    }
}
