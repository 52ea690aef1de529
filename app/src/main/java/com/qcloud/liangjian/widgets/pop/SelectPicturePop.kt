/*
 * Offers a bottom-up menu to take a photo, pick from the album or choose a video, plus a close
 * button. Each of the three choice buttons hands the tapped view to the listener from
 * getOnPopWindowViewClick() and then dismisses; close only dismisses, so the caller hears nothing.
 * showVideo lets the caller hide or show the video row after construction.
 */
package com.qcloud.liangjian.widgets.pop

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.qcloud.liangjian.R
import com.qcloud.qclib.base.BasePopupWindow
import com.qcloud.qclib.utils.ScreenUtil

/**
 * 选择图片视频的 PopupWindow
 *
 * @param context
 */
class SelectPicturePop(context: Context) : BasePopupWindow(context) {

    private var mBtnCamera: AppCompatTextView? = null
    private var mBtnAlbum: AppCompatTextView? = null
    private var mBtnVideo: AppCompatTextView? = null
    private var mLayoutVideo: ConstraintLayout? = null

    init {
        // Four fifths of the screen width; multiplying before dividing keeps integer precision,
        // e.g. 1080 * 4 / 5 = 864 pixels.
        width = ScreenUtil.getScreenWidth(mContext) * 4 / 5
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        initView()
    }

    override fun getViewId(): Int = R.layout.pop_select_picture

    override fun getAnimId(): Int = R.style.AnimationPopupWindow_bottom_to_up

    private fun initView() {
        // 拍摄
        mBtnCamera = mView?.findViewById(R.id.btn_camera)
        mBtnCamera?.setOnClickListener {
            getOnPopWindowViewClick()?.onViewClick(it)
            dismiss()
        }

        // 相册
        mBtnAlbum = mView?.findViewById(R.id.btn_album)
        mBtnAlbum?.setOnClickListener {
            getOnPopWindowViewClick()?.onViewClick(it)
            dismiss()
        }

        // 视频
        mLayoutVideo = mView?.findViewById(R.id.layout_video)
        mBtnVideo = mView?.findViewById(R.id.btn_video)
        mBtnVideo?.setOnClickListener {
            getOnPopWindowViewClick()?.onViewClick(it)
            dismiss()
        }

        // 关闭
        mView?.findViewById<AppCompatTextView>(R.id.tv_close)?.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Toggles the whole video container rather than only the button, and GONE also frees the space
     * it took in the layout.
     */
    fun showVideo(isShow: Boolean) {
        mLayoutVideo?.visibility = if (isShow) View.VISIBLE else View.GONE
    }
}
