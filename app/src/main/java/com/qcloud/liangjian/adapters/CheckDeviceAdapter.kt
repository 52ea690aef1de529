/*
 * Binds each CheckDeviceBean to an item_of_check_device row with product image, car number, name,
 * brand and model, then picks the result text and action buttons from checkStatus. All four
 * buttons forward to the inherited onHolderClick with the clicked view, the bean and its position,
 * so the receiver tells them apart by view id. isInList searches the same mList by car number for
 * a result string.
 */
package com.qcloud.liangjian.adapters

import android.content.Context

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.CheckDeviceBean
import com.qcloud.qclib.adapter.recyclerview.BaseViewHolder
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter
import com.qcloud.qclib.image.GlideUtil
import com.qcloud.qclib.utils.StringUtil

/**
 * 商品适配器
 */
class CheckDeviceAdapter(context: Context) : CommonRecyclerAdapter<CheckDeviceBean>(context) {

    override fun getViewId(): Int {
        return R.layout.item_of_check_device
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
        holder.setText(R.id.tv_car_code, mContext.getString(R.string.text_car_code, bean.carNo))
            .setText(R.id.tv_name, bean.productName)
            .setText(R.id.tv_brand, mContext.getString(R.string.text_brand, bean.brandName))
            .setText(R.id.tv_model, mContext.getString(R.string.text_model, bean.modelNo))
        // 0: 检测不通过, 1: 检测通过, 其他: 未检测
        when(bean.checkStatus){
            // Failed: the result shows in the accent colour with handleMethodName, and the button
            // row appears only when handleMethod is 0.
            0 -> {
                holder.setVisible(R.id.layout_result, true)
                    .setVisible(R.id.layout_btn, bean.handleMethod == 0)
                    .setTextColor(R.id.tv_result, ContextCompat.getColor(mContext, R.color.colorAccent))
                    .setText(R.id.tv_result, mContext.getString(R.string.text_check_no_pass, bean.handleMethodName))
            }
            1 -> {
                // Passed: the result shows in the title colour and the buttons are hidden whatever
                // handleMethod holds.
                holder.setVisible(R.id.layout_result, true)
                    .setVisible(R.id.layout_btn, false)
                    .setTextColor(R.id.tv_result, ContextCompat.getColor(mContext, R.color.colorTitle))
                    .setText(R.id.tv_result, mContext.getString(R.string.text_check_pass))
            }
            else -> {
                // Any other status, for example 2 or -1, hides the result and shows the buttons.
                holder.setVisible(R.id.layout_result, false)
                    .setVisible(R.id.layout_btn, true)
            }
        }


        (holder.get(R.id.btn_edit) as AppCompatTextView).setOnClickListener {
            // Listeners are set again on every bind, so a recycled holder reports the bean and
            // position it currently shows.
            onHolderClick?.onHolderClick(it, bean, position)
        }
        (holder.get(R.id.btn_ok) as AppCompatTextView).setOnClickListener {
            onHolderClick?.onHolderClick(it, bean, position)
        }
        (holder.get(R.id.btn_no) as AppCompatTextView).setOnClickListener {
            onHolderClick?.onHolderClick(it, bean, position)
        }
        (holder.get(R.id.btn_get_detail) as AppCompatTextView).setOnClickListener {
            onHolderClick?.onHolderClick(it, bean, position)
        }
    }

    fun isInList(result: String): CheckDeviceBean?{
        for(bean in mList){
            // Stops at the first bean whose carNo matches, so later beans with the same car number
            // are never checked.
            if(StringUtil.isEquals(bean.carNo, result)){
                // Example: checkStatus 1, or 0 with handleMethod 0, gives null, while checkStatus
                // 0 with handleMethod 1, or an unchecked status, returns the bean.
                if(bean.checkStatus == 1 || (bean.checkStatus == 0 && bean.handleMethod == 0)){
                    return null
                }
                return bean
            }
        }
        // A missing car or an empty list also gives null, so null alone does not tell a missing
        // car from a finished one.
        return null
    }

}
