/*
 * Offers two part-type choices plus cancel. Either choice passes the tapped view to
 * onDialogBtnClickListener and then dismisses. Cancel only dismisses.
 */
package com.qcloud.liangjian.widgets.dialog

import android.content.Context

import com.qcloud.liangjian.R
import com.qcloud.qclib.base.CommonDialog

import kotlinx.android.synthetic.main.dialog_fitting_type.*

class FittingTypeDialog(context: Context): CommonDialog(context) {
    override fun getViewId(): Int {
        return R.layout.dialog_fitting_type
    }

    override fun initDialog() {
        initView()
        btn_cancel.setOnClickListener {
            dismiss()
        }
    }

    private fun initView() {
        btn_vulnerable_parts.setOnClickListener {
            // The listener receives the view itself, so it must check the view's id to tell which
            // choice was made.
            onDialogBtnClickListener?.onBtnClick(it)
            dismiss()
        }

        btn_no_vulnerable_parts.setOnClickListener {
            onDialogBtnClickListener?.onBtnClick(it)
            dismiss()
        }
    }

}
