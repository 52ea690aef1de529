/*
 * Shows each message's title, creation time and body text in a list row, with no click handling.
 */
package com.qcloud.liangjian.adapters

import android.content.Context
import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.MessageBean
import com.qcloud.qclib.adapter.recyclerview.BaseViewHolder
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter

/**
 * 消息 adapter
 */
class MessageAdapter(context: Context) : CommonRecyclerAdapter<MessageBean>(context) {


    override fun getViewId(): Int {
        return R.layout.item_of_message
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {

        val messageBean = mList[position]

        // The body sits inside the nested content object. If that object or its text is null, an
        // empty string is used, so the row shows a blank body.
        val messageContent = messageBean.content?.content ?: ""

        holder.setText(R.id.tv_message_title, messageBean.title)
            .setText(R.id.tv_message_time, messageBean.createTime)
            .setText(R.id.tv_message_info, messageContent)

    }

}
