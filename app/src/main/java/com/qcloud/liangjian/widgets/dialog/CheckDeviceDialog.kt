/*
 * A dialog showing one device's product image, car number, name, brand and model, with pass and
 * no-pass buttons. Both buttons close the dialog and then pass the clicked view to the inherited
 * onDialogBtnClickListener, so the caller tells the result apart by view id.
 */
package com.qcloud.liangjian.widgets.dialog

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.CheckDeviceBean
import com.qcloud.qclib.base.CommonDialog
import com.qcloud.qclib.image.GlideUtil

/**
 * 检查设备结果
 */
class CheckDeviceDialog(context: Context) : CommonDialog(context) {

    override fun getViewId() = R.layout.dialog_check_device

    override fun initDialog() {
        findViewById<AppCompatTextView>(R.id.btn_no_pass).setOnClickListener {
            dismiss()
            onDialogBtnClickListener?.onBtnClick(it)
        }

        // Follows the same path as no-pass; only the view id differs.
        findViewById<AppCompatTextView>(R.id.btn_pass).setOnClickListener {
            dismiss()
            onDialogBtnClickListener?.onBtnClick(it)
        }
    }

    fun bindData(bean: CheckDeviceBean) {
        // bmp_product is passed as the fallback image; the car number, brand and model are filled
        // through format strings with the bean's values.
        GlideUtil.loadImage(mContext, findViewById<AppCompatImageView>(R.id.iv_product), bean.productImage, R.mipmap.bmp_product)
        findViewById<AppCompatTextView>(R.id.tv_car_code).text = mContext.getString(R.string.text_car_code, bean.carNo)
        findViewById<AppCompatTextView>(R.id.tv_name).text = bean.productName
        findViewById<AppCompatTextView>(R.id.tv_brand).text = mContext.getString(R.string.text_brand, bean.brandName)
        findViewById<AppCompatTextView>(R.id.tv_model).text = mContext.getString(R.string.text_model, bean.modelNo)
    }
}
