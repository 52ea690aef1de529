/*
 * Confirmation dialog showing a price formatted through the money_str resource. Confirm dismisses
 * and then notifies onDialogBtnClickListener; cancel only dismisses.
 */
package com.qcloud.liangjian.widgets.dialog

import android.content.Context

import androidx.appcompat.widget.AppCompatTextView

import com.qcloud.liangjian.R
import com.qcloud.qclib.base.CommonDialog

/**
 * @desc :  完成服务Dialog
 **/
class FinishServerDialog(context: Context) : CommonDialog(context) {


    override fun initDialog() {
        findViewById<AppCompatTextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<AppCompatTextView>(R.id.btn_confirm).setOnClickListener {
            dismiss()
            onDialogBtnClickListener?.onBtnClick(it)
        }
    }

    /**
     * The Double goes straight into the format resource, so how it is rounded depends on
     * money_str's format specifier.
     */
    fun refreshOffer(price: Double) {
        findViewById<AppCompatTextView>(R.id.tv_offer).text = mContext.getString(R.string.money_str, price)
    }

    override fun getViewId(): Int {
        return R.layout.dialog_finish_server
    }

}
