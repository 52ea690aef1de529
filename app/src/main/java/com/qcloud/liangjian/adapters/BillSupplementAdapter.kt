/*
 * Binds BillSupplementBean rows, showing the cost type, the price formatted with money_str, the
 * remarks and the time.
 */
package com.qcloud.liangjian.adapters

import android.content.Context
import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.BillSupplementBean
import com.qcloud.qclib.adapter.recyclerview.BaseViewHolder
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter

class BillSupplementAdapter(context: Context) :
    CommonRecyclerAdapter<BillSupplementBean>(context) {
    override fun getViewId(): Int {
        return R.layout.item_of_bill_supplement
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = mList[position]
        holder.setText(R.id.tv_name, item.costType)
            .setText(R.id.tv_price, mContext.getString(R.string.money_str, item.price))
            .setText(R.id.tv_remark, item.remarks)
            .setText(R.id.tv_time, item.createTime)
            .setVisible(R.id.line, position != itemCount - 1)
    }
}
