/*
 * Lists attribute groups, each drawn by a MallAttrsView that gets its group and the shared
 * onAttrsItemClickListener. The checked flags kept in the beans are read by getSelectAttrs and
 * reset by clearSelect, which then redraws every row.
 */
package com.qcloud.liangjian.adapters

import android.content.Context
import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.MallFilterBean
import com.qcloud.liangjian.widgets.customview.MallAttrsView
import com.qcloud.qclib.adapter.recyclerview.BaseViewHolder
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter

/**
 * 商品属性adapter
 */
class MallAttrsAdapter(context: Context) : CommonRecyclerAdapter<MallFilterBean>(context) {

    var onAttrsItemClickListener: MallAttrsView.OnAttrsItemClickListener? = null

    override fun getViewId(): Int {
        return R.layout.item_of_mall_attrs
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val attrsView = holder.get<MallAttrsView>(R.id.attrs)

        val mallFilterBean = mList[position]
        attrsView.bindData(mallFilterBean)
        attrsView.onAttrsItemClickListener = onAttrsItemClickListener
    }


    /**
     * 筛选的属性集合
     */
    fun getSelectAttrs(): String {
        // Joins the ids of all checked items across all groups with commas and skips groups whose
        // itemList is null. Checked ids 3 and 7 give "3,7", and no checked item gives an empty
        // string.
        val buffer = StringBuffer()
        mList.forEach { mallFilterBean ->
            mallFilterBean.itemList?.forEach { mallFilterItemBean ->
                if (mallFilterItemBean.checked) {
                    buffer.append(mallFilterItemBean.id).append(",")
                }
            }
        }

        // Removes the trailing comma left by the last append.
        if (buffer.length >= 1) {
            buffer.delete(buffer.length - 1, buffer.length)
        }

        return buffer.toString()
    }


    fun clearSelect() {
        mList.forEach {
            it.checked = false
            it.itemList?.forEach { item -> item.checked = false }
        }
        notifyDataSetChanged()
    }

}
