/*
 * Binds bill rows: a bill number, detail text, three amounts and a creation time. The
 * constructor's type picks the wording of the three amount labels. Type 1 uses the paid-money
 * labels and any other value uses the collect-money labels. The same three views are reused either
 * way.
 */
package com.qcloud.liangjian.adapters

import android.content.Context

import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.BillBean
import com.qcloud.qclib.adapter.recyclerview.BaseViewHolder
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter

class BillAdapter(context: Context, private val type: Int) : CommonRecyclerAdapter<BillBean>(context) {
    override fun getViewId(): Int = R.layout.item_of_bill
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The labels depend only on the adapter's fixed type, yet they are set again on every
        // bind.
        if (type == 1){
            holder.setText(R.id.tv_should_collect_tag,mContext.getString(R.string.tag_should_paid_money))
                .setText(R.id.tv_has_collect_tag,mContext.getString(R.string.tag_has_paid_money))
                .setText(R.id.tv_surplus_collect_tag,mContext.getString(R.string.tag_surplus_paid_money))
        }else{
            holder.setText(R.id.tv_should_collect_tag,mContext.getString(R.string.tag_should_collect_money))
                .setText(R.id.tv_has_collect_tag,mContext.getString(R.string.tag_has_collect_money))
                .setText(R.id.tv_surplus_collect_tag,mContext.getString(R.string.tag_surplus_collect_money))
        }
        val bean = mList[position]
        holder.setText(R.id.tv_code,bean.facilitatorBillNo)
            .setText(R.id.tv_detail,bean.detail)
            .setText(R.id.tv_should_collect, mContext.getString(R.string.money_str,bean.amountPay))
            .setText(R.id.tv_has_collect,mContext.getString(R.string.money_str,bean.receiptMoney))
            .setText(R.id.tv_surplus_collect,mContext.getString(R.string.money_str,bean.remainderMoney))
            .setText(R.id.tv_create_time,bean.createTime)
    }
}
