/*
 * Hosts an indicator and a view pager for one bill type. newInstance stores the type in the
 * arguments. initViewAndData copies the type to the view model and wires the indicator, pager and
 * adapter together. beginLoad asks the view model to initData. bindData observes listValue and
 * replaces the adapter's list, so the view model's list drives the pages.
 */
package com.qcloud.liangjian.ui.bill.widget

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.BillViewAdapter
import com.qcloud.liangjian.base.BaseFragment
import com.qcloud.liangjian.beans.BillTypeBean
import com.qcloud.liangjian.ui.bill.viewmodel.impl.BillTypeVMImpl
import com.qcloud.qclib.widget.viewpager.indicator.IndicatorViewPager
import com.qcloud.qclib.widget.viewpager.slidebar.DrawableBar
import com.qcloud.qclib.widget.viewpager.slidebar.ScrollBar
import com.qcloud.qclib.widget.viewpager.listener.OnTransitionTextListener
import kotlinx.android.synthetic.main.fragment_bill_type.*

class BillTypeFragment : BaseFragment<BillTypeVMImpl>() {

    private var mIndicatorViewPager: IndicatorViewPager? = null
    private var mAdapter: BillViewAdapter? = null

    companion object {
        fun newInstance(type: Int): BillTypeFragment {
            val frg = BillTypeFragment()
            val bundle = Bundle()
            bundle.putInt("TYPE", type)
            frg.arguments = bundle
            return frg
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_bill_type

    override fun initViewModel(): Class<BillTypeVMImpl> = BillTypeVMImpl::class.java

    override fun initViewAndData() {
        // Defaults to 0 when no type was passed.
        mViewModel?.type = arguments?.getInt("TYPE", 0) ?: 0
        initView()
    }

    override fun beginLoad() {
        mViewModel?.initData()
    }

    override fun bindData() {
        super.bindData()
        mViewModel?.listValue?.observe(this, Observer<List<BillTypeBean>> {
            mAdapter?.replaceList(it)
        })
    }

    private fun initView() {
        // Throws if the fragment has no context yet.
        val mContext = mContext!!
        fiv_bill.setScrollBar(DrawableBar(mContext, R.drawable.bg_scroll_bar, ScrollBar.Gravity.BOTTOM))
        val selectColor = ContextCompat.getColor(mContext, R.color.white)
        // Same color as the selected one, so tab text color doesn't change on selection.
        val normalColor = ContextCompat.getColor(mContext, R.color.white)
        fiv_bill.onTransitionListener = OnTransitionTextListener().setColor(selectColor, normalColor)
        // Keeps up to three pages on each side of the current one alive instead of recreating
        // them.
        vp_bill.offscreenPageLimit = 3
        mIndicatorViewPager = IndicatorViewPager(fiv_bill, vp_bill)
        // Built here, and the observer in bindData only reaches it through a null-safe call.
        mAdapter = BillViewAdapter(mContext, childFragmentManager)
        mIndicatorViewPager?.adapter = mAdapter
    }
}
