/*
 * Shows a plain list of strings, one per row, writing each item straight into the tv_value text
 * view of the item_of_string layout.
 */
package com.qcloud.liangjian.adapters

import android.content.Context

import com.qcloud.liangjian.R
import com.qcloud.qclib.adapter.recyclerview.BaseViewHolder
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter

class StringAdapter(context: Context)
    : CommonRecyclerAdapter<String>(context) {
    override fun getViewId() = R.layout.item_of_string

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.setText(R.id.tv_value, mList[position])
    }
}
