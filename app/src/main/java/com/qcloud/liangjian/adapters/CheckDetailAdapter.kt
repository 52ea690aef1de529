/*
 * Binds CheckRecordBean entries to check-detail rows. Each row shows the remarks, the time, an
 * optional handle-method line, and a picture list passed to PictureListView.
 */
package com.qcloud.liangjian.adapters

import android.content.Context
import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.CheckRecordBean
import com.qcloud.liangjian.widgets.customview.PictureListView
import com.qcloud.qclib.adapter.recyclerview.BaseViewHolder
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter

class CheckDetailAdapter(context: Context) : CommonRecyclerAdapter<CheckRecordBean>(context) {
    override fun getViewId(): Int {
        return R.layout.item_of_check_detail
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val mPictureView = holder.get<PictureListView>(R.id.lv_picture)
        val item = mList[position]
        holder.setText(R.id.tv_remark, item.remarks)
            .setText(R.id.tv_time, item.createTime)
        // Only statusCheck 0 shows the handle method, labelled "处理方法" through text_tag_value. Any
        // other value hides the line and clears its text, so a recycled row does not keep an
        // earlier item's method.
        if (item.statusCheck == 0) {
            holder.setVisible(R.id.tv_handle_method, true)
                .setText(
                    R.id.tv_handle_method,
                    mContext.getString(
                        R.string.text_tag_value,
                        "处理方法",
                        item.handleMethodName
                    )
                )
        } else {
            holder.setVisible(R.id.tv_handle_method, false)
                .setText(R.id.tv_handle_method, "")
        }
        // The picture list is replaced on every bind, so a recycled row shows only the current
        // item's pictures.
        mPictureView.replaceList(item.picture)
    }
}
