/*
 * A form widget that shows either an add-picture prompt or a captured picture. Camera, album and
 * delete requests go to an OnTakePictureClickListener, which does the work. The caller sends
 * results back through refreshImage, which stores the image and its position. Those two fields
 * decide whether tapping the picture opens a preview and which position a delete reports. The
 * picture-source popup and the delete dialog are each built on first use and then reused. When the
 * view is registered as a lifecycle observer, it dismisses a showing popup when the host stops.
 */
package com.qcloud.liangjian.widgets.customview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.qcloud.liangjian.R
import com.qcloud.liangjian.widgets.dialog.TipDialog
import com.qcloud.liangjian.widgets.pop.SelectPicturePop
import com.qcloud.qclib.base.BaseLinearLayout
import com.qcloud.qclib.base.BasePopupWindow
import com.qcloud.qclib.base.CommonDialog
import com.qcloud.qclib.bigimage.ImagePreview
import com.qcloud.qclib.image.GlideUtil
import com.qcloud.qclib.utils.StringUtil

/**
 * 拍照
 */
class TakePictureView @JvmOverloads constructor(
        context: Context, set: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseLinearLayout(context, set, defStyleAttr), LifecycleObserver {

    /**
     * Built on the first tap of the add area and reused after that; stop() dismisses it if it is
     * showing.
     */
    private var mPicturePop: SelectPicturePop? = null
    private var mDeleteDialog: TipDialog? = null
    var onTakePictureClickListener: OnTakePictureClickListener? = null
    init {
        initView(set)
    }

    /**
     * Written only by refreshImage; a blank value means there is no picture, so tapping iv_picture
     * does nothing.
     */
    private var currImage = ""
    /**
     * This is the position passed to onDelete; it stays -1 until refreshImage is called for the
     * first time.
     */
    private var currPosition = -1

    override fun initViewAndData() {
        findViewById<AppCompatImageView>(R.id.iv_picture).setOnClickListener {
            // The preview opens only for a non-blank image, with the close and download buttons
            // hidden and drag-to-close turned on.
            if (StringUtil.isNotBlank(currImage)) {
                ImagePreview.getInstance()
                        .setContext(mContext)
                        .setImage(currImage)
                        .setShowCloseButton(false)
                        .setEnableDragClose(true)
                        .setShowDownButton(false)
                        .start()
            }
        }
        findViewById<AppCompatImageView>(R.id.iv_delete).setOnClickListener { showDeleteDialog() }
        findViewById<ConstraintLayout>(R.id.layout_add_picture).setOnClickListener {
            if (mPicturePop == null) {
                initSelectPicturePop()
            }
            // The popup is placed at the bottom of the window with no offset.
            mPicturePop?.showAtLocation(findViewById<AppCompatImageView>(R.id.iv_picture), Gravity.BOTTOM, 0, 0)
        }
    }

    override fun getViewId() = R.layout.layout_take_picture

    private fun initView(attrs: AttributeSet?) {
        // Without XML attributes the layout keeps its own tip text and icon; when attributes are
        // given, a missing tip or icon falls back to tag_upload_id_card_main and
        // icon_id_card_main.
        attrs?.let {
            mContext.obtainStyledAttributes(it, R.styleable.TakePicture).apply {
                try {
                    val tipRes = getResourceId(R.styleable.TakePicture_tip, R.string.tag_upload_id_card_main)
                    val iconRes = getResourceId(R.styleable.TakePicture_icon, R.mipmap.icon_id_card_main)
                    findViewById<AppCompatTextView>(R.id.tv_tip).setText(tipRes)
                    findViewById<AppCompatImageView>(R.id.iv_add_picture).setImageResource(iconRes)
                } finally {
                    // Recycled in finally, so the TypedArray is released even if a view lookup or
                    // a set call throws.
                    recycle()
                }
            }
        }
    }

    /**
     * 选择图片
     */
    private fun initSelectPicturePop() {
        mPicturePop = SelectPicturePop(mContext)
        mPicturePop?.onPopWindowViewClick = object : BasePopupWindow.OnPopWindowViewClick {
            override fun onViewClick(view: View) {
                // Only the camera and album buttons are passed on; any other click inside the
                // popup is ignored here.
                when(view.id) {
                    R.id.btn_camera -> onTakePictureClickListener?.onCamera()
                    R.id.btn_album -> onTakePictureClickListener?.onAlbum()
                }
            }
        }
    }

    /**
     * 删除对话框
     */
    private fun showDeleteDialog() {
        if (mDeleteDialog == null) {
            mDeleteDialog = TipDialog(mContext).apply {
                setTitleRes(R.string.tip_title)
                setTipRes(R.string.tip_delete_picture)
                setCancelBtn(R.string.btn_cancel)
                setConfirmBtn(R.string.btn_ok)
            }
        }
        // The listener reads currPosition when the button is clicked, so the position reported is
        // whatever refreshImage stored last.
        mDeleteDialog?.setOnDialogBtnClickListener(object : CommonDialog.OnDialogBtnClickListener {
            override fun onBtnClick(view: View) {
                when(view.id) {
                    // Only confirm reports a delete; the view keeps showing its picture until
                    // refreshImage is called with a blank image.
                    R.id.btn_confirm -> onTakePictureClickListener?.onDelete(currPosition)
                }
            }
        })
        mDeleteDialog?.show()
    }

    fun setTip(tipRes: Int) {
        findViewById<AppCompatTextView>(R.id.tv_tip).setText(tipRes)
    }

    /**
     * 刷新数据
     */
    fun refreshImage(image: String, errRes: Int, position: Int) {
        currPosition = position
        currImage = image
        // Example: refreshImage("", res, 2) shows the add area and hides the picture, while a
        // non-blank path hides the add area and loads the image with rounding 4 and errRes as the
        // fallback.
        if (StringUtil.isNotBlank(image)) {
            findViewById<ConstraintLayout>(R.id.layout_add_picture).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.layout_picture).visibility = View.VISIBLE
            GlideUtil.loadRoundedImage(mContext, findViewById(R.id.iv_picture), image, errRes, 4)
        } else {
            findViewById<ConstraintLayout>(R.id.layout_add_picture).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.layout_picture).visibility = View.GONE
        }
    }

    /**
     * 清除数据
     */
    fun clearData(errRes: Int) {
        // This only swaps the drawable; currImage, currPosition and which layout is visible are
        // left unchanged.
        findViewById<AppCompatImageView>(R.id.iv_picture).setImageResource(errRes)
    }

    /**
     * 停止Activity
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun stop() {
        // The == true check treats a popup that was never built as not showing.
        if (mPicturePop?.isShowing() == true) {
            mPicturePop?.dismiss()
        }
    }

    interface OnTakePictureClickListener {
        fun onCamera()
        fun onAlbum()
        fun onDelete(position: Int)
    }


}
