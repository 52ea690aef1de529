/*
 * Switches the fragment_bill container between two BillTypeFragment instances, type 0 and type 1,
 * driven by the rg_bill radio group. Each child is created on first display and then cached, so
 * switching back reuses the same instance. Type 0 is shown first.
 */
package com.qcloud.liangjian.ui.bill.widget

import com.qcloud.liangjian.R
import com.qcloud.liangjian.base.BaseFragment
import com.qcloud.liangjian.ui.bill.viewmodel.impl.BillVMImpl
import kotlinx.android.synthetic.main.fragment_bill.*

class BillFragment : BaseFragment<BillVMImpl>() {
    // One cached instance per tab; both stay null until that tab is first shown.
    private var mShouldCollectFrg: BillTypeFragment? = null
    private var mShouldPaidFrg: BillTypeFragment? = null
    override fun getLayoutId(): Int = R.layout.fragment_bill

    override fun initViewModel(): Class<BillVMImpl> = BillVMImpl::class.java

    override fun initViewAndData() {
        initView()
    }

    override fun beginLoad() {

    }

    private fun initView() {
        showShouldCollect()
        // Every checked id other than btn_should_paid falls back to type 0.
        rg_bill.setOnCheckedChangeListener { _, position ->
            if (position == R.id.btn_should_paid) {
                showShouldPaid()
            } else {
                showShouldCollect()
            }
        }
    }

    private fun showShouldCollect() {
        if (mShouldCollectFrg == null) {
            mShouldCollectFrg = BillTypeFragment.newInstance(0)
        }
        replaceFragment(mShouldCollectFrg, R.id.fragment_bill, false)
    }

    private fun showShouldPaid() {
        if (mShouldPaidFrg == null) {
            mShouldPaidFrg = BillTypeFragment.newInstance(1)
        }
        replaceFragment(mShouldPaidFrg, R.id.fragment_bill, false)
    }
}
