/*
 * Binds work orders waiting for a visit into rows. Each row shows the same fields as the receive
 * list plus the engineer's name and mobile. It adds a signed reminder notice and a start-service
 * button that forwards taps to the holder-click listener.
 */
package com.qcloud.liangjian.adapters

import android.content.Context

import androidx.appcompat.widget.AppCompatTextView

import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.WorkOrderBean
import com.qcloud.qclib.adapter.recyclerview.BaseViewHolder
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter

class ToVisitAdapter(context: Context)
    : CommonRecyclerAdapter<WorkOrderBean>(context) {
    override fun getViewId() = R.layout.item_of_work_order_to_visit

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val btnStartService = holder.get<AppCompatTextView>(R.id.btn_start_service)
        val bean = mList[position]
        holder.setText(R.id.tv_address, bean.addressSimple)
                .setText(R.id.tv_type, bean.upkeepTypeName)
                .setText(R.id.tv_product_name, bean.productName)
                .setText(R.id.tv_full_address, bean.addressAll)
                .setText(R.id.tv_estimated_time, bean.bookTime)
                .setText(R.id.tv_merchant, bean.engineerName + "\t\t" + bean.engineerMobile)
                .setImageLevel(R.id.iv_type, bean.type)
        // waitServiceTimeReminder is signed. Zero hides the notice and clears the text, a positive
        // value uses text_visit_time_1, and a negative one uses text_visit_time_2 with its
        // absolute value, e.g. -3 is shown as 3.
        if (bean.waitServiceTimeReminder != 0) {
            holder.setVisible(R.id.btn_notice, true)
            if (bean.waitServiceTimeReminder > 0) {
                holder.setText(R.id.tv_send_time,
                        mContext.getString(R.string.text_visit_time_1, bean.waitServiceTimeReminder))
            } else {
                holder.setText(R.id.tv_send_time,
                        mContext.getString(R.string.text_visit_time_2, Math.abs(bean.waitServiceTimeReminder)))
            }
        } else {
            holder.setVisible(R.id.btn_notice, false)
                    .setText(R.id.tv_send_time, "")
        }
        // Rows where service cannot start get a disabled button, which receives no touch clicks.
        btnStartService.isEnabled = bean.serviceStartAble
        btnStartService.setOnClickListener {
            if (null != onHolderClick) {
                onHolderClick!!.onHolderClick(it, bean, position)
            }
        }
    }
}
