/*
 * Dialog offering two actions plus a cancel button. Either action button passes its own view to
 * onDialogBtnClickListener and then dismisses, so the listener must tell the choices apart by view
 * id. Cancel dismisses without a callback.
 */
package com.qcloud.liangjian.widgets.dialog

import android.content.Context

import androidx.appcompat.widget.AppCompatTextView

import com.qcloud.liangjian.R
import com.qcloud.qclib.base.CommonDialog

class FittingFullDialog(context: Context) : CommonDialog(context) {

    override fun initDialog() {
        // Wires both action buttons before the cancel button.
        initView()
        findViewById<AppCompatTextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
    }


    private fun initView() {

        findViewById<AppCompatTextView>(R.id.btn_recovery_full).setOnClickListener {//  恢复满电
            // The listener runs before dismiss, so it still sees the dialog as showing.
            onDialogBtnClickListener?.onBtnClick(it)
            dismiss()
        }

        findViewById<AppCompatTextView>(R.id.btn_recovery_failure).setOnClickListener {//  恢复故障
            onDialogBtnClickListener?.onBtnClick(it)
            dismiss()
        }

    }

    override fun getViewId(): Int {
        return R.layout.dialog_fitting_full
    }

}
