/*
 * Binds each EngineerBean into an item_of_select_engineer row that shows only the engineer's name
 * in tv_value; this adapter adds no click handling of its own.
 */
package com.qcloud.liangjian.adapters

import android.content.Context
import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.EngineerBean
import com.qcloud.qclib.adapter.recyclerview.BaseViewHolder
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter

/**
 *
 * 描述：工程师适配器
 */
class SelectEngineerAdapter(context: Context) : CommonRecyclerAdapter<EngineerBean>(context) {

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val bean = mList[position]
        holder.setText(R.id.tv_value, bean.name)
    }

    override fun getViewId() = R.layout.item_of_select_engineer


}
