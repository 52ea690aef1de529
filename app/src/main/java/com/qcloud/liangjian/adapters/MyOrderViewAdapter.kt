/*
 * Supplies tab titles and pages to a fragment pager from a list of OrderStatusBean. Each page is
 * an OrderInfoFragment created on first request for its bean's status and cached in an array that
 * parallels the list. replaceList swaps the data, resets that cache to one slot per item and
 * notifies the pager, and until it is called the count is zero.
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
import com.qcloud.liangjian.beans.OrderStatusBean
import com.qcloud.liangjian.ui.mall.widget.OrderInfoFragment
import com.qcloud.qclib.widget.viewpager.adapter.IndicatorFragmentPagerAdapter

/**
 * desc   : 订单状态标签页适配器
 */
class MyOrderViewAdapter(context: Context, fragmentManager: FragmentManager) : IndicatorFragmentPagerAdapter(fragmentManager) {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    private val list:MutableList<OrderStatusBean> = mutableListOf()

    /**
     * The cache starts with one slot. replaceList resizes it so its indices match the list.
     */
    private var mFrgList:Array<OrderInfoFragment?> = arrayOfNulls(1)

    override fun getCount(): Int = list.size

    override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup): View {
        val convert = convertView ?: inflater.inflate(R.layout.tab_view_adapter, container, false)
        (convert as AppCompatTextView).text = list[position].name
        return convert
    }

    override fun getFragmentForPage(position: Int): Fragment {
        // Each position builds its fragment once, and later requests reuse the cached instance.
        if (mFrgList[position] == null) {
            mFrgList[position] = OrderInfoFragment.newInstance(list[position].status)
        }
        return mFrgList[position]!!
    }

    fun replaceList(list:List<OrderStatusBean>){
        // An empty list is ignored, so the old tabs and fragments stay in place.
        if (list.isNotEmpty()){
            this.list.clear()
            this.list.addAll(list)
            // A fresh array drops the old fragments, so pages are rebuilt with the new statuses.
            mFrgList = arrayOfNulls(list.size)
            notifyDataSetChanged()
        }
    }
}
