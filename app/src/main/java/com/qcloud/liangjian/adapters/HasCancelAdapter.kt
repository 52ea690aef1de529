/*
 * Binds each cancelled WorkOrderBean to item_of_work_order_has_cancel as a row with no buttons or
 * click handling. It shows the same five texts and type image as the other order lists, plus
 * cancelTime in tv_cancel_time.
 */
package com.qcloud.liangjian.adapters

import android.content.Context
import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.WorkOrderBean
import com.qcloud.qclib.adapter.recyclerview.BaseViewHolder
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter

/**
 * 已取消adapter
 */
class HasCancelAdapter(context: Context) : CommonRecyclerAdapter<WorkOrderBean>(context) {
    override fun getViewId() = R.layout.item_of_work_order_has_cancel

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val bean = mList[position]
        // Each setter returns the holder, so the calls chain in one expression, and bean.type
        // becomes the image level of iv_type.
        holder.setText(R.id.tv_order_number, bean.addressSimple)
            .setText(R.id.tv_type, bean.upkeepTypeName)
            .setText(R.id.tv_product_name, bean.productName)
            .setText(R.id.tv_full_address, bean.addressAll)
            .setText(R.id.tv_estimated_time, bean.bookTime)
            .setText(R.id.tv_cancel_time, bean.cancelTime)
            .setImageLevel(R.id.iv_type, bean.type)
    }
}
