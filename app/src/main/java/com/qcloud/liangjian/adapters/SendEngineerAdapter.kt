/*
 * Binds WorkOrderBean items into rows for assigning an engineer. Each row shows the address, type,
 * product and booking time, a type icon chosen by image level, and an optional assignment-time
 * reminder. The send button is enabled per order, and its taps go to the holder-click listener.
 */
package com.qcloud.liangjian.adapters

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.WorkOrderBean
import com.qcloud.qclib.adapter.recyclerview.BaseViewHolder
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter

/**
 *
 * 描述：指派适配器
 */
class SendEngineerAdapter(context: Context) : CommonRecyclerAdapter<WorkOrderBean>(context) {

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val btnSend = holder.get<AppCompatTextView>(R.id.btn_send)
        val bean = mList[position]

        holder.setText(R.id.tv_address, bean.addressSimple)
                .setText(R.id.tv_type, bean.upkeepTypeName)
                .setText(R.id.tv_product_name, bean.productName)
                .setText(R.id.tv_full_address, bean.addressAll)
                .setText(R.id.tv_estimated_time, bean.bookTime)
                .setImageLevel(R.id.iv_type, bean.type)
        // 正数与负数的提醒时间使用不同的提示文案，0 时隐藏
        if (bean.distributionTimeReminder != 0) {
            holder.setVisible(R.id.layout_select_time, true)
            // A positive value uses text_send_engineer_time_1 with the value itself, while a
            // negative value uses text_send_engineer_time_2 with its absolute value. For example,
            // 30 shows 30 in the first text and -15 shows 15 in the second.
            if (bean.distributionTimeReminder > 0) {
                holder.setText(R.id.tv_send_engineer_time,
                        mContext.getString(R.string.text_send_engineer_time_1, bean.distributionTimeReminder))
            } else {
                holder.setText(R.id.tv_send_engineer_time,
                        mContext.getString(R.string.text_send_engineer_time_2, Math.abs(bean.distributionTimeReminder)))
            }
        } else {
            // Clearing the text as well as hiding it stops a recycled row from showing the
            // previous order's reminder.
            holder.setVisible(R.id.layout_select_time, false).setText(R.id.tv_send_engineer_time, "")
        }
        // A disabled button does not deliver taps, so the listener below only fires for orders
        // where distributionEngineerAble is true.
        btnSend.isEnabled = bean.distributionEngineerAble
        btnSend.setOnClickListener {
            getOnHolderClick()?.onHolderClick(it, bean, position)
        }
    }

    override fun getViewId() = R.layout.item_of_work_order_send_engineer
}
