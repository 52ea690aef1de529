/*
 * Binds tag/value pairs into rows and shows the divider only when the bean's isShowLine flag is
 * set, so the caller decides where dividers appear.
 */
package com.qcloud.liangjian.adapters

import android.content.Context

import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.TagValueBean
import com.qcloud.qclib.adapter.recyclerview.BaseViewHolder
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter

class AfterSalesInfoAdapter(context: Context) : CommonRecyclerAdapter<TagValueBean>(context) {

    override fun getViewId(): Int = R.layout.item_of_after_sales_info

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val bean = mList[position]
        holder.setText(R.id.tv_tag, bean.tag)
            .setText(R.id.tv_value, bean.value)
            .setVisible(R.id.line, bean.isShowLine)
    }
}
