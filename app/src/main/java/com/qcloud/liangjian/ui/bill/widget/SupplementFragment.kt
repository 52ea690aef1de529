/*
 * Shows a list of bill supplement records handed in through the fragment arguments, and loads
 * nothing itself. newInstance stores the list under the LIST_INFO key. initViewAndData first
 * builds the adapter and the RecyclerView, then reads that key back. It either fills the adapter
 * and shows content, or shows the empty state.
 */
package com.qcloud.liangjian.ui.bill.widget

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.BillSupplementAdapter
import com.qcloud.liangjian.base.BaseFragment
import com.qcloud.liangjian.beans.BillSupplementBean
import com.qcloud.liangjian.ui.bill.viewmodel.impl.SupplementVMImpl

import kotlinx.android.synthetic.main.fragment_bill_supplement.*

class SupplementFragment : BaseFragment<SupplementVMImpl>() {

    // Created in initView. It is null until initViewAndData runs, and until then the safe call
    // skips replaceList.
    private var mAdapter: BillSupplementAdapter? = null

    override fun initViewModel(): Class<SupplementVMImpl> {
        return SupplementVMImpl::class.java
    }

    override fun initViewAndData() {
        initView()
        val listInfo = arguments?.getSerializable("LIST_INFO")
        if (listInfo != null) {
            // A null or empty list falls to the empty state with a fixed message. The unchecked
            // cast throws if the stored value is not an ArrayList.
            val list = listInfo as ArrayList<BillSupplementBean>
            if (list.isNotEmpty()) {
                mAdapter?.replaceList(list)
                layout_supplement.showContent()
            } else {
                layout_supplement.setEmptyText("暂无数据")
                layout_supplement.showEmpty()
            }
        } else {
            layout_supplement.setEmptyText("暂无数据")
            layout_supplement.showEmpty()
        }
    }

    private fun initView() {
        // Throws before any view is touched if the fragment has no context yet.
        val context = mContext ?: throw NullPointerException()
        mAdapter = BillSupplementAdapter(context)
        list_supplement.layoutManager = LinearLayoutManager(context)
        list_supplement.adapter = mAdapter
    }

    // Stays empty because the list arrives only through the arguments.
    override fun beginLoad() {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_bill_supplement
    }

    companion object {
        /**
         * 获取Fragment实例
         */
        public fun newInstance(list: ArrayList<BillSupplementBean>?): SupplementFragment {
            val fragment = SupplementFragment()
            val bundle = Bundle()
            bundle.putSerializable("LIST_INFO", list)
            fragment.arguments = bundle
            return fragment
        }
    }

}
