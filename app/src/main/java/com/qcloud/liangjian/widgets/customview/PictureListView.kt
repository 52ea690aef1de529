/*
 * Lays out uploaded pictures in a three-column grid and opens a full-screen preview when one is
 * tapped. initViewAndData sets up the adapter, and replaceList hands new pictures to it. If
 * replaceList is called while mAdapter is still null, the list is dropped.
 */
package com.qcloud.liangjian.widgets.customview

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.GridLayoutManager

import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.PictureAdapter
import com.qcloud.liangjian.beans.UploadPicBean
import com.qcloud.qclib.adapter.recyclerview.RecyclerViewUtil
import com.qcloud.qclib.base.BaseLinearLayout
import com.qcloud.qclib.bigimage.ImagePreview

import kotlinx.android.synthetic.main.layout_list.view.*

class PictureListView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseLinearLayout(context, attrs, defStyleAttr) {

    override fun getViewId(): Int = R.layout.layout_list

    private var mAdapter: PictureAdapter? = null

    override fun initViewAndData() {
        mAdapter = PictureAdapter(mContext)
        list_content.layoutManager = GridLayoutManager(mContext, 3)
        RecyclerViewUtil.addGirdItemDecoration(list_content, 3,
                R.dimen.layout_margin, false)
        list_content.adapter = mAdapter
        mAdapter?.setOnItemClickListener { adapterView, view, i, l ->
            val list = mutableListOf<String>()
            // The preview gets every picture's URL in adapter order, with a missing URL becoming
            // an empty string, so index i still matches the tapped cell.
            for (bean in mAdapter!!.mList) {
                list.add(bean.url ?: "")
            }
            // Opens at the tapped picture with the close and download buttons hidden, and with
            // drag-to-close and the page indicator turned on.
            ImagePreview.getInstance()
                    .setContext(mContext)
                    .setImageList(list)
                    .setIndex(i)
                    .setShowCloseButton(false)
                    .setEnableDragClose(true)
                    .setShowDownButton(false)
                    .setShowIndicator(true)
                    .start()
        }
    }

    fun replaceList(list: MutableList<UploadPicBean>?) {
        mAdapter?.replaceList(list)
    }

}
