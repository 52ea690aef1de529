/*
 * Binds each DeviceBean to an item_of_device row with product image, car number, name, brand and
 * model. Clicks on the edit button go to the inherited onHolderClick with the bean and its
 * position.
 */
package com.qcloud.liangjian.adapters

import android.content.Context

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.DeviceBean
import com.qcloud.qclib.adapter.recyclerview.BaseViewHolder
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter
import com.qcloud.qclib.image.GlideUtil

/**
 * 商品适配器
 */
class DeviceAdapter(context: Context) : CommonRecyclerAdapter<DeviceBean>(context) {

    override fun getViewId(): Int {
        return R.layout.item_of_device
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val ivProduct = holder.get(R.id.iv_product) as AppCompatImageView
        val bean = mList.get(position)
        GlideUtil.loadImage(
            mContext,
            ivProduct,
            bean.productImageUrl,
            R.mipmap.bmp_product
        )
        // The edit button is visible only when offPlatform is 0, but its listener is still set on
        // every bind.
        holder.setText(R.id.tv_car_code, mContext.getString(R.string.text_car_code, bean.carNo))
            .setText(R.id.tv_name, bean.productName)
            .setText(R.id.tv_brand, mContext.getString(R.string.text_brand, bean.brandName))
            .setText(R.id.tv_model, mContext.getString(R.string.text_model, bean.modelNo))
            .setVisible(R.id.btn_edit, bean.offPlatform == 0)
        (holder.get(R.id.btn_edit) as AppCompatTextView).setOnClickListener {
            // onHolderClick is nullable, so a click does nothing when no receiver is set.
            onHolderClick?.onHolderClick(it, bean, position)
        }
    }

}
