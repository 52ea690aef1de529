/*
 * Binds each FittingInfoBean in the adapter's list to one row showing its name, type, price, count
 * and pictures.
 */
package com.qcloud.liangjian.adapters

import android.content.Context

import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.FittingInfoBean
import com.qcloud.liangjian.widgets.customview.PictureListView
import com.qcloud.qclib.adapter.recyclerview.BaseViewHolder
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter
import com.qcloud.qclib.utils.StringUtil

/**
 * 配件信息
 */
class FittingAdapter(context: Context) : CommonRecyclerAdapter<FittingInfoBean>(context) {

    override fun getViewId(): Int {
        return R.layout.item_of_fitting
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        //配件图片
        val picList = holder.get(R.id.layout_pictures) as PictureListView
        val bean = mList.get(position)
        // The type row is hidden when partTypeName is blank, and the price row is hidden unless
        // partPrice is above 0. tv_price is still filled in either way, so a price of 0 is set on
        // the text view but not shown.
        holder.setText(R.id.tv_name, bean.partName)
            .setText(R.id.tv_type, bean.partTypeName)
            .setVisible(R.id.layout_type, StringUtil.isNotBlank(bean.partTypeName))
            .setVisible(R.id.layout_price, bean.partPrice > 0)
            .setText(R.id.tv_price, mContext.getString(R.string.money_str, bean.partPrice))
            .setText(R.id.tv_count, bean.partCount.toString())
        // Replaced on every bind so a recycled row does not keep another part's pictures.
        picList.replaceList(bean.pictureList)
    }

}
