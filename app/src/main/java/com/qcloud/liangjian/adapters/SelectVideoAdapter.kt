/*
 * Binds VideoBean items into video rows showing a preview, size and duration, and passes play-icon
 * taps to the holder-click listener.
 */
package com.qcloud.liangjian.adapters

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.VideoBean
import com.qcloud.qclib.adapter.recyclerview.BaseViewHolder
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter
import com.qcloud.qclib.image.GlideUtil

/**
 *
 * 描述：选择视频适配器
 */
class SelectVideoAdapter(context: Context) : CommonRecyclerAdapter<VideoBean>(context) {

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val ivVideo = holder.get<AppCompatImageView>(R.id.iv_video)
        val bean = mList[position]
        // The preview is loaded from the local file path rather than a url, with bmp_picture as
        // the placeholder.
        GlideUtil.loadImageForFile(mContext, ivVideo, bean.path, R.mipmap.bmp_picture)
        holder.setText(R.id.tv_size, bean.sizeValue)
                .setText(R.id.tv_duration, bean.durationValue)

        // Only the play icon gets a listener in this method; taps elsewhere on the row are not
        // forwarded here.
        holder.get<AppCompatImageView>(R.id.iv_play).setOnClickListener {
            getOnHolderClick()?.onHolderClick(it, bean, position)
        }
    }

    override fun getViewId() = R.layout.item_of_video
}
