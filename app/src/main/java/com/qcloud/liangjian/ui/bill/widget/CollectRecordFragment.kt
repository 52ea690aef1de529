/*
 * Shows a fixed list of collection records handed over at creation, and does not load any data
 * itself. newInstance stores the list as a Serializable under LIST_FLOW. initViewAndData first
 * builds the RecyclerView and its adapter, then reads the list back. Finally it switches the
 * EmptyLayout to show either the records or an empty-state message.
 */
package com.qcloud.liangjian.ui.bill.widget

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.BillCollectRecordAdapter
import com.qcloud.liangjian.base.BaseFragment
import com.qcloud.liangjian.beans.BillFlowBean
import com.qcloud.liangjian.ui.bill.viewmodel.impl.CollectRecordVMImpl
import com.qcloud.qclib.widget.customview.EmptyLayout

class CollectRecordFragment : BaseFragment<CollectRecordVMImpl>() {

    companion object {
        fun newInstance(list: ArrayList<BillFlowBean>?): CollectRecordFragment {
            val fragment = CollectRecordFragment()
            val bundle = Bundle()
            bundle.putSerializable("LIST_FLOW", list)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var mAdapter: BillCollectRecordAdapter? = null

    override fun initViewModel(): Class<CollectRecordVMImpl> = CollectRecordVMImpl::class.java

    override fun initViewAndData() {
        // initView must run first because it creates the adapter that replaceList fills; with
        // mAdapter still null, the safe call would silently drop the list.
        initView()
        val list = this.arguments?.getSerializable("LIST_FLOW") as ArrayList<BillFlowBean>?
        if (list != null) {
            if (!list.isEmpty()) {
                mAdapter?.replaceList(list)
                view!!.findViewById<EmptyLayout>(R.id.layout_record).showContent()
            } else {
                view!!.findViewById<EmptyLayout>(R.id.layout_record).emptyText = "暂无收款记录"
                view!!.findViewById<EmptyLayout>(R.id.layout_record).showEmpty()
            }
        } else {
            view!!.findViewById<EmptyLayout>(R.id.layout_record).emptyText = "暂无收款记录"
            view!!.findViewById<EmptyLayout>(R.id.layout_record).showEmpty()
        }
    }

    override fun beginLoad() {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_bill_collect_record
    }

    private fun initView() {
        mAdapter = BillCollectRecordAdapter(mContext!!)
        // view!! means this must only run once the fragment's view has been created.
        view!!.findViewById<RecyclerView>(R.id.list_record).layoutManager = LinearLayoutManager(mContext)
        view!!.findViewById<RecyclerView>(R.id.list_record).adapter = mAdapter
    }
}
