/*
 * Binds each RecoveryDeviceBean to an item_of_exchange_device row with product image, car number,
 * name, brand and model. Clicks on its single exchange button go to the inherited onHolderClick.
 */
package com.qcloud.liangjian.adapters

import android.content.Context

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.RecoveryDeviceBean
import com.qcloud.qclib.adapter.recyclerview.BaseViewHolder
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter
import com.qcloud.qclib.image.GlideUtil

/**
 * 设备回收
 */
class ExchangeDeviceAdapter(context: Context) : CommonRecyclerAdapter<RecoveryDeviceBean>(context) {

    override fun getViewId(): Int {
        return R.layout.item_of_exchange_device
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val ivProduct = holder.get(R.id.iv_product) as AppCompatImageView
        val bean = mList.get(position)
        GlideUtil.loadImage(
            mContext,
            ivProduct,
            bean.productImage,
            R.mipmap.bmp_product
        )
        // Car number, brand and model are filled into the text_car_code, text_brand and text_model
        // format strings, while the product name is set directly.
        holder.setText(R.id.tv_car_code, mContext.getString(R.string.text_car_code, bean.carNo))
            .setText(R.id.tv_name, bean.productName)
            .setText(R.id.tv_brand, mContext.getString(R.string.text_brand, bean.brandName))
            .setText(R.id.tv_model, mContext.getString(R.string.text_model, bean.modelNo))
        (holder.get(R.id.btn_exchange) as AppCompatTextView).setOnClickListener {
            // The listener is replaced on each bind, so a reused holder reports its current bean
            // and position, and a tap is ignored while onHolderClick is null.
            onHolderClick?.onHolderClick(it, bean, position)
        }
    }

}
