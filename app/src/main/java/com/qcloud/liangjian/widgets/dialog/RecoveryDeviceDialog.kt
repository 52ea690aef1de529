/*
 * Shows one device's details from a RecoveryDeviceBean and asks for confirmation to recover it.
 * The recovery button dismisses first and then passes the tapped view to onDialogBtnClickListener,
 * while cancel only dismisses.
 */
package com.qcloud.liangjian.widgets.dialog

import android.content.Context

import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.RecoveryDeviceBean
import com.qcloud.qclib.base.CommonDialog
import com.qcloud.qclib.image.GlideUtil

import kotlinx.android.synthetic.main.dialog_recovery_device.*

class RecoveryDeviceDialog(context: Context): CommonDialog(context) {
    override fun getViewId(): Int {
        return R.layout.dialog_recovery_device
    }

    override fun initDialog() {
        btn_cancel.setOnClickListener {
            dismiss()
        }

        btn_recovery.setOnClickListener {
            dismiss()
            onDialogBtnClickListener?.onBtnClick(it)
        }
    }

    fun bindData(bean: RecoveryDeviceBean){
        // GlideUtil receives the target view, bean.productImage and the bmp_product resource
        // together.
        GlideUtil.loadImage(mContext, iv_product,
            bean.productImage, R.mipmap.bmp_product)
        // Car code, brand and model are formatted as arguments into their string resources, while
        // the product name is shown as it is.
        tv_car_code.text = mContext.getString(R.string.text_car_code, bean.carNo)
        tv_name.text = bean.productName
        tv_brand.text = mContext.getString(R.string.text_brand, bean.brandName)
        tv_model.text = mContext.getString(R.string.text_model, bean.modelNo)
    }
}
