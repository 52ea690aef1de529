/*
 * Supplies the tabs and pages for a bill-type pager. replaceList fills the BillTypeBean list,
 * getViewForTab labels each tab with its name, and getFragmentForPage creates one fragment per
 * kind from an entry's type. Each fragment is created on first request and cached in a field, so
 * later requests return the same instance.
 */
package com.qcloud.liangjian.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.BillTypeBean
import com.qcloud.liangjian.ui.bill.widget.CheckBillFragment
import com.qcloud.liangjian.ui.bill.widget.CollectBillFragment
import com.qcloud.liangjian.ui.bill.widget.RealBillFragment
import com.qcloud.qclib.widget.viewpager.adapter.IndicatorFragmentPagerAdapter

class BillViewAdapter(context: Context, fragmentManager: FragmentManager) :
    IndicatorFragmentPagerAdapter(fragmentManager) {

    private val inflater = LayoutInflater.from(context)
    private val list = mutableListOf<BillTypeBean>()

    private var mRealFrg: RealBillFragment? = null
    private var mCollectFrg: CollectBillFragment? = null
    private var mCheckFrg: CheckBillFragment? = null

    override fun getCount(): Int {
        return list.size
    }

    override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup): View {
        val tabView = convertView ?: inflater.inflate(R.layout.tab_view_adapter, container, false)
        val tv = tabView as AppCompatTextView
        val item = list[position]
        tv.text = item.name
        return tabView
    }

    /**
     * Position 1 gives the collect page and 2 the real page. Every other position shares one
     * CheckBillFragment. It is built from the type of whichever position asks first: if position 3
     * came first, position 0 would get the same fragment made from list[3].type.
     */
    override fun getFragmentForPage(position: Int): Fragment {
        when (position) {
            1 -> {
                if (mCollectFrg == null) mCollectFrg = CollectBillFragment.newInstance(list[1].type)
                return mCollectFrg!!
            }
            2 -> {
                if (mRealFrg == null) mRealFrg = RealBillFragment.newInstance(list[2].type)
                return mRealFrg!!
            }
            else -> {
                if (mCheckFrg == null) mCheckFrg = CheckBillFragment.newInstance(list[position].type)
                return mCheckFrg!!
            }
        }
    }

    /**
     * An empty list is ignored, keeping the current tabs.
     */
    fun replaceList(list: List<BillTypeBean>) {
        if (list.isNotEmpty()) {
            this.list.clear()
            this.list.addAll(list)
            notifyDataSetChanged()
        }
    }
}
