/*
 * Binds each WorkOrderBean in the grab list to the item_of_work_order_grab_orders layout. It fills
 * five text views and passes bean.type as the image level of iv_type. The row's button forwards
 * clicks only when the order can be grabbed.
 */
package com.qcloud.liangjian.adapters

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.WorkOrderBean
import com.qcloud.qclib.adapter.recyclerview.BaseViewHolder
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter

/**
 * 抢单中adapter
 */
class GrabOrdersAdapter(context: Context) : CommonRecyclerAdapter<WorkOrderBean>(context) {
    override fun getViewId() = R.layout.item_of_work_order_grab_orders

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val btn = holder.get<AppCompatTextView>(R.id.btn)
        val bean = mList[position]
        holder.setText(R.id.tv_order_number, bean.addressSimple)
            .setText(R.id.tv_type, bean.upkeepTypeName)
            .setText(R.id.tv_product_name, bean.productName)
            .setText(R.id.tv_full_address, bean.addressAll)
            .setText(R.id.tv_estimated_time, bean.bookTime)
            .setImageLevel(R.id.iv_type, bean.type)
        // A disabled view does not fire its click listener, so grabOrderAble alone decides whether
        // the listener below can run.
        btn.isEnabled = bean.grabOrderAble
        // The click passes the view, the bean and its position to onHolderClick, and does nothing
        // while no listener is set.
        btn.setOnClickListener { onHolderClick?.onHolderClick(it, bean, position) }
    }
}
