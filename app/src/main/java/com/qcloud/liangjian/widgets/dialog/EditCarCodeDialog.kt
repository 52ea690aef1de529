/*
 * Dialog with one text field: confirm reads the trimmed text into carNo and, only if it is not
 * blank, notifies onDialogBtnClickListener with the clicked view and dismisses. A blank entry
 * shows a toast and keeps the dialog open. Cancel only dismisses, and refreshData can prefill the
 * field.
 */
package com.qcloud.liangjian.widgets.dialog

import android.content.Context

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.qcloud.liangjian.R
import com.qcloud.qclib.base.CommonDialog
import com.qcloud.qclib.toast.QToast
import com.qcloud.qclib.utils.StringUtil

class EditCarCodeDialog(context: Context) :
    CommonDialog(context){

    /**
     * Written only by check, so a listener reading it inside onBtnClick sees the value that just
     * passed validation.
     */
    var carNo = ""

    override fun initDialog() {
        findViewById<ConstraintLayout>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<AppCompatTextView>(R.id.btn_confirm).setOnClickListener {
            if (check()) {
                onDialogBtnClickListener?.onBtnClick(it)
                dismiss()
            }
        }
    }

    private fun check() : Boolean {
        // Null editor text becomes an empty string, which then fails the blank check.
        carNo = findViewById<AppCompatEditText>(R.id.et_car_no).text?.toString()?.trim() ?: ""
        if (StringUtil.isBlank(carNo)) {
            QToast.show(mContext,"请输入车架号")
            return false
        }
        return true
    }

    fun refreshData(carNo: String?) {
        // A null or blank argument leaves the current text untouched; otherwise the cursor is
        // placed after the last character.
        if (StringUtil.isNotBlank(carNo)) {
            findViewById<AppCompatEditText>(R.id.et_car_no).setText(carNo)
            findViewById<AppCompatEditText>(R.id.et_car_no).setSelection(carNo?.length ?: 0)
        }
    }


    override fun getViewId(): Int {
        return R.layout.dialog_edit_car_code
    }
}
