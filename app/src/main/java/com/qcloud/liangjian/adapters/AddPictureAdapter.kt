/*
 * Shows a list of pictures and videos to upload, plus one placeholder item that acts as the add
 * button. onBindViewHolder picks the layout per item: the placeholder shows only the add button,
 * and real items show a thumbnail and a delete icon. Both the add button and the delete icon
 * report to the same onHolderClick listener with the bean and position, so the listener must tell
 * them apart by the clicked view. isCreateDefault lets a caller check whether the placeholder is
 * already in mList.
 */
package com.qcloud.liangjian.adapters

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView

import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.UploadPicBean
import com.qcloud.qclib.adapter.recyclerview.BaseViewHolder
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter
import com.qcloud.qclib.image.GlideUtil

/**
 * isAddVideo only changes the placeholder's label and its text size.
 */
class AddPictureAdapter(
    context: Context,
    private val isAddVideo: Boolean = false
) : CommonRecyclerAdapter<UploadPicBean>(context) {

    override fun getViewId(): Int {
        return R.layout.item_of_add_picture
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val ivPicture: AppCompatImageView = holder.get(R.id.iv_picture)
        val ivDelete: AppCompatImageView = holder.get(R.id.iv_delete)
        val ivVideo:AppCompatImageView = holder.get(R.id.iv_play)
        val btnAdd: LinearLayout = holder.get(R.id.btn_add_picture)
        val bean: UploadPicBean = mList[position]
        // An item with id "-1" is the placeholder for the add button
        if (bean.id == "-1") {
            btnAdd.visibility = View.VISIBLE
            ivPicture.visibility = View.GONE
            ivDelete.visibility = View.GONE
            ivVideo.visibility = View.GONE
            // With video allowed, the label uses the picture-and-video string at 12sp; otherwise
            // it uses the picture string at 14sp.
            if (isAddVideo) {
                holder.setText(R.id.tv_add_name, mContext.getString(R.string.btn_add_picture_and_video))
                    .setTextSize(R.id.tv_add_name, 12F)
            } else {
                holder.setText(R.id.tv_add_name, mContext.getString(R.string.btn_add_picture))
                    .setTextSize(R.id.tv_add_name, 14F)
            }
        } else {
            btnAdd.visibility = View.GONE
            ivPicture.visibility = View.VISIBLE
            ivDelete.visibility = View.VISIBLE
            // Videos load their thumbnail from the local bean.path and show the play icon on top;
            // pictures load from bean.url and hide it.
            if (bean.isVideo) {
                ivVideo.visibility = View.VISIBLE
                GlideUtil.loadImageForFile(mContext, ivPicture, bean.path,
                    R.mipmap.bmp_picture)
            } else {
                ivVideo.visibility = View.GONE
                GlideUtil.loadImage(mContext, ivPicture, bean.url,
                    R.mipmap.bmp_picture)
            }

        }

        // Both listeners are set on every bind, but whichever view was set to GONE above cannot be
        // clicked.
        btnAdd.setOnClickListener {
            onHolderClick?.onHolderClick(
                it,
                bean,
                position
            )
        }
        ivDelete.setOnClickListener {
            onHolderClick?.onHolderClick(
                it,
                bean,
                position
            )
        }
    }

    /**
     * Does a linear scan and returns true at the first bean whose id is "-1"; an empty list
     * returns false.
     */
    fun isCreateDefault(): Boolean {
        for (bean: UploadPicBean in mList) {
            if (bean.id == "-1") {
                return true
            }
        }
        return false
    }
}
