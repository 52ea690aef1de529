/*
 * Runs the payment screen for one order, letting the user pay with WeChat or Alipay. Each resume
 * asks the view model for pre-pay data, and the prePayValue observer then shows the amount and the
 * enabled methods and starts a countdown. The pay button branches on payWay. The WeChat path
 * checks SDK support, asks the view model for pre-pay parameters and sends a PayReq. The Alipay
 * path asks for permissions, gets an order string, runs PayTask off the main thread, then asks the
 * view model for pay info, whose arrival opens the success screen. The countdown subscriber and
 * the Alipay subscription are disposed in onDestroy.
 */
package com.qcloud.liangjian.ui.mall.widget

import android.Manifest
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.alipay.sdk.app.PayTask
import com.qcloud.liangjian.R
import com.qcloud.liangjian.base.BaseActivity
import com.qcloud.liangjian.beans.AlipayResultBean
import com.qcloud.liangjian.beans.PayByAlipayBean
import com.qcloud.liangjian.beans.PayByWechatBean
import com.qcloud.liangjian.beans.PayInfoBean
import com.qcloud.liangjian.beans.PayWayBean
import com.qcloud.liangjian.ui.mall.viewmodel.impl.PayVMImpl
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.permission.PermissionsManager
import com.qcloud.qclib.toast.QToast
import com.qcloud.qclib.utils.DateUtil
import com.qcloud.qclib.utils.StringUtil
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DisposableSubscriber
import kotlinx.android.synthetic.main.activity_pay.*
import timber.log.Timber
import java.util.concurrent.TimeUnit

class PayActivity : BaseActivity<PayVMImpl>() {

    companion object{
        /**
         * The three extra keys must match the ones read back in initViewAndData.
         */
        fun openActivity(context:Context,orderId:String,from:Int,payId:String){
            val intent = Intent(context,PayActivity::class.java )
            intent.putExtra("ORDER_ID",orderId)
            intent.putExtra("FROM",from)
            intent.putExtra("PAY_ID",payId)
            context.startActivity(intent)
        }
    }
    /**
     * Origin code passed unchanged to PaySuccessActivity; it stays 0 when the extra is absent.
     */
    private var from: Int = 0
    override fun initViewModel(): Class<PayVMImpl>? = PayVMImpl::class.java

    override fun getLayoutId(): Int = R.layout.activity_pay

    override fun initViewAndData() {
        // Missing extras become empty strings, so the view model never gets a null id.
        mViewModel?.orderId = intent?.getStringExtra("ORDER_ID") ?: ""
        mViewModel?.payId = intent?.getStringExtra("PAY_ID") ?: ""
        from = intent?.getIntExtra("FROM", from) ?: from
        initView()
    }

    /**
     * Reloads every time the screen comes back, including after returning from a payment app.
     * refreshDate then restarts the countdown from the fresh timeout.
     */
    override fun onResume() {
        super.onResume()
        loadData()
    }

    /**
     * 加载数据
     */
    private fun loadData(){
        layout_pay.showLoading()
        mViewModel?.initPrePayData()
    }

    override fun bindData() {
        super.bindData()
        // Each observer unwraps its value with !!, so the view model is expected never to post
        // null.
        mViewModel?.prePayValue?.observe(this,object : Observer<PayWayBean?> {
            override fun onChanged(bean: PayWayBean?) {
                refreshDate(bean!!)
            }
        })
        mViewModel?.errorValue?.observe(this,object : Observer<LoadResBean?> {
            override fun onChanged(bean: LoadResBean?) {
                // Errors that arrive after the screen has stopped running are dropped.
                if (!isRunning) return
                // A handled error replaces the page with an error view that has a retry action.
                // Otherwise only the loading dialog closes and a toast shows the message.
                if (bean!!.isHandle){
                    layout_pay.setErrorText(bean.message)
                    layout_pay.showError()
                }else{
                    stopLoadingDialog()
                    QToast.show(this@PayActivity,bean.message)
                }
            }
        })
        mViewModel?.wechatPayRes?.observe(this,object : Observer<PayByWechatBean?> {
            override fun onChanged(bean: PayByWechatBean?) {
                stopLoadingDialog()
                wechatPrePaySuccess(bean!!)
            }
        })
        mViewModel?.alipayPayRes?.observe(this,object : Observer<PayByAlipayBean?> {
            override fun onChanged(bean: PayByAlipayBean?) {
                stopLoadingDialog()
                alipayPrePaySuccess(bean!!)
            }
        })
        // This value comes from getPayInfo, which the Alipay result handler calls whatever status
        // Alipay returned. Its arrival alone is treated as a successful payment.
        mViewModel?.payInfoValue?.observe(this,object : Observer<PayInfoBean?> {
            override fun onChanged(bean: PayInfoBean?) {
                stopLoadingDialog()
                QToast.show(this@PayActivity, R.string.toast_pay_success)
                PaySuccessActivity.openActivity(this@PayActivity,mViewModel?.orderId?:"",from)
                finish()
            }
        })
        mViewModel?.payRes?.observe(this,object : Observer<LoadResBean?> {
            override fun onChanged(bean: LoadResBean?) {
                stopLoadingDialog()
                // isHandle true means the payment went through and the success screen opens.
                // Otherwise the message is shown and the user stays here.
                if (bean!!.isHandle){
                    PaySuccessActivity.openActivity(this@PayActivity,mViewModel?.orderId?:"",from)
                    finish()
                }else{
                    showToast(bean.message)
                }
            }
        })
    }

    /**
     * 初始化View
     */
    private fun initView(){
        // Tapping the option that is already selected does nothing. A value of 1 stands for WeChat
        // and 2 for Alipay.
        layout_wechat.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if(payWay!=1){
                    payWay = 1
                    refreshPayWaySelect(iv_check_wechat)
                }
            }
        })

        layout_alipay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if(payWay!=2){
                    payWay = 2
                    refreshPayWaySelect(iv_check_alipay)
                }
            }
        })

        btn_pay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onPayClick()
            }
        })
        layout_pay.setRetryText(getString(R.string.btn_retry))

        layout_pay.setRetryListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                loadData()
            }
        })
    }

    /**
     * Any payWay other than 1 or 2 makes the button do nothing.
     */
    private fun onPayClick(){
        when(payWay){
            1->requestWechatPermission()
            2->requestAlipayPermission()
        }
    }

    /**
     * Created on first use and shared by the support check and wechatPrePaySuccess, so both use
     * the same API instance.
     */
    private var wxApi:IWXAPI?=null
    private fun requestWechatPermission(){
        if(wxApi==null){
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        }
        // If the installed WeChat reports an API level below the pay level, only a toast is shown
        // and no pre-pay request is made.
        if(wxApi!!.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT){
            startLoadingDialog()
            mViewModel?.payByWechat()
        }else{
            QToast.show(this, R.string.toast_no_support_wechat_pay)
        }
    }

    private fun wechatPrePaySuccess(bean: PayByWechatBean){
        if (!isRunning)return
        // Re-created here in case the instance is still null when the pre-pay result arrives.
        if(wxApi==null){
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        }
        // Server fields are copied into the request and null fields become empty strings, except
        // appId, which is copied as is.
        if(wxApi!!.isWXAppInstalled){
            var req = PayReq()
            req.appId = bean.appid
            req.partnerId = bean.partnerid?:""
            req.prepayId = bean.prepayid?:""
            req.nonceStr = bean.noncestr?:""
            req.packageValue = bean.packageValue?:""
            req.timeStamp = bean.timestamp?:""
            req.sign = bean.sign?:""
            req.extData = "app data"
            wxApi?.sendReq(req)
            Timber.e("发起微信支付")
        }else{
            QToast.show(this, R.string.toast_to_install_wechat)
        }
    }

    private fun requestAlipayPermission(){
        // Alipay starts only if the permission stream emits true. Errors and completion are
        // ignored, so a failed request leaves the screen unchanged.
        PermissionsManager(this)
            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE)
            .subscribe(object : io.reactivex.Observer<Boolean> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(aBoolean: Boolean) {
                    if (aBoolean){
                        startLoadingDialog()
                        mViewModel?.payByAlipay()
                    }else{
                        showToast(R.string.toast_permission_refuse)
                    }
                }

                override fun onError(e: Throwable) {
                }
            })
    }

    /**
     * Kept so onDestroy can cancel a pending Alipay result.
     */
    private var alipayDisposable: Disposable? = null
    private fun alipayPrePaySuccess(bean:PayByAlipayBean){
        if (!isRunning)return
        stopLoadingDialog()
        // A missing order string is passed to the SDK as an empty string.
        Observable.just(bean.orderStr?:"")
            .map(object : Function<String,AlipayResultBean> {
                override fun apply(it: String): AlipayResultBean {
                    var bean = AlipayResultBean()
                    var alipay = PayTask(this@PayActivity)
                    // payV2 blocks until the Alipay flow ends, which is why this map runs on the
                    // io scheduler.
                    var result = alipay.payV2(it,true)
                    if(result!=null){
                        // Only resultStatus, result and memo are copied. A key that is missing
                        // leaves that field at the bean's default.
                        for(key in result.keys){
                            when{
                                StringUtil.isEquals(key,"resultStatus")->{
                                    bean.resultStatus = result.get(key)?:""
                                }
                                StringUtil.isEquals(key,"result")->{
                                    bean.result = result.get(key)?:""
                                }
                                StringUtil.isEquals(key,"memo")->{
                                    bean.memo = result.get(key)?:""
                                }
                            }
                        }
                    }
                    return bean
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<AlipayResultBean> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    alipayDisposable = d
                }

                override fun onNext(resultInfo: AlipayResultBean) {
                    Timber.e("result: $resultInfo")
                    // "9000" is Alipay's success status
                    if(StringUtil.isEquals(resultInfo.resultStatus, "9000")){
                        Timber.e("支付成功")
                        showToast("支付成功")
                    }else{
                        Timber.e("支付失败: ${resultInfo.memo}")
                    }
                    // Success and failure both go on to ask the view model for pay info, so the
                    // server decides the outcome shown through payInfoValue.
                    startLoadingDialog()
                    mViewModel?.getPayInfo()
                }

                // The loading dialog was already closed above, so only a toast is needed here.
                override fun onError(e: Throwable) {
                    showToast("支付失败")
                }

            })
    }

    /**
     * Starts at 1, so WeChat is the chosen method until the user taps Alipay.
     */
    private var payWay = 1
    private fun refreshDate(bean:PayWayBean){
        if (!isRunning)return
        // A timeout of 0 or less means the pre-pay data has expired. The content and countdown are
        // then never shown.
        if(bean.timeout>0){
            layout_pay.showContent()
            startCountDown(bean.timeout)
            // The price is stored in the view model for the later pay calls.
            mViewModel?.price = bean.cash
            tv_amount.text = getString(R.string.money_str,bean.cash)
            // A method is shown only when its entry exists and its status is 1. Otherwise its row
            // is removed with GONE.
            if(bean.weixin!=null&&bean.weixin!!.status==1){
                layout_wechat.visibility = View.VISIBLE
            }else{
                layout_wechat.visibility = View.GONE
            }
            if(bean.zfb!=null&&bean.zfb!!.status==1){
                layout_alipay.visibility = View.VISIBLE
            }else{
                layout_alipay.visibility = View.GONE
            }
        }else{
            layout_pay.setEmptyText("支付信息已过期")
            layout_pay.showEmpty()
        }
    }

    /**
     * Both icons are reset first, so exactly one shows as checked.
     */
    private fun refreshPayWaySelect(view:ImageView){
        iv_check_wechat.setImageResource(R.mipmap.icon_no_check)
        iv_check_alipay.setImageResource(R.mipmap.icon_no_check)
        view.setImageResource(R.mipmap.icon_check)
    }

    private var countDownThread: DisposableSubscriber<Long>?=null
    private fun startCountDown(timeout:Long){
        // The old countdown is disposed because onResume can call this many times, and timers
        // would otherwise stack up.
        if(countDownThread!=null){
            if(!countDownThread!!.isDisposed){
                countDownThread!!.dispose()
            }
        }
        countDownThread = object : DisposableSubscriber<Long>() {
            override fun onNext(aLong: Long?) {
                if(aLong==null)return
                // interval emits 0, 1, 2, and so on, one per second. With a timeout of 900 the
                // first tick shows 900 and the last tick, value 899, shows 1.
                val time = timeout - aLong
                val timeStr = DateUtil.getFormatTime(time)
                tv_pay_in_time.text = getString(R.string.text_pay_in_time,timeStr)
            }

            override fun onError(t: Throwable?) {
            }

            // Once the time runs out the pay button is disabled.
            override fun onComplete() {
                stopCountDown()
                if (isRunning){
                    btn_pay.isEnabled = false
                    btn_pay.setText(R.string.btn_pay_now)
                }
            }

        }
        // take(timeout) ends the stream after exactly timeout ticks, which fires onComplete. Ticks
        // are delivered on the main thread because they update views.
        Flowable.interval(1,TimeUnit.SECONDS)
            .take(timeout)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(countDownThread!!)
    }

    private fun stopCountDown(){
        if(countDownThread!=null){
            if (!countDownThread!!.isDisposed){
                countDownThread!!.dispose()
            }
        }
    }

    /**
     * Both subscriptions are disposed so that no callback touches views after the activity is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopCountDown()
        alipayDisposable?.dispose()
    }
}
