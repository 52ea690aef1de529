/*
 * Shows one bill's base details, taken from the fragment arguments rather than loaded over the
 * network, since beginLoad does nothing. newInstance packs the BillBean and type into a Bundle.
 * initViewAndData copies the type to the view model and builds the list. It then either hands the
 * bill to the view model and fills the header fields, or shows an empty state. Rows arrive through
 * infoValue, which bindData observes and pushes into the adapter.
 */
package com.qcloud.liangjian.ui.bill.widget

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.TagValueAdapter
import com.qcloud.liangjian.base.BaseFragment
import com.qcloud.liangjian.beans.BillBean
import com.qcloud.liangjian.beans.TagValueBean
import com.qcloud.liangjian.ui.bill.viewmodel.impl.BaseInfoVMImpl
import kotlinx.android.synthetic.main.fragment_bill_base_info.*

class BaseInfoFragment : BaseFragment<BaseInfoVMImpl>() {

    private var mAdapter: TagValueAdapter? = null

    companion object {
        /**
         * The "BILL_INFO" and "TYPE" keys must match the ones read back in initViewAndData.
         */
        fun newInstance(info: BillBean?, type: Int): BaseInfoFragment {
            val frg = BaseInfoFragment()
            val bundle = Bundle()
            bundle.putSerializable("BILL_INFO", info)
            bundle.putInt("TYPE", type)
            frg.arguments = bundle
            return frg
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_bill_base_info

    override fun initViewModel(): Class<BaseInfoVMImpl> = BaseInfoVMImpl::class.java

    override fun initViewAndData() {
        // Falls back to 0 when the arguments or the key are absent.
        mViewModel?.type = arguments?.getInt("TYPE", 0) ?: 0
        initView()
        // A null bill passed to newInstance comes back as null and takes the empty-state branch.
        val info = arguments?.getSerializable("BILL_INFO")
        if (info != null) {
            mViewModel?.initContent(info as BillBean)
            refreshData(info as BillBean)
            layout_info.showContent()
        } else {
            layout_info.setEmptyText("暂无数据")
            layout_info.showEmpty()
        }
    }

    override fun bindData() {
        super.bindData()
        mViewModel?.infoValue?.observe(this, Observer<List<TagValueBean>> {
            mAdapter?.replaceList(it)
        })
    }

    override fun beginLoad() {}

    private fun initView() {
        // Throws if the fragment has no context yet.
        val mContext = mContext!!
        mAdapter = TagValueAdapter(mContext)
        list_info.layoutManager = LinearLayoutManager(mContext)
        list_info.adapter = mAdapter
    }

    private fun refreshData(info: BillBean) {
        tv_bill_code.text = info.facilitatorBillNo
        tv_name.text = info.detail
        tv_create_time.text = info.createTime
    }
}
