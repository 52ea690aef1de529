/*
 * Backs an order-confirmation flow. preOrder() fetches a preview for productListStr, price and
 * source into the preOrder LiveData. submit() validates the chosen address and invoice details
 * before placing the order. It shows the loading dialog only after validation passes, clears it in
 * both callbacks, and reports the outcome through submitRes, with the new order id as the message
 * on success.
 */
package com.qcloud.liangjian.ui.mall.viewmodel.impl

import androidx.lifecycle.MutableLiveData

import com.qcloud.liangjian.beans.PreOrderBean
import com.qcloud.liangjian.beans.PrePayBean
import com.qcloud.liangjian.module.IMallModule
import com.qcloud.liangjian.ui.mall.viewmodel.IPreOrderVM
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.utils.StringUtil

class PreOrderVMImpl : BaseViewModel(), IPreOrderVM {
    private val mModule = getModule(IMallModule::class.java)

    val preOrder = MutableLiveData<PreOrderBean>()
    val showLoadingDialog = MutableLiveData<Boolean>()
    val submitRes = MutableLiveData<LoadResBean>()

    var productListStr: String = ""
    var price: Double = 0.0
    /**
     * Sent only by preOrder(). submit() sends neither source nor price.
     */
    var source: Int = 1
    var addressId: String = ""
    /**
     * Never sent to the server. It only decides in check() whether a taxpayer number is required.
     */
    var isPersonal: Boolean = true
    var invoiceType: String = "普通发票"
    var invoiceTitle: String = ""
    var invoiceNo: String = ""
    var invoiceMobile: String = ""
    var invoiceContent: String = "配件"
    var isOpenInvoice: Boolean = false


    override fun preOrder() {
        mModule.preOrder(productListStr, price, source)
            .enqueue(object : ModuleCallback<BaseResponse<PreOrderBean>>() {
                override fun onSuccess(t: BaseResponse<PreOrderBean>) {
                    if (t.data != null) {
                        preOrder.value = t.data!!
                    } else {
                        errorValue.value = LoadResBean.builder()
                            .isHandle(true)
                            .message("下单失败，请重试")
                            .build()
                    }
                }

                override fun onError(status: Int, message: String) {
                    errorValue.value = LoadResBean.builder()
                        .isHandle(true)
                        .message(message)
                        .build()
                }
            })
    }

    override fun submit() {

        if (!check()) { return }

        showLoadingDialog.value = true

        // All invoice fields are sent even when isOpenInvoice is false, so their defaults reach
        // the server in that case as well.
        mModule.submit(
            productListStr, addressId,
            isOpenInvoice, invoiceType, invoiceTitle,
            invoiceNo, invoiceMobile, invoiceContent
        ).enqueue(object : ModuleCallback<BaseResponse<PrePayBean>>() {
            override fun onSuccess(t: BaseResponse<PrePayBean>) {
                // Cleared before submitRes is set, so the dialog closes on success as well as on
                // error.
                showLoadingDialog.value = false

                submitRes.value = LoadResBean.builder()
                    .isHandle(true)
                    .message(t.data?.id ?: "")
                    .build()
            }

            override fun onError(status: Int, message: String) {
                showLoadingDialog.value = false
                submitRes.value = LoadResBean.builder()
                    .isHandle(false)
                    .message(message)
                    .build()
            }

        })
    }

    /**
     * Returns at the first failed rule and shows that rule's message through toastValue, so one
     * prompt appears per attempt. Example: with an address set, isOpenInvoice true, isPersonal
     * true and a blank invoiceNo, the taxpayer rule is skipped and only the title and mobile are
     * required.
     */
    private fun check(): Boolean {
        if (StringUtil.isEmpty(addressId)) {
            toastValue.value = "请选择收货地址"
            return false
        }

        if (isOpenInvoice) {
            if (StringUtil.isBlank(invoiceTitle)) {
                toastValue.value = "请输入发票抬头"
                return false
            }

            if (!isPersonal && StringUtil.isBlank(invoiceNo)) {
                toastValue.value = "请输入购买方纳税人识别号"
                return false
            }

            if (StringUtil.isBlank(invoiceMobile)) {
                toastValue.value = "请输入发票人手机"
                return false
            }
        }

        return true
    }


}
