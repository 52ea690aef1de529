/*
 * Binds each BillStatementsBean to a statement row. The row shows the check number, four amounts
 * formatted through money_str, the creation time and the work order number. Its detail button
 * reports the click through the onHolderClick listener inherited from CommonRecyclerAdapter.
 */
package com.qcloud.liangjian.adapters

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.BillStatementsBean
import com.qcloud.qclib.adapter.recyclerview.BaseViewHolder
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter

class BillStatementsAdapter(context: Context) : CommonRecyclerAdapter<BillStatementsBean>(context) {
    override fun getViewId(): Int {
        return R.layout.item_of_bill_statements
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val mBtn = holder.get<AppCompatTextView>(R.id.btn_work_order_detail)
        val item = mList[position]
        holder.setText(R.id.tv_statements, item.accountCheckNo)
            .setText(R.id.tv_pay, mContext.getString(R.string.money_str, item.amountPay))
            .setText(R.id.tv_price, mContext.getString(R.string.money_str, item.totalPrice))
            .setText(
                R.id.tv_supplement,
                mContext.getString(R.string.money_str, item.subsidyMoney)
            )
            .setText(
                R.id.tv_deduction,
                mContext.getString(R.string.money_str, item.withholdMoney)
            )
            .setText(R.id.tv_date, item.createTime)
            .setText(R.id.tv_work_order, item.workOrderNo)
        // The listener is set again on every bind, so a recycled row reports its current item and
        // position. Nothing happens when no listener has been set.
        mBtn.setOnClickListener {
            if (onHolderClick != null) onHolderClick!!.onHolderClick(it, item, position)
        }
    }

}
