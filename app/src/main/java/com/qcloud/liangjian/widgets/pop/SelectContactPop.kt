/*
 * Offers a full-width bottom-up choice between calling by phone and chatting online. Both buttons
 * close the window first and then pass the tapped view to the listener from
 * getOnPopWindowViewClick(), so the caller tells the two choices apart by the view's id.
 */
package com.qcloud.liangjian.widgets.pop

import android.content.Context
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView

import com.qcloud.liangjian.R
import com.qcloud.qclib.base.BasePopupWindow

/**
 * 微聊还是拨打电话的 PopupWindow
 *
 * @param context
 */
class SelectContactPop(context: Context) : BasePopupWindow(context) {

    init {
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        initView()
    }

    override fun getViewId(): Int = R.layout.pop_select_contact

    override fun getAnimId(): Int = R.style.AnimationPopupWindow_bottom_to_up

    private fun initView() {

        // 拨打电话
        mView?.findViewById<AppCompatTextView>(R.id.btn_call_tel)?.setOnClickListener {
            // Dismissing before the callback means the window is already closed when the caller
            // reacts.
            dismiss()
            getOnPopWindowViewClick()?.onViewClick(it)
        }

        // 在线聊天
        mView?.findViewById<AppCompatTextView>(R.id.btn_chat_online)?.setOnClickListener {
            dismiss()
            getOnPopWindowViewClick()?.onViewClick(it)
        }
    }

}
