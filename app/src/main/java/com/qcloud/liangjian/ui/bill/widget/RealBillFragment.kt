/*
 * Lists bills of one type in a pull-to-refresh list and opens a bill's detail on a tap. The type
 * comes from the fragment arguments that newInstance sets, and it is passed on to the view model,
 * the adapter and the detail screen. Each onResume triggers an automatic refresh. That load goes
 * through loadData to the view model, and the results and errors come back through the observers
 * in bindData to loadSuccess and loadError.
 */
package com.qcloud.liangjian.ui.bill.widget

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.qcloud.liangjian.adapters.BillAdapter
import com.qcloud.liangjian.base.BasePullFragment
import com.qcloud.liangjian.beans.BillBean
import com.qcloud.liangjian.ui.bill.viewmodel.impl.RealBillVMImpl

class RealBillFragment : BasePullFragment<RealBillVMImpl, BillBean>() {

    private var mAdapter: BillAdapter? = null
    private var type = 0

    override fun initViewModel(): Class<RealBillVMImpl> {
        return RealBillVMImpl::class.java
    }

    override fun initViewAndData() {
        super.initViewAndData()
        // The type must be read before the view model's type and initView, because the adapter and the click
        // handler both use it.
        type = arguments?.getInt("TYPE", type) ?: type

        mViewModel?.type = type
        initView()
    }

    override fun onResume() {
        super.onResume()
        // beginLoad is left empty, so loading starts here instead, and it repeats on every resume,
        // for example after returning from the detail screen.
        mPullRefresh?.autoRefresh()
    }

    override fun loadData(isPush: Boolean) {
        mViewModel?.loadData(isPush)
    }

    override fun beginLoad() {}

    override fun bindData() {
        super.bindData()

        mViewModel?.listValue?.observe(this, Observer { data ->
            loadSuccess(data)
        })

        mViewModel?.errorValue?.observe(this, Observer { bean ->
            loadError(bean.message, bean.isHandle)
        })
    }

    private fun initView() {
        mAdapter = BillAdapter(mContext!!, type)
        initPullView(true, LinearLayoutManager(mContext!!), mAdapter!!)
        mAdapter?.setOnItemClickListener(object : AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The position indexes the adapter's own list, which is cast to BillBean. A
                // missing bill id is sent as an empty string.
                val bean = mAdapter!!.mList[position] as BillBean
                DetailActivity.openActivity(mContext!!, bean.id ?: "", type)
            }
        })
    }

    override fun replaceList(list: List<BillBean>) {
        mAdapter?.replaceList(list)
    }

    override fun addListAtEnd(list: List<BillBean>) {
        mAdapter?.addListAtEnd(list)
    }

    companion object {

        fun newInstance(type: Int): RealBillFragment {
            val fragment = RealBillFragment()
            val bundle = Bundle()
            bundle.putInt("TYPE", type)
            fragment.arguments = bundle
            return fragment
        }
    }

}
