/*
 * Shows a bottom-up invoice form where the user picks a personal or unit invoice and enters a
 * title, a tax identifier (unit only) and a phone number. Choosing a type flips isPersonal, swaps
 * the two radio buttons and shows or hides the identifier row. Submitting runs check(), which
 * copies the trimmed inputs into the public title, identifier and phone properties. Only if every
 * rule passes is the listener from getOnPopWindowViewClick() given the submit view and the window
 * closed, so the caller reads those properties inside its click callback. Closing passes the close
 * view to the same listener before dismissing.
 */
package com.qcloud.liangjian.widgets.pop

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RadioButton

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.qcloud.liangjian.R
import com.qcloud.qclib.base.BasePopupWindow
import com.qcloud.qclib.toast.QToast
import com.qcloud.qclib.utils.StringUtil
import com.qcloud.qclib.utils.ValidateUtil

/**
 * 开发票弹窗
 */
class OpenInvoicePop (context: Context) : BasePopupWindow(context) {

    private var tvContent: AppCompatTextView? = null

    private var rbUnit: RadioButton? = null
    private var rbPersonal: RadioButton? = null
    private var layoutIdentifier: ConstraintLayout? = null

    private var etTitle: AppCompatEditText? = null
    private var etIdentifier: AppCompatEditText? = null
    private var etPhone: AppCompatEditText? = null


    /**
     * Starts true, matching the personal choice; check() skips the identifier rule only while it
     * is true.
     */
    var isPersonal: Boolean = true
    /**
     * Filled by check() on each submit attempt, so before the first submit these hold empty
     * strings.
     */
    var title: String = ""
    var identifier: String = ""
    var phone: String = ""

    init {
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        initView()
    }

    override fun getViewId(): Int = R.layout.pop_open_invoice

    override fun getAnimId(): Int = R.style.AnimationPopupWindow_bottom_to_up

    private fun initView() {
        // 关闭
        mView?.findViewById<AppCompatTextView>(R.id.tv_close)?.setOnClickListener {
            getOnPopWindowViewClick()?.onViewClick(it)
            dismiss()
        }

        // 提交
        mView?.findViewById<AppCompatTextView>(R.id.tv_submit)?.setOnClickListener {
            if (check()) {
                getOnPopWindowViewClick()?.onViewClick(it)
                dismiss()
            }
        }

        // Tapping the type that is already chosen leaves the row visibility alone but still sets
        // both radio states again.
        mView?.findViewById<FrameLayout>(R.id.btn_personal)?.setOnClickListener {
            if (!isPersonal) {
                isPersonal = true
                layoutIdentifier?.visibility = View.GONE
            }
            rbPersonal?.isChecked = true
            rbUnit?.isChecked = false

        }

        mView?.findViewById<FrameLayout>(R.id.btn_unit)?.setOnClickListener {
            if (isPersonal) {
                isPersonal = false
                layoutIdentifier?.visibility = View.VISIBLE
            }
            rbPersonal?.isChecked = false
            rbUnit?.isChecked = true
        }

        // These lookups come after the listeners are attached, but the lambdas only read the
        // fields when tapped, by which time they are set.
        rbPersonal = mView?.findViewById(R.id.rb_personal)
        rbUnit = mView?.findViewById(R.id.rb_unit)
        etTitle = mView?.findViewById(R.id.et_title)
        etIdentifier = mView?.findViewById(R.id.et_identifier)
        layoutIdentifier = mView?.findViewById(R.id.layout_identifier)
        etPhone = mView?.findViewById(R.id.et_phone)
        tvContent = mView?.findViewById(R.id.tv_content)
    }

    private fun check(): Boolean {
        title = etTitle?.text?.toString()?.trim() ?: ""
        identifier = etIdentifier?.text?.toString()?.trim() ?: ""
        phone = etPhone?.text?.toString()?.trim() ?: ""

        // Rules run in order and the first failure shows its toast and returns false; e.g. a unit
        // invoice with a title but no identifier stops at the identifier hint even if the phone is
        // also empty.
        return when {
            StringUtil.isBlank(title) -> {
                QToast.show(mContext, R.string.hint_input_invoice_title)
                false
            }
            !isPersonal && StringUtil.isBlank(identifier) -> {
                QToast.show(mContext, R.string.hint_input_invoice_identifier)
                false
            }
            StringUtil.isBlank(phone) -> {
                QToast.show(mContext, R.string.hint_input_invoice_phone)
                false
            }
            // The format is checked only once the phone is non-blank, so an empty phone gets the
            // input hint rather than the wrong-number toast.
            !ValidateUtil.isMobilePhone(phone) -> {
                QToast.show(mContext, R.string.toast_input_right_phone)
                false
            }
            else -> {
                true
            }
        }
    }

    fun setContent(content: String) {
        tvContent?.text = content
    }

}
