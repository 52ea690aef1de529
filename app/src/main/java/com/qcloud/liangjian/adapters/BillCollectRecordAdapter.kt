/*
 * Binds payment flow records into rows and draws a divider under every row except the last.
 */
package com.qcloud.liangjian.adapters

import android.content.Context

import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.BillFlowBean
import com.qcloud.qclib.adapter.recyclerview.BaseViewHolder
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter

class BillCollectRecordAdapter(context: Context) : CommonRecyclerAdapter<BillFlowBean>(context) {
    override fun getViewId(): Int = R.layout.item_of_bill_collect_record
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val bean = mList[position]
        holder.setText(R.id.tv_detail,bean.remarks)
            .setText(R.id.tv_collect_money,mContext.getString(R.string.money_str,bean.payMoney))
            .setText(R.id.tv_time,bean.actualTime)
            .setText(R.id.tv_code,bean.flowNo)
            .setVisible(R.id.line,position != itemCount - 1)
    }
}
