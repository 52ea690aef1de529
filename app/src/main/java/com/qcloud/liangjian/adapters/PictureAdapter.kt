/*
 * Binds each UploadPicBean in the list to an item_of_picture row, showing either a still image or
 * a video thumbnail with a play icon. Each item is handled according to its isVideo flag, so one
 * list can hold both kinds.
 */
package com.qcloud.liangjian.adapters

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.UploadPicBean
import com.qcloud.qclib.adapter.recyclerview.BaseViewHolder
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter
import com.qcloud.qclib.image.GlideUtil
import com.qcloud.qclib.utils.ImageUtil

/**
 *
 * 描述：图片适配器
 */
class PictureAdapter(context: Context) : CommonRecyclerAdapter<UploadPicBean>(context) {

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val imgPicture = holder.get<AppCompatImageView>(R.id.iv_picture)
        val bean = mList[position]
        //播放按钮显示
        holder.setVisible(R.id.iv_play, bean.isVideo)
        if (bean.isVideo) {
            // Video thumbnails are built from the url here rather than through Glide, and a null
            // result falls back to the bmp_picture placeholder.
            val bitmap = ImageUtil.getVideoThumb(bean.url)
            if (bitmap != null) {
                imgPicture.setImageBitmap(bitmap)
            } else {
                imgPicture.setImageResource(R.mipmap.bmp_picture)
            }
        } else {
            GlideUtil.loadImage(mContext, imgPicture, bean.url, R.mipmap.bmp_picture)
        }
    }

    override fun getViewId() = R.layout.item_of_picture
}
