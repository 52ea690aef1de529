/*
 * Lists upkeep plans by name only, reusing the item_of_string row layout and its tv_value text
 * view, so these rows look like the plain string list.
 */
package com.qcloud.liangjian.adapters

import android.content.Context

import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.UpkeepPlanBean
import com.qcloud.qclib.adapter.recyclerview.BaseViewHolder
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter

class UpkeepPlanAdapter(context: Context)
    : CommonRecyclerAdapter<UpkeepPlanBean>(context) {
    override fun getViewId() = R.layout.item_of_string

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.setText(R.id.tv_value, mList[position].name)
    }
}
