/*
 * Offers repair or resend as handling choices. Either button passes the tapped view to
 * onDialogBtnClickListener and then dismisses, while cancel only dismisses. isChange lets the
 * caller hide or show the resend choice.
 */
package com.qcloud.liangjian.widgets.dialog

import android.content.Context
import android.view.View

import com.qcloud.liangjian.R
import com.qcloud.qclib.base.CommonDialog

import kotlinx.android.synthetic.main.dialog_handle_method.*

import timber.log.Timber

class HandleMethodDialog(context: Context): CommonDialog(context) {
    override fun getViewId(): Int {
        return R.layout.dialog_handle_method
    }

    override fun initDialog() {
        initView()
        btn_cancel.setOnClickListener {
            dismiss()
        }
    }

    private fun initView() {
        btn_repair.setOnClickListener {
            onDialogBtnClickListener?.onBtnClick(it)
            dismiss()
        }

        btn_resend.setOnClickListener {
            onDialogBtnClickListener?.onBtnClick(it)
            dismiss()
        }
    }

    /**
     * isChange 为 1 时隐藏 btn_resend，否则显示
     */
    fun isChange(isChange: Int) {
        Timber.e("isChange == $isChange")
        // Only exactly 1 hides resend, so 0 or 2 both show it. GONE also removes the button's
        // layout space, not just its drawing.
        if(isChange == 1){
            btn_resend.visibility = View.GONE
        }else{
            btn_resend.visibility = View.VISIBLE
        }
    }
}
