/*
 * Binds AddressBean items into selectable address rows, marks the default address with an icon,
 * and passes edit-button taps to the holder-click listener.
 */
package com.qcloud.liangjian.adapters

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.AddressBean
import com.qcloud.qclib.adapter.recyclerview.BaseViewHolder
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter

/**
 *
 * 描述：选择Address适配器
 */
class SelectAddressAdapter(context: Context) : CommonRecyclerAdapter<AddressBean>(context) {

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val bean = mList[position]
        holder.setText(R.id.tv_tel, bean.userName)
                .setText(R.id.tv_address, bean.fullAddress)
                .setVisible(R.id.iv_default, bean.isDefault == 1)
        // The click reads mList[position] at tap time, so it passes whatever item sits at that
        // index then, which is not necessarily the bean bound here.
        holder.get<AppCompatTextView>(R.id.btn_edit).setOnClickListener {
            getOnHolderClick()?.onHolderClick(it, mList[position], position)
        }
    }

    override fun getViewId() = R.layout.item_of_select_address
}
