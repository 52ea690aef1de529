/*
 * Shows a pull-to-refresh list of bills for one bill type, given through newInstance.
 * initViewAndData passes that type to the view model and to BillAdapter. Results and errors come
 * back through the view model's observed values, and tapping a row opens DetailActivity for that
 * bill. Loading starts only from the refresh in onResume, because beginLoad is empty.
 */
package com.qcloud.liangjian.ui.bill.widget

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.qcloud.liangjian.adapters.BillAdapter
import com.qcloud.liangjian.base.BasePullFragment
import com.qcloud.liangjian.beans.BillBean
import com.qcloud.liangjian.ui.bill.viewmodel.impl.CollectBillVMImpl

class CollectBillFragment : BasePullFragment<CollectBillVMImpl, BillBean>() {

    private var mAdapter: BillAdapter? = null

    override fun initViewModel(): Class<CollectBillVMImpl> = CollectBillVMImpl::class.java

    private var type = 0

    override fun initViewAndData() {
        super.initViewAndData()
        // Read before initView because BillAdapter is built with this type; it is 0 when no
        // argument was given.
        type = this.arguments?.getInt("TYPE", type) ?: type
        mViewModel?.type = type
        initView()
    }

    companion object {
        /**
         * The TYPE argument set here is the only source of type; a fragment built without
         * newInstance keeps 0.
         */
        fun newInstance(type: Int): CollectBillFragment {
            val fragment = CollectBillFragment()
            val bundle = Bundle()
            bundle.putInt("TYPE", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onResume() {
        super.onResume()
        // Same refresh-on-resume as the bill check list.
        mPullRefresh?.autoRefresh()
    }

    override fun beginLoad() {

    }

    override fun loadData(isPush: Boolean) {
        mViewModel?.loadData(isPush)
    }

    override fun bindData() {
        super.bindData()
        // Both observers use this fragment as the lifecycle owner, so they stop delivering once it
        // is destroyed.
        mViewModel?.listValue?.observe(this, Observer { bean ->
            loadSuccess(bean)
        })

        mViewModel?.errorValue?.observe(this, Observer { bean ->
            loadError(bean.message, bean.isHandle)
        })
    }

    private fun initView() {
        mAdapter = BillAdapter(mContext!!, type)
        initPullView(true, LinearLayoutManager(mContext!!), mAdapter!!)

        mAdapter?.setOnItemClickListener {
            adapterView, view, i, l ->
            val bean: BillBean = mAdapter!!.mList[i]
            // A null id becomes an empty string; type is forwarded unchanged.
            DetailActivity.openActivity(mContext!!, bean.id ?: "", type)
        }
    }

    override fun replaceList(list: List<BillBean>) {
        mAdapter?.replaceList(list)

    }

    override fun addListAtEnd(list: List<BillBean>) {
        mAdapter?.addListAtEnd(list)
    }
}
