/*
 * Shows one picture slot per upload bean. Each slot is a TakePictureView given the bean's url (an
 * empty string when it is null), a default icon and its position. The single listener set on the
 * adapter is handed to every slot.
 */
package com.qcloud.liangjian.adapters

import android.content.Context

import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.UploadPicBean
import com.qcloud.liangjian.widgets.customview.TakePictureView
import com.qcloud.qclib.adapter.recyclerview.BaseViewHolder
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter

class TechnologyAdapter(context: Context)
    : CommonRecyclerAdapter<UploadPicBean>(context) {
    override fun getViewId() = R.layout.item_of_engineer_technology
    /**
     * Copied into each view at bind time, so rows bound before this is assigned keep the old
     * listener until they are rebound.
     */
    var onTakePictureClickListener: TakePictureView.OnTakePictureClickListener? = null

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val takePictureView = holder.get<TakePictureView>(R.id.iv_technology)
        takePictureView.refreshImage(mList[position].url ?: "", R.mipmap.icon_technology, position)
        takePictureView.onTakePictureClickListener = onTakePictureClickListener
    }
}
