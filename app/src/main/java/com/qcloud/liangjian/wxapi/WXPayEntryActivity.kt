/*
 * Receives WeChat Pay results. On creation it builds an IWXAPI and hands it the launching intent,
 * and onNewIntent does the same with each later intent. The SDK then calls onResp. A success code
 * is posted on the default EventBus, while a cancel code or any other code shows a toast. In every
 * case the activity finishes.
 */
package com.qcloud.liangjian.wxapi

import android.content.Intent

import com.qcloud.liangjian.R
import com.qcloud.liangjian.base.BaseActivity
import com.qcloud.liangjian.wxapi.vm.impl.WXPayEntryVMImpl
import com.qcloud.qclib.beans.RxBusEvent
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

/**
 * <pre>
 *     desc   : 微信支付回调页
 * </pre>
 */
class WXPayEntryActivity : BaseActivity<WXPayEntryVMImpl>(), IWXAPIEventHandler {

    private var mWxApi: IWXAPI? = null

    override fun initViewModel() = WXPayEntryVMImpl::class.java

    override fun getLayoutId() = R.layout.activity_wxentry

    override fun initViewAndData() {
        // handleIntent parses the intent and, for a payment result, calls back onResp on this
        // handler.
        mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        mWxApi?.handleIntent(intent, this)
    }

    /**
     * 微信返回数据
     */
    override fun onResp(resp: BaseResp?) {
        if (null != resp) {
            Timber.e("errCode: " + resp.errCode)
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    // Success is reported only through this event carrying id_wechat_pay_success,
                    // for subscribers on the default EventBus.
                    EventBus.getDefault().post(RxBusEvent.newBuilder(R.id.id_wechat_pay_success).build())
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> showToast(R.string.toast_cancel_pay)
                else -> showToast(R.string.toast_pay_failure)
            }
        } else showToast(R.string.toast_tune_up_wechat_failure)
        // Runs after every branch, so the screen closes after a single result.
        finish()
    }

    override fun onReq(req: BaseReq?) { }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls return this newer intent.
        setIntent(intent)
        mWxApi?.handleIntent(intent, this)
    }
}
