/*
 * Shows a list of strings in a two-column grid with spaced item decoration. initViewAndData builds
 * the adapter and grid, and refreshData swaps in new data afterward.
 */
package com.qcloud.liangjian.widgets.customview

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.GridLayoutManager

import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.ModelChildAdapter
import com.qcloud.qclib.adapter.recyclerview.RecyclerViewUtil
import com.qcloud.qclib.base.BaseLinearLayout

import kotlinx.android.synthetic.main.layout_car_model.view.*

class CarModelChildView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    BaseLinearLayout(context, attrs, defStyleAttr) {

    // Null until initViewAndData runs, so refreshData called before that does nothing.
    private var mAdapter: ModelChildAdapter? = null

    override fun getViewId(): Int {
        return R.layout.layout_car_model
    }

    override fun initViewAndData() {
        mAdapter = ModelChildAdapter(mContext)
        list_model_child.layoutManager = GridLayoutManager(mContext, 2)
        list_model_child.adapter = mAdapter
        RecyclerViewUtil.addGirdItemDecoration(list_model_child, 2, R.dimen.item_margin, false)
    }

    fun refreshData(list: List<String>?) {
        // A null list is passed straight through to the adapter's replaceList.
        mAdapter?.replaceList(list)
    }
}
