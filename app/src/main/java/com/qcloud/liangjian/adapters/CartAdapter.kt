/*
 * Binds the products in a cart list, each row showing name, brand, price, an image loaded by
 * GlideUtil with a placeholder, and a NumberControllerView for the quantity. Clicking the
 * selection icon is reported through onHolderClick. refreshSelect flips an item's isSelect and
 * hands the item back through replaceBean so that row shows the new icon. A number-change listener
 * set on the adapter is passed to each row's controller.
 */
package com.qcloud.liangjian.adapters

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.ProductBean
import com.qcloud.liangjian.widgets.customview.NumberControllerView
import com.qcloud.qclib.adapter.recyclerview.BaseViewHolder
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter
import com.qcloud.qclib.image.GlideUtil

class CartAdapter(context: Context) :
    CommonRecyclerAdapter<ProductBean>(context) {

    /**
     * Handed to a row's controller at bind time, so setting it only reaches rows bound afterwards.
     */
    var onNumberChangeListener: NumberControllerView.OnNumberChangeListener? = null

    override fun getViewId(): Int {
        return R.layout.item_of_cart
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = mList[position]
        val mControllerView = holder.get<NumberControllerView>(R.id.layout_number)
        val mSelectView = holder.get<AppCompatImageView>(R.id.iv_select)
        val mImageView = holder.get<AppCompatImageView>(R.id.iv_image)
        val mLapseTv = holder.get<AppCompatTextView>(R.id.tv_lapse)
        holder.setText(R.id.tv_name, item.name)
            .setText(R.id.tv_brand, mContext.getString(R.string.text_brand, item.brand))
            .setText(R.id.tv_price, mContext.getString(R.string.money_str, item.price))
        // Only status 1 shows the selector, with the checked or unchecked icon taken from
        // isSelect. Any other status hides the selector and shows the tv_lapse label instead.
        if (item.status == 1) {
            mSelectView.visibility = View.VISIBLE
            mLapseTv.visibility = View.GONE
            if (item.isSelect) mSelectView.setImageResource(R.mipmap.icon_check)
            else mSelectView.setImageResource(R.mipmap.icon_no_check)
        } else {
            mSelectView.visibility = View.GONE
            mLapseTv.visibility = View.VISIBLE
        }
        GlideUtil.loadImage(mContext, mImageView, item.image, R.mipmap.bmp_product)
        // The controller gets both the item and its position, so a number change can be traced
        // back to its row.
        mControllerView.setNumber(item, position)
        mSelectView.setOnClickListener {
            if (onHolderClick != null) onHolderClick!!.onHolderClick(it, item, position)
        }
        // Stock checking is switched off on every cart row's controller.
        mControllerView.isCheckStock = false
        mControllerView.onNumberChangeListener = onNumberChangeListener
    }

    /**
     * A position at or past the list size is ignored. Otherwise isSelect is flipped, for example
     * from false to true, and the item is passed to replaceBean at the same position.
     */
    fun refreshSelect(position: Int) {
        if (position < mList.size) {
            val item = mList[position]
            item.isSelect = !item.isSelect
            replaceBean(position, item)
        }
    }
}
