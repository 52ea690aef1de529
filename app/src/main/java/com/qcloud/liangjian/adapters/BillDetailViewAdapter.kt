/*
 * Supplies the tab labels and lazily created pages for a bill-detail pager built on
 * IndicatorFragmentPagerAdapter. replaceList fills mList with BillTabBean entries. getCount
 * reports the list's size, and getViewForTab shows each entry's name. getFragmentForPage builds
 * the page for a position from that entry's id or info the first time it is asked for, then caches
 * it in a field so later calls return the same instance. The type given to the constructor is
 * passed on to the statements page and the base-info page.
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
import com.qcloud.liangjian.beans.BillTabBean
import com.qcloud.liangjian.ui.bill.widget.BaseInfoFragment
import com.qcloud.liangjian.ui.bill.widget.CollectRecordFragment
import com.qcloud.liangjian.ui.bill.widget.StatementsFragment
import com.qcloud.liangjian.ui.bill.widget.SupplementFragment
import com.qcloud.qclib.widget.viewpager.adapter.IndicatorFragmentPagerAdapter

class BillDetailViewAdapter(
    context: Context,
    fragmentManager: FragmentManager,
    private val type: Int,
) : IndicatorFragmentPagerAdapter(fragmentManager) {

    private val inflater = LayoutInflater.from(context)
    private val mList = mutableListOf<BillTabBean>()

    private var mInfoFrg: BaseInfoFragment? = null
    private var mStatementsFrg: StatementsFragment? = null
    private var mSupplementFrg: SupplementFragment? = null
    /**
     * The deduction page reuses SupplementFragment, but it is fed subtractList where the
     * supplement page gets addList.
     */
    private var mDeductionFrg: SupplementFragment? = null
    private var mRecordFrg: CollectRecordFragment? = null

    override fun getCount(): Int {
        return mList.size
    }

    /**
     * A convertView is reused when one is given. The cast needs the root of tab_view_adapter to be
     * an AppCompatTextView and throws ClassCastException otherwise.
     */
    override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup): View {
        val tabView = convertView ?: inflater.inflate(R.layout.tab_view_adapter, container, false)
        val tv = tabView as AppCompatTextView
        val item = mList[position]
        tv.text = item.name
        return tabView
    }

    /**
     * Each branch reads a fixed index of mList (1 to 4), so the list must hold that many entries.
     * Any other position, 0 included, gets the base-info page built from mList[0]. A cached
     * fragment keeps the data it was created with, even after replaceList swaps the list.
     */
    override fun getFragmentForPage(position: Int): Fragment {
        return when (position) {
            1 -> {
                if (mStatementsFrg == null) mStatementsFrg =
                    StatementsFragment.newInstance(mList[1].id ?: "", type)
                mStatementsFrg!!
            }
            2 -> {
                if (mSupplementFrg == null) mSupplementFrg =
                    SupplementFragment.newInstance(mList[2].info?.addList)
                mSupplementFrg!!
            }
            3 -> {
                if (mDeductionFrg == null) mDeductionFrg =
                    SupplementFragment.newInstance(mList[3].info?.subtractList)
                mDeductionFrg!!
            }
            4 -> {
                if (mRecordFrg == null) mRecordFrg =
                    CollectRecordFragment.newInstance(mList[4].info?.flowList)
                mRecordFrg!!
            }
            else -> {
                if (mInfoFrg == null) mInfoFrg =
                    BaseInfoFragment.newInstance(mList[0].info?.bill, type)
                mInfoFrg!!
            }
        }
    }

    /**
     * An empty list is ignored, so the previous tabs stay in place.
     */
    fun replaceList(list: List<BillTabBean>) {
        if (list.isNotEmpty()) {
            mList.clear()
            mList.addAll(list)
            notifyDataSetChanged()
        }
    }
}
