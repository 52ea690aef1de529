/*
 * Binds ProductBean items into item_of_product rows with image, name, brand, price and quantity,
 * and passes after-sales button taps to the registered holder-click listener. The caller sets
 * isShowAfterSales before binding to decide whether each row's button visibility follows that
 * row's apply flag.
 */
package com.qcloud.liangjian.adapters

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.ProductBean
import com.qcloud.qclib.adapter.recyclerview.BaseViewHolder
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter
import com.qcloud.qclib.image.GlideUtil

/**
 *
 * 描述：产品适配器
 */
class ProductAdapter(context: Context) : CommonRecyclerAdapter<ProductBean>(context) {

    /**
     * Binding changes the after-sales button's visibility only when this is true; when it is
     * false, the button keeps whatever visibility the row view already has.
     */
    var isShowAfterSales = false
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val imgProduct = holder.get<AppCompatImageView>(R.id.iv_product)
        val btnAfterSales = holder.get<AppCompatTextView>(R.id.btn_after_sales)

        val bean = mList[position]
        GlideUtil.loadImage(mContext, imgProduct, bean.image, R.mipmap.bmp_product)
        holder.setText(R.id.tv_name, bean.name)
                .setText(R.id.tv_brand, mContext.getString(R.string.text_brand, bean.brand))
                .setText(R.id.tv_price_str, mContext.getString(R.string.money_str, bean.price))
                .setText(R.id.tv_number, mContext.getString(R.string.text_number, bean.number))

        if (isShowAfterSales) {
            holder.setVisible(R.id.btn_after_sales, bean.apply)
        }
        // The listener is attached on every bind, whether the button is shown or not.
        btnAfterSales.setOnClickListener {
            getOnHolderClick()?.onHolderClick(it, bean, position)
        }
    }

    override fun getViewId() = R.layout.item_of_product
}
