/*
 * Shows a work order's log, one row per bean in list order, with its creation time and content
 * written as given, with no formatting and no click handling.
 */
package com.qcloud.liangjian.adapters

import android.content.Context

import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.WorkOrderLogBean
import com.qcloud.qclib.adapter.recyclerview.BaseViewHolder
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter

class WorkOrderLogAdapter(context: Context)
    : CommonRecyclerAdapter<WorkOrderLogBean>(context) {
    override fun getViewId() = R.layout.item_of_work_order_log

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val bean = mList[position]
        holder.setText(R.id.tv_time, bean.createTime)
                .setText(R.id.tv_log, bean.content)
    }
}
