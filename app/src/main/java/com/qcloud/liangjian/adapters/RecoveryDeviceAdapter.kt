/*
 * Binds RecoveryDeviceBean items into recovery-device rows and lets callers look up an unfinished
 * device by its car number. Each row shows device details and a result tag chosen from completion.
 * It also has two buttons, and taps on either one go to the same holder-click listener along with
 * the tapped view, so the listener tells the two actions apart by that view.
 */
package com.qcloud.liangjian.adapters

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.RecoveryDeviceBean
import com.qcloud.qclib.adapter.recyclerview.BaseViewHolder
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter
import com.qcloud.qclib.image.GlideUtil
import com.qcloud.qclib.utils.StringUtil

/**
 *
 * 描述：回收设备适配器
 */
class RecoveryDeviceAdapter(context: Context) : CommonRecyclerAdapter<RecoveryDeviceBean>(context) {

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val imgDevice = holder.get<AppCompatImageView>(R.id.iv_device)
        val bean = mList[position]
        GlideUtil.loadImage(mContext, imgDevice, bean.productImage, R.mipmap.bmp_product)

        holder.setText(R.id.tv_car_code, mContext.getString(R.string.text_car_code, bean.carNo))
                .setText(R.id.tv_name, bean.productName)
                .setText(R.id.tv_brand, mContext.getString(R.string.text_brand, bean.brandName))
                .setText(R.id.tv_model, mContext.getString(R.string.text_model, bean.modelNo))
        // completion  1表示是成品，0表示废品，-1表示未完成
        when (bean.completion) {
            // Only 0 and 1 show the result tag, in the accent and title colours respectively. The
            // else branch hides the tag for -1 or any other value, so a recycled row does not keep
            // a tag from an earlier item.
            0 -> holder.setVisible(R.id.layout_result, true)
                    .setTextColor(R.id.tv_result, ContextCompat.getColor(mContext, R.color.colorAccent))
                    .setText(R.id.tv_result, mContext.getString(R.string.tag_recovery_failure))
            1 -> holder.setVisible(R.id.layout_result, true)
                    .setTextColor(R.id.tv_result, ContextCompat.getColor(mContext, R.color.colorTitle))
                    .setText(R.id.tv_result, mContext.getString(R.string.tag_recovery_full))
            else -> holder.setVisible(R.id.layout_result, false)
        }
        holder.get<AppCompatTextView>(R.id.btn_exchange).setOnClickListener {
            getOnHolderClick()?.onHolderClick(it, bean, position)
        }
        holder.get<AppCompatTextView>(R.id.btn_get_detail).setOnClickListener {
            getOnHolderClick()?.onHolderClick(it, bean, position)
        }
    }

    /**
     * Scans mList in order and returns the first bean whose carNo equals result and whose
     * completion is below 0, or null if none matches. For example, with result "A1" and rows [A1
     * with completion 1, A1 with completion -1], it skips the finished first row and returns the
     * second.
     */
    fun isInList(result: String): RecoveryDeviceBean? {
        for (bean in mList) {
            if (StringUtil.isEquals(bean.carNo, result) && bean.completion < 0) {
                return bean
            }
        }
        return null
    }

    override fun getViewId() = R.layout.item_of_recovery_device

}
