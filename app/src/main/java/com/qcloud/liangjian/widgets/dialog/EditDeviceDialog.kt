/*
 * Dialog with three text fields for car number, brand and model. Confirm trims all three into
 * public properties, checks them in that order and stops at the first blank one with its own hint
 * toast. Only when all are filled is onDialogBtnClickListener called with the clicked view and the
 * dialog dismissed. refreshData fills all three fields.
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

class EditDeviceDialog(context: Context) :
    CommonDialog(context){

    /**
     * All three are overwritten on every confirm press, even one that fails validation, so they
     * hold complete data only inside the listener call.
     */
    var carNo = ""
    var brand = ""
    var model = ""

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
        carNo = findViewById<AppCompatEditText>(R.id.et_car_no).text?.toString()?.trim() ?: ""
        brand = findViewById<AppCompatEditText>(R.id.et_brand).text?.toString()?.trim() ?: ""
        model = findViewById<AppCompatEditText>(R.id.et_model).text?.toString()?.trim() ?: ""
        // Only the first blank field is reported; fixing it and confirming again reveals the next.
        if (StringUtil.isBlank(carNo)) {
            QToast.show(mContext,R.string.hint_input_car_no)
            return false
        }
        if (StringUtil.isBlank(brand)) {
            QToast.show(mContext,R.string.hint_input_brand)
            return false
        }
        if (StringUtil.isBlank(model)) {
            QToast.show(mContext,R.string.hint_input_model)
            return false
        }
        return true
    }

    /**
     * Overwrites every field unconditionally, including with empty strings, and puts the cursor at
     * the end of only the car number field.
     */
    fun refreshData(carNo: String, brand: String, model: String) {
        findViewById<AppCompatEditText>(R.id.et_car_no).setText(carNo)
        findViewById<AppCompatEditText>(R.id.et_car_no).setSelection(carNo.length)
        findViewById<AppCompatEditText>(R.id.et_brand).setText(brand)
        findViewById<AppCompatEditText>(R.id.et_model).setText(model)
    }


    override fun getViewId(): Int {
        return R.layout.dialog_edit_device
    }
}
