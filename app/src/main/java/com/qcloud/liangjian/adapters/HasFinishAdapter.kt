/*
 * Binds each finished WorkOrderBean to item_of_work_order_has_finish, showing the order texts, the
 * engineer's name and mobile, and a type image. The evaluation button's enabled state, label and
 * click handling all follow bean.hasEvaluate, so only evaluated orders forward clicks to
 * onHolderClick.
 */
package com.qcloud.liangjian.adapters

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.WorkOrderBean
import com.qcloud.qclib.adapter.recyclerview.BaseViewHolder
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter

/**
 * 已完成adapter
 */
class HasFinishAdapter(context: Context) : CommonRecyclerAdapter<WorkOrderBean>(context) {
    override fun getViewId() = R.layout.item_of_work_order_has_finish

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val btn = holder.get<AppCompatTextView>(R.id.btn_see_evaluation)
        val bean = mList[position]
        // The engineer name and mobile are joined into one string for tv_engineer_name, with two
        // tab characters between them.
        holder.setText(R.id.tv_order_number, bean.addressSimple)
            .setText(R.id.tv_type, bean.upkeepTypeName)
            .setText(R.id.tv_product_name, bean.productName)
            .setText(R.id.tv_full_address, bean.addressAll)
            .setText(R.id.tv_estimated_time, bean.bookTime)
            .setText(R.id.tv_engineer_name, bean.engineerName + "\t\t" + bean.engineerMobile)
            .setImageLevel(R.id.iv_type, bean.type)
        // Enabling and labelling both key off hasEvaluate, so a disabled button always shows the
        // no-evaluation text.
        btn.isEnabled = bean.hasEvaluate
        if (bean.hasEvaluate) {
            btn.text = mContext.getString(R.string.btn_see_evaluation)
            btn.setOnClickListener { onHolderClick?.onHolderClick(it, bean, position) }
        } else {
            // This branch sets no listener; the button stays disabled, so it cannot send clicks
            // for an order without an evaluation.
            btn.text = mContext.getString(R.string.btn_no_evaluation)
        }
    }
}
