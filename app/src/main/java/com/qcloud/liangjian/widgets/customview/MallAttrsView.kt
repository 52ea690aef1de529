/*
 * Shows one product attribute as a title above a three-column grid of selectable values.
 * initViewAndData creates the adapter and wires the clicks, and bindData then fills in the title
 * and the values. Each tap asks the adapter to refresh its selection for that position and
 * forwards the tapped value to onAttrsItemClickListener.
 */
package com.qcloud.liangjian.widgets.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.MallFilterAdapter
import com.qcloud.liangjian.beans.MallFilterBean
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter
import com.qcloud.qclib.adapter.recyclerview.RecyclerViewUtil
import com.qcloud.qclib.base.BaseLinearLayout

import kotlinx.android.synthetic.main.layout_mall_attrs.view.*

/**
 * 商品属性
 */
class MallAttrsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
)  : BaseLinearLayout(context, attrs, defStyleAttr) {

    private var mValueAdapter: MallFilterAdapter? = null

    var onAttrsItemClickListener: OnAttrsItemClickListener? = null

    override fun getViewId(): Int = R.layout.layout_mall_attrs

    override fun initViewAndData() {
        mValueAdapter = MallFilterAdapter(mContext)
        list_value.layoutManager = GridLayoutManager(mContext, 3)
        list_value.adapter = mValueAdapter
        RecyclerViewUtil.addGirdItemDecoration(list_value, 3,
                R.dimen.layout_margin, false)
        mValueAdapter?.setOnHolderClick(object : CommonRecyclerAdapter.OnHolderClickListener<MallFilterBean> {
            override fun onHolderClick(view: View, t: MallFilterBean, position: Int) {
                mValueAdapter?.refreshSelect(position)
                onAttrsItemClickListener?.onItemClick(t)
            }
        })
    }

    // A null bean leaves the title empty and gives the grid an empty list. Every value's checked
    // flag is cleared first, so a rebound attribute starts with nothing selected; the same list
    // objects are then handed to the adapter.
    fun bindData(bean: MallFilterBean?) {
        tv_name.text = bean?.name
        val list = bean?.itemList ?: mutableListOf()
        for (bean1 in list) {
            bean1.checked = false
        }
        mValueAdapter?.replaceList(bean?.itemList ?: mutableListOf<MallFilterBean>())
    }

    interface OnAttrsItemClickListener {
        fun onItemClick(bean: MallFilterBean)
    }

}
