/*
 * Shows service areas as rows of key-value beans, each displaying its value beside a cancel icon.
 * Taps on that icon go to the shared holder-click listener with the bean and its position.
 * isInList lets callers test whether a key is already in the list.
 */
package com.qcloud.liangjian.adapters

import android.content.Context

import androidx.appcompat.widget.AppCompatImageView

import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.KeyValueBean
import com.qcloud.qclib.adapter.recyclerview.BaseViewHolder
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter
import com.qcloud.qclib.utils.StringUtil

class ServiceAreaAdapter(context: Context)
    : CommonRecyclerAdapter<KeyValueBean>(context) {
    override fun getViewId() = R.layout.item_of_service_area

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val bean = mList[position]
        holder.setText(R.id.tv_name, bean.value)
                .get<AppCompatImageView>(R.id.iv_cancel).setOnClickListener {
                    // The listener is optional; when none is set, tapping the cancel icon does
                    // nothing.
                    if (null != onHolderClick) {
                        onHolderClick!!.onHolderClick(it, bean, position)
                    }
                }
    }

    /**
     * Linear scan comparing keys only, so a bean with the same key but a different value still
     * counts as present; an empty list returns false.
     */
    fun isInList(key: String): Boolean {
        for (bean in mList) {
            if (StringUtil.isEquals(key, bean.key)) {
                return true
            }
        }
        return false
    }
}
