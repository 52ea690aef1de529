/*
 * A general confirm dialog whose title, message and button labels are set by the caller. Confirm
 * and cancel both pass the tapped view to onDialogBtnClickListener before dismissing, so the
 * listener tells them apart by view. setPrivacyTip instead fills the message from
 * tip_privacy_content and turns every occurrence of a fixed title into a blue link. Tapping that
 * link dismisses the dialog and reports tv_tip as the clicked view.
 */
package com.qcloud.liangjian.widgets.dialog

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.core.content.ContextCompat

import com.qcloud.liangjian.R
import com.qcloud.qclib.base.CommonDialog

import kotlinx.android.synthetic.main.dialog_tip.*

import java.util.regex.Pattern

class TipDialog(context: Context): CommonDialog(context) {
    override fun getViewId(): Int {
        return R.layout.dialog_tip
    }

    override fun initDialog() {
        btn_cancel.setOnClickListener {
            onDialogBtnClickListener?.onBtnClick(it)
            dismiss()
        }

        btn_confirm.setOnClickListener {
            onDialogBtnClickListener?.onBtnClick(it)
            dismiss()
        }
    }

    fun setTitleText(title: String) {
        tv_title.text = title
    }

    fun setTitleRes(titleRes: Int) {
        tv_title.setText(titleRes)
    }

    fun setTip(tip: String) {
        tv_tip.text = tip
    }

    fun setTipRes(tipRes: Int) {
        tv_tip.setText(tipRes)
    }

    fun setPrivacyTip() {
        val color = ContextCompat.getColor(mContext, R.color.colorBlue)
        val text = mContext.getString(R.string.tip_privacy_content)
        val style = SpannableString(text)
        val regex = "《用户协议与隐私政策》"
        // The regex has no special characters, so it matches the title literally. Each match gets
        // a click span and a colour span over the same range.
        val pattern = Pattern.compile(regex)
        val matcher = pattern.matcher(text)

        while (matcher.find()){
            style.setSpan(object: ClickableSpan(){
                override fun onClick(widget: View) {
                    dismiss()

                    onDialogBtnClickListener?.onBtnClick(tv_tip)
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            style.setSpan(ForegroundColorSpan(color), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            tv_tip.text = style
            // LinkMovementMethod makes the TextView pass taps on to the ClickableSpan. If nothing
            // matches, the loop never runs and tv_tip keeps its previous text.
            tv_tip.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    fun setCancelBtn(name: String) {
        // Setting a cancel label also makes the cancel button visible. The label goes to
        // tv_cancel, while visibility is changed on btn_cancel.
        tv_cancel.text = name
        showCancel(true)
    }

    fun setCancelBtn(nameRes: Int) {
        tv_cancel.setText(nameRes)

        showCancel(true)
    }

    fun setConfirmBtn(name: String) {
        btn_confirm.text = name
    }

    fun setConfirmBtn(nameRes: Int) {
        btn_confirm.setText(nameRes)
    }

    fun showCancel(isShow: Boolean) {
        btn_cancel.visibility = if (isShow) View.VISIBLE else View.GONE
    }
}
