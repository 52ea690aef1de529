/*
 * Drives one payment flow over IMallModule. pay() registers a payment for orderId and price, then
 * reports the resulting payment id through payRes. initPrePayData, payByWechat, payByAlipay and
 * getPayInfo all work on the payId field, so that field must hold the id before they are called.
 * Each successful result lands in its own LiveData, and failures go to the inherited errorValue as
 * a LoadResBean. A WeChat-success event from the event bus re-runs getPayInfo, which publishes
 * payInfoValue only once the server reports the payment as paid.
 */
package com.qcloud.liangjian.ui.mall.viewmodel.impl

import androidx.lifecycle.MutableLiveData

import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.PayBean
import com.qcloud.liangjian.beans.PayByAlipayBean
import com.qcloud.liangjian.beans.PayByWechatBean
import com.qcloud.liangjian.beans.PayInfoBean
import com.qcloud.liangjian.beans.PayWayBean
import com.qcloud.liangjian.module.IMallModule
import com.qcloud.liangjian.ui.mall.viewmodel.IPayVM
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.beans.RxBusEvent
import com.qcloud.qclib.utils.StringUtil

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PayVMImpl : BaseViewModel(), IPayVM {
    private val mModule = getModule(IMallModule::class.java)

    val payRes = MutableLiveData<LoadResBean>()
    val prePayValue = MutableLiveData<PayWayBean>()
    val wechatPayRes = MutableLiveData<PayByWechatBean>()
    val alipayPayRes = MutableLiveData<PayByAlipayBean>()
    val payInfoValue = MutableLiveData<PayInfoBean>()

    /**
     * Inputs read only by pay(). If they are never set, pay() sends the defaults of 0.0 and an
     * empty string unchanged.
     */
    var price: Double = 0.0
    var orderId: String = ""
    /**
     * Read by every request except pay(). pay() does not assign it, so it keeps whatever value was
     * last set from outside this class.
     */
    var payId: String = ""

    override fun initPrePayData() {
        mModule.getPayChannel(payId)
            .enqueue(object : ModuleCallback<BaseResponse<PayWayBean>>() {
                override fun onSuccess(t: BaseResponse<PayWayBean>) {
                    // A response without data becomes a fixed failure message with isHandle(true),
                    // the same flag onError uses here. The other requests use false instead.
                    if (t.data != null) {
                        prePayValue.value = t.data!!
                    } else {
                        errorValue.value = LoadResBean.builder()
                            .isHandle(true)
                            .message("获取数据失败")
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

    override fun pay() {
        mModule.pay(orderId, price)
            .enqueue(object : ModuleCallback<BaseResponse<PayBean>>() {
                override fun onSuccess(t: BaseResponse<PayBean>) {
                    // Success always sets isHandle(true) and carries the new payment id as the
                    // message. A response with no data still reports success, but with an empty
                    // message.
                    payRes.value = LoadResBean.builder()
                        .isHandle(true)
                        .message(t.data?.payId ?: "")
                        .build()
                }

                override fun onError(status: Int, message: String) {
                    // Failure is signalled by isHandle(false) on payRes itself rather than through
                    // errorValue, so the same observer sees both outcomes.
                    payRes.value = LoadResBean.builder()
                        .isHandle(false)
                        .message(message)
                        .build()
                }
            })
    }

    override fun payByWechat() {
        mModule.payByWechat(payId)
            .enqueue(object: ModuleCallback<BaseResponse<PayByWechatBean>>() {
                override fun onSuccess(t: BaseResponse<PayByWechatBean>) {
                    // Only the presence of a body is checked, and the body is passed on as-is to
                    // wechatPayRes.
                    if (t.data != null) {
                        wechatPayRes.value = t.data!!
                    } else {
                        errorValue.value = LoadResBean.builder()
                            .isHandle(false)
                            .message("微信支付失败")
                            .build()
                    }
                }

                override fun onError(status: Int, message: String) {
                    errorValue.value = LoadResBean.builder()
                        .isHandle(false)
                        .message(message)
                        .build()
                }
            })
    }

    override fun payByAlipay() {
        mModule.payByAlipay(payId)
            .enqueue(object: ModuleCallback<BaseResponse<PayByAlipayBean>>() {
                override fun onSuccess(t: BaseResponse<PayByAlipayBean>) {
                    // This check is stricter than the WeChat branch. A body whose orderStr is
                    // blank is treated as a failure, so alipayPayRes only receives data with a
                    // non-blank orderStr.
                    if (StringUtil.isNotBlank(t.data?.orderStr)) {
                        alipayPayRes.value = t.data!!
                    } else {
                        errorValue.value = LoadResBean.builder()
                            .isHandle(false)
                            .message("支付宝支付失败")
                            .build()
                    }
                }

                override fun onError(status: Int, message: String) {
                    errorValue.value = LoadResBean.builder()
                        .isHandle(false)
                        .message(message)
                        .build()
                }

            })
    }

    override fun getPayInfo() {
        mModule.getPayInfo(payId)
            .enqueue(object : ModuleCallback<BaseResponse<PayInfoBean>>() {
                override fun onSuccess(t: BaseResponse<PayInfoBean>) {
                    // A body with payStatus false gets the same failure message as a missing body,
                    // so payInfoValue only receives paid results.
                    if (t.data != null && t.data!!.payStatus) {
                        payInfoValue.value = t.data!!
                    } else {
                        errorValue.value = LoadResBean.builder()
                            .isHandle(false)
                            .message("支付失败")
                            .build()
                    }
                }

                override fun onError(status: Int, message: String) {
                    errorValue.value = LoadResBean.builder()
                        .isHandle(false)
                        .message(message)
                        .build()
                }
            })
    }

    /** A successful WeChat payment triggers a refresh of the payment info */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: RxBusEvent) {
        // Any event type other than the WeChat success id is handed to the base implementation
        // unchanged.
        when(event.type) {
            R.id.id_wechat_pay_success -> {
                getPayInfo()
            }
            else -> super.onMessageEvent(event)
        }
    }


}
