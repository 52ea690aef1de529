/*
 * Shows each AttrBean's attr text as one line of the product description, set into
 * tv_product_name, with no click handling.
 */
package com.qcloud.liangjian.adapters

import android.content.Context
import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.AttrBean
import com.qcloud.qclib.adapter.recyclerview.BaseViewHolder
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter

/**
 * 商品说明
 */
class MallInfoAdapter(context: Context) : CommonRecyclerAdapter<AttrBean>(context) {

    override fun getViewId(): Int {
        return R.layout.item_of_mall_info
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val attrValue = mList[position].attr

        holder.setText(R.id.tv_product_name, attrValue)
    }


}
