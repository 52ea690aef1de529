/*
 * Binds work orders waiting to be accepted into rows. Each row shows the address, type, product,
 * full address and booking time, with the type icon chosen by image level. It also has an optional
 * timeout notice and a receive button whose taps go to the holder-click listener.
 */
package com.qcloud.liangjian.adapters

import android.content.Context

import androidx.appcompat.widget.AppCompatTextView

import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.WorkOrderBean
import com.qcloud.qclib.adapter.recyclerview.BaseViewHolder
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter

class ToReceiveAdapter(context: Context)
    : CommonRecyclerAdapter<WorkOrderBean>(context) {
    override fun getViewId() = R.layout.item_of_work_order_to_receive

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val btnReceive = holder.get<AppCompatTextView>(R.id.btn_receive)
        val bean = mList[position]
        holder.setText(R.id.tv_address, bean.addressSimple)
                .setText(R.id.tv_type, bean.upkeepTypeName)
                .setText(R.id.tv_product_name, bean.productName)
                .setText(R.id.tv_full_address, bean.addressAll)
                .setText(R.id.tv_estimated_time, bean.bookTime)
                .setImageLevel(R.id.iv_type, bean.type)
        // Only a positive allocatedTimeOut shows the notice, e.g. 5 is formatted into
        // text_send_order_time. Zero or a negative value hides the notice and clears the text, so
        // recycled rows show no stale time.
        if (bean.allocatedTimeOut > 0) {
            holder.setVisible(R.id.btn_notice, true)
                    .setText(R.id.tv_send_time,
                            mContext.getString(R.string.text_send_order_time, bean.allocatedTimeOut))
        } else {
            holder.setVisible(R.id.btn_notice, false)
                    .setText(R.id.tv_send_time, "")
        }
        // A disabled view gets no click from touch, so the listener below only fires for orders
        // that can be accepted.
        btnReceive.isEnabled = bean.acceptOrderAble
        btnReceive.setOnClickListener {
            if (null != onHolderClick) {
                onHolderClick!!.onHolderClick(it, bean, position)
            }
        }
    }
}
