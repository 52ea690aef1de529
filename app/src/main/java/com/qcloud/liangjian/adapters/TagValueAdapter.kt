/*
 * Binds tag-value pairs into rows. For each item it picks the value's text colour and chooses
 * whether the value is shown as plain text or formatted through an HTML string resource.
 */
package com.qcloud.liangjian.adapters

import android.content.Context

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.TagValueBean
import com.qcloud.qclib.adapter.recyclerview.BaseViewHolder
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter
import com.qcloud.qclib.utils.ApiReplaceUtil

class TagValueAdapter(context: Context)
    : CommonRecyclerAdapter<TagValueBean>(context) {
    override fun getViewId() = R.layout.item_of_tag_value

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val tvValue = holder.get<AppCompatTextView>(R.id.tv_value)
        val bean = mList[position]
        holder.setText(R.id.tv_tag, bean.tag)
        // Both branches set a colour each time, so a recycled row never keeps the previous item's
        // custom colour.
        if (bean.isOtherColor) {
            tvValue.setTextColor(ContextCompat.getColor(mContext, bean.colorRes))
        } else {
            tvValue.setTextColor(ContextCompat.getColor(mContext, R.color.colorTitle))
        }
        if (bean.isHtml) {
            // bean.value is placed into the htmlRes format string before the HTML is parsed, so
            // htmlRes's placeholder decides where the value appears.
            tvValue.text = ApiReplaceUtil.fromHtml(mContext.getString(bean.htmlRes, bean.value))
        } else {
            tvValue.text = bean.value
        }
    }
}
