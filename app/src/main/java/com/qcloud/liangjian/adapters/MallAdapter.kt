/*
 * Shows products in a list. Each row loads the product image with a fallback picture and fills in
 * the name, sales count and price through string resources. The original price appears only when
 * one is set. Cart-icon taps go out through onHolderClick with the product and its position.
 */
package com.qcloud.liangjian.adapters

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.ProductBean
import com.qcloud.qclib.adapter.recyclerview.BaseViewHolder
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter
import com.qcloud.qclib.image.GlideUtil
import com.qcloud.qclib.widget.customview.LineTextView

/**
 * 商城 adapter
 */
class MallAdapter(context: Context) : CommonRecyclerAdapter<ProductBean>(context) {

    override fun getViewId(): Int {
        return R.layout.item_of_mall
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val headImage = holder.get<AppCompatImageView>(R.id.head_image)
        val priceText = holder.get<LineTextView>(R.id.ltv_sale_price)

        val product = mList[position]

        GlideUtil.loadImage(mContext, headImage, product.image, R.mipmap.bmp_product)

        holder.setText(R.id.tv_product_name, product.name)
            .setText(R.id.tv_sale, mContext.getString(R.string.text_sales, product.saleNum))
            .setText(R.id.tv_price, mContext.getString(R.string.money_str, product.price))

        // Rows are reused, so both branches must set the visibility. An originalPrice of 0 or less
        // hides the line instead of showing a zero amount.
        if (product.originalPrice > 0) {
            priceText.visibility = View.VISIBLE
            val originalPriceValue = mContext.getString(R.string.money_str, product.originalPrice)
            priceText.setText(originalPriceValue, 0)
        } else {
            priceText.visibility = View.GONE
        }

        holder.get<AppCompatImageView>(R.id.cart_image).setOnClickListener {
            onHolderClick?.onHolderClick(it, product, position)
        }

    }

}
