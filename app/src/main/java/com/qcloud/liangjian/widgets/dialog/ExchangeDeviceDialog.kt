/*
 * Confirmation dialog that shows an old and a new device label, each inserted into its own format
 * string. Confirm dismisses and then notifies onDialogBtnClickListener with the clicked view;
 * cancel only dismisses.
 */
package com.qcloud.liangjian.widgets.dialog

import android.content.Context

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.qcloud.liangjian.R
import com.qcloud.qclib.base.CommonDialog

/**
 * @desc : 换机设备 Dialog
 **/
class ExchangeDeviceDialog(context: Context) : CommonDialog(context) {


    override fun initDialog() {
        findViewById<ConstraintLayout>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<AppCompatTextView>(R.id.btn_confirm).setOnClickListener {
            // The dialog is dismissed before the listener runs, the reverse of the edit dialogs,
            // which notify first.
            dismiss()
            onDialogBtnClickListener?.onBtnClick(it)
        }
    }

    /**
     * Only changes the two labels; it can be called again to replace both.
     */
    fun bindData(oldDevice : String, newDevice : String) {
        findViewById<AppCompatTextView>(R.id.tv_old_device).text = mContext.getString(R.string.text_old_device, oldDevice)
        findViewById<AppCompatTextView>(R.id.tv_recovery_device).text = mContext.getString(R.string.text_recovery_device, newDevice)
    }


    override fun getViewId(): Int {
        return R.layout.dialog_exchange_device
    }

}
