/*
 * Shows a plain list of strings, each set as it stands into the row's tv_value, with no click
 * handling.
 */
package com.qcloud.liangjian.adapters

import android.content.Context
import com.qcloud.liangjian.R
import com.qcloud.qclib.adapter.recyclerview.BaseViewHolder
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter

/**
 * 车型选择 adapter
 */
class ModelChildAdapter(context: Context) : CommonRecyclerAdapter<String>(context) {

    override fun getViewId(): Int {
        return R.layout.item_of_car_model_child
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.setText(R.id.tv_value, mList[position])
    }
}
