/*
 * Lists the statement rows for one bill in a pull-to-refresh list, built by newInstance with the
 * bill id and type in its arguments. initViewAndData hands both values to the view model and then
 * builds the adapter. beginLoad starts the first load through an automatic refresh, which reaches
 * the view model via loadData. bindData sends loaded lists to loadSuccess with a fixed empty-list
 * text and sends errors to loadError. Tapping the work-order button in a row opens the order
 * detail screen for that row's work order.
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
import com.qcloud.liangjian.ui.bill.viewmodel.impl.StatementsVMImpl
import com.qcloud.liangjian.ui.order.widget.DetailActivity as OrderDetailActivity
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter

class StatementsFragment : BasePullFragment<StatementsVMImpl, BillStatementsBean>() {

    private var mAdapter: BillStatementsAdapter? = null

    override fun initViewModel(): Class<StatementsVMImpl> {
        return StatementsVMImpl::class.java
    }

    override fun initViewAndData() {
        super.initViewAndData()
        mViewModel?.let { viewModel ->
            viewModel.id = arguments?.getString("BILL_ID")?: ""
        }
        mViewModel?.type = arguments?.getInt("TYPE", 0)?: 0
        // The view model gets its id and type before initView, so they are set before any load the
        // adapter setup leads to.
        initView()
    }

    override fun loadData(isPush: Boolean) {
        mViewModel?.loadData(isPush)
    }

    override fun beginLoad() {
        // Unlike RealBillFragment, the refresh starts from this override and not from onResume.
        mPullRefresh?.autoRefresh()
    }

    override fun bindData() {
        super.bindData()

        mViewModel?.listValue?.observe(this, Observer { data ->
            loadSuccess(data, "暂无数据")
        })

        mViewModel?.errorValue?.observe(this, Observer { bean ->
            loadError(bean.message, bean.isHandle)
        })
    }

    private fun initView() {
        mAdapter = BillStatementsAdapter(mContext!!)
        initPullView(true, LinearLayoutManager(mContext), mAdapter!!)

        mAdapter?.setOnHolderClick(object : CommonRecyclerAdapter.OnHolderClickListener<BillStatementsBean> {
            override fun onHolderClick(view: View, t: BillStatementsBean, position: Int) {
                // Only clicks on the work-order detail button act. Taps on other views in the row
                // fall through the when and do nothing.
                when(view.id){
                    R.id.btn_work_order_detail -> {
                        // A row without a work order id opens the order detail with an empty id.
                        OrderDetailActivity.openActivity(mContext!!, t.workOrderId ?: "")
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

    companion object {
        fun newInstance(id: String, type: Int): StatementsFragment {
            val fragment = StatementsFragment()
            val bundle = Bundle()
            bundle.putString("BILL_ID", id)
            bundle.putInt("TYPE", type)
            fragment.arguments = bundle
            return fragment
        }
    }
}
