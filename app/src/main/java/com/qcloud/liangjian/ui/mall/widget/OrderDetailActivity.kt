/*
 * Shows one mall order's details, loaded through a view model by the ID passed in the launching
 * intent, and offers cancel, pay, contact, logistics and confirm-receipt actions chosen by the
 * order's numeric status. initViewAndData puts the ID on the view model, wires the click handlers
 * and calls loadData, which shows a loading state and asks the view model for the detail. The
 * observers registered in bindData receive the detail, errors, cancel reasons and action results.
 * refreshData redraws every section and the button bar, and starts a one-second payment countdown
 * for pending orders. Successful cancel or confirm results, and every onRestart, reload the
 * detail, while onDestroy disposes the countdown.
 */
package com.qcloud.liangjian.ui.mall.widget

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer

import com.qcloud.liangjian.R
import com.qcloud.liangjian.base.BaseActivity
import com.qcloud.liangjian.beans.AddressBean
import com.qcloud.liangjian.beans.OrderDetailBean
import com.qcloud.liangjian.ui.main.widget.WebActivity
import com.qcloud.liangjian.ui.mall.viewmodel.impl.OrderDetailVMImpl
import com.qcloud.liangjian.widgets.customview.ItemView
import com.qcloud.liangjian.widgets.customview.ProductListView
import com.qcloud.liangjian.widgets.customview.SelectAddressView
import com.qcloud.liangjian.widgets.dialog.CancelOrderDialog
import com.qcloud.liangjian.widgets.dialog.TipDialog
import com.qcloud.liangjian.widgets.pop.SelectContactPop
import com.qcloud.qclib.base.BasePopupWindow
import com.qcloud.qclib.base.CommonDialog
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.beans.PageBean
import com.qcloud.qclib.utils.DateUtil
import com.qcloud.qclib.utils.SharedUtil
import com.qcloud.qclib.utils.StringUtil
import com.qcloud.qclib.widget.customview.EmptyLayout

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DisposableSubscriber

import java.util.concurrent.TimeUnit

class OrderDetailActivity : BaseActivity<OrderDetailVMImpl>() {
    /**
     * Subscriber driving the payment countdown; startCountDown disposes any previous one before
     * creating a new one, so only the latest subscriber updates the countdown text.
     */
    private var countDownThread: DisposableSubscriber<Long>? = null
    private var totalPrice: Double = 0.toDouble()
    /**
     * Cancel reasons from the last first-page result; while this is empty, opening the cancel
     * dialog requests them again.
     */
    private var listCancelReason: MutableList<String> = ArrayList()
    /**
     * Payment id from the latest detail, handed to PayActivity; empty string when the bean carries
     * none.
     */
    private var payId: String = ""
    private var mCancelDialog: CancelOrderDialog? = null
    private var mConfirmDialog: TipDialog? = null
    private var mContactPop: SelectContactPop? = null
    /**
     * Logistics number from the latest detail, formatted into the logistics page URL when that
     * button is tapped.
     */
    private var logisticsNo: String? = null

    override fun initViewModel(): Class<OrderDetailVMImpl> = OrderDetailVMImpl::class.java

    override fun getLayoutId(): Int = R.layout.activity_order_detail

    override fun initViewAndData() {
        // A missing "ID" extra becomes an empty string, which is still used for the load request.
        mViewModel?.id = intent?.getStringExtra("ID") ?: ""
        initView()
        loadData()
    }

    private fun loadData() {
        // The loading state stays until the detail observer switches to content or the error
        // observer switches to the error view.
        findViewById<EmptyLayout>(R.id.layout_detail).showLoading()
        mViewModel?.loadData()
    }

    /**
     * Reloads whenever the activity comes back after being stopped, for example after returning
     * from PayActivity, so a changed status and its buttons appear.
     */
    override fun onRestart() {
        super.onRestart()
        loadData()
    }

    override fun bindData() {
        super.bindData()
        mViewModel?.detailValue?.observe(this, Observer<OrderDetailBean> {
            findViewById<EmptyLayout>(R.id.layout_detail).showContent()
            refreshData(it)
        })
        mViewModel?.errorValue?.observe(this, Observer<LoadResBean> {
            // Handled errors replace the page with the error view, whose retry listener calls
            // loadData; other errors only toast and leave the current content as it is.
            if (it.isHandle) {
                findViewById<EmptyLayout>(R.id.layout_detail).setErrorText(it.message)
                findViewById<EmptyLayout>(R.id.layout_detail).showError()
            } else {
                showToast(it.message)
            }
        })
        mViewModel?.listCancelReason?.observe(this, Observer<PageBean<String>> {
            // Only a first-page result counts as the reason list and replaces the cache and the
            // dialog's items; any other page is shown in the dialog as a load error.
            if (it.isFirstPage) {
                listCancelReason = it.list
                mCancelDialog?.replaceList(it.list)
            } else {
                mCancelDialog?.loadError("加载出错了")
            }
        })
        mViewModel?.cancelRes?.observe(this, Observer<LoadResBean> {
            // The loading dialog opened when a reason was picked is closed first; on success the
            // detail reloads so status and buttons reflect the cancellation, and the message is
            // toasted either way.
            stopLoadingDialog()
            if (it.isHandle) {
                loadData()
            }
            showToast(it.message)
        })
        mViewModel?.confirmRes?.observe(this, Observer<LoadResBean> {
            stopLoadingDialog()
            if (it.isHandle) {
                loadData()
            }
            showToast(it.message)
        })

    }

    private fun initView() {
        // The click handlers read logisticsNo, payId and the view model id at tap time, so they
        // always use the most recently loaded detail.
        findViewById<EmptyLayout>(R.id.layout_detail).setRetryListener(View.OnClickListener { loadData() })
        findViewById<SelectAddressView>(R.id.layout_address).showRight(false)
        findViewById<AppCompatTextView>(R.id.btn_cancel_order).setOnClickListener { showCancelOrder() }
        findViewById<AppCompatTextView>(R.id.btn_contact_customer).setOnClickListener { showContactDialog() }
        findViewById<AppCompatTextView>(R.id.btn_see_logistics).setOnClickListener { v: View ->
            val url: String = getString(R.string.tag_logistics_url, logisticsNo)
            WebActivity.openActivity(this, "物流信息", url)
        }
        findViewById<AppCompatTextView>(R.id.btn_to_pay).setOnClickListener { v: View ->
            val orderId: String = mViewModel?.id ?: ""
            // Opens payment with the order id, a fixed 0 and the payId stored by refreshData.
            PayActivity.openActivity(this, orderId, 0, this.payId)
        }
        findViewById<AppCompatTextView>(R.id.btn_confirm_receive).setOnClickListener { v: View -> showConfirmDialog() }
    }

    /**
     * Rebuilds every section from one detail bean; most views get their visibility set in both
     * branches, so repeated reloads do not leave views from an earlier status showing.
     */
    private fun refreshData(bean: OrderDetailBean) {

        totalPrice = bean.totalPrice
        this.payId = bean.payId ?: ""
        logisticsNo = bean.logisticsNo
        // The status number becomes the image level, letting a level-based drawable pick the icon
        // for each state.
        findViewById<AppCompatImageView>(R.id.iv_state).setImageLevel(bean.status)
        findViewById<AppCompatTextView>(R.id.tv_state).text = bean.statusName
        // Any running countdown is stopped before the status is examined, so a reload never keeps
        // ticking over a non-pending order.
        stopCountDown()
        // Status 1 with timeOut above zero counts down and enables paying; timeOut of 0 or less
        // shows the cancelled text and disables the pay button.
        if (bean.status == 1) {
            if (bean.timeOut > 0) {
                startCountDown(bean.timeOut)
                findViewById<AppCompatTextView>(R.id.btn_to_pay).isEnabled = true
            } else {
                findViewById<AppCompatTextView>(R.id.tv_state_content).text = "订单已取消"
                findViewById<AppCompatTextView>(R.id.btn_to_pay).isEnabled = false
            }
        } else {
            findViewById<AppCompatTextView>(R.id.tv_state_content).text = bean.statusTip
        }
        val addressBean = AddressBean()
        addressBean.name = bean.addressUsername
        addressBean.mobile = bean.addressTel
        addressBean.address = bean.address
        findViewById<SelectAddressView>(R.id.layout_address).bindAddress(addressBean)
        // The after-sales option on products is offered only for status 4.
        findViewById<ProductListView>(R.id.layout_product).showAfterSales(bean.status==4)
        findViewById<ProductListView>(R.id.layout_product).replaceList(bean.item)
        if (StringUtil.isNotBlank(bean.invoiceTitle)) {
            findViewById<LinearLayout>(R.id.layout_invoice).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_invoice_type).text = getString(R.string.text_invoice_type, bean.invoiceType)
            findViewById<AppCompatTextView>(R.id.tv_invoice_content).text = getString(R.string.text_invoice_content, bean.invoiceContent)
            findViewById<AppCompatTextView>(R.id.tv_invoice_title).text = getString(R.string.text_invoice_title, bean.invoiceTitle)
        } else {
            findViewById<LinearLayout>(R.id.layout_invoice).visibility = View.GONE
        }
        // Counts line items rather than summing quantities; a null item list shows 0.
        findViewById<ItemView>(R.id.btn_product_number).setRemark((bean.item?.size ?: 0).toString())
        findViewById<ItemView>(R.id.btn_product_amount).setRemark(getString(R.string.money_str, bean.price))
        // Status 0 means freight is not yet known: a waiting note in subtitle color, and the order
        // total labelled as excluding freight.
        if (bean.status == 0){
            findViewById<ItemView>(R.id.btn_freight).setRemark("待确认(请耐心等候客服与您联系确认)")
            findViewById<ItemView>(R.id.btn_freight).setRemarkColorRes(R.color.colorSubTitle)

            val s = getString(R.string.money_str, bean.totalPrice)+"(不含运费)"
            findViewById<ItemView>(R.id.btn_order_price).setRemark(s)
        }else{
            findViewById<ItemView>(R.id.btn_freight).setRemark(getString(R.string.money_str, bean.expressFee))
            findViewById<ItemView>(R.id.btn_freight).setRemarkColorRes(R.color.colorAccent)

            findViewById<ItemView>(R.id.btn_order_price).setRemark(getString(R.string.money_str, bean.totalPrice))
        }

        findViewById<AppCompatTextView>(R.id.tv_order_code).text = getString(R.string.text_order_code, bean.orderNo)
        findViewById<AppCompatTextView>(R.id.tv_create_time).text = getString(R.string.text_create_time, bean.createTime)
        // Payment details appear only above status 1; status 5 shows the cancel time instead, and
        // every other status above 1 shows the pay time with a fixed WeChat Pay label.
        if (bean.status > 1) {
            if (bean.status == 5) {
                findViewById<AppCompatTextView>(R.id.tv_pay_way).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.tv_pay_time).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.tv_cancel_time).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_cancel_time).text = getString(R.string.text_cancel_time, bean.cancelTime)
            } else {
                findViewById<AppCompatTextView>(R.id.tv_pay_way).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_pay_time).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_cancel_time).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.tv_pay_time).text = getString(R.string.text_pay_time, bean.payTime)
                findViewById<AppCompatTextView>(R.id.tv_pay_way).text = getString(R.string.text_pay_way, "微信支付")
            }
        } else {
            findViewById<AppCompatTextView>(R.id.tv_pay_way).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.tv_pay_time).visibility = View.GONE
        }
        refreshBtn(bean.status)
    }

    /**
     * Contact stays visible for every status; 0 adds cancel, 1 adds cancel and pay, 3 adds
     * logistics and confirm receipt, and 2 or any other value shows contact alone.
     */
    private fun refreshBtn(status: Int) {
        when (status) {
            0 -> {
                findViewById<AppCompatTextView>(R.id.btn_cancel_order).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.btn_contact_customer).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.btn_to_pay).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.btn_see_logistics).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.btn_confirm_receive).visibility = View.GONE
            }
            1 -> {
                findViewById<AppCompatTextView>(R.id.btn_cancel_order).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.btn_contact_customer).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.btn_to_pay).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.btn_see_logistics).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.btn_confirm_receive).visibility = View.GONE
            }
            2 -> {
                findViewById<AppCompatTextView>(R.id.btn_cancel_order).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.btn_contact_customer).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.btn_to_pay).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.btn_see_logistics).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.btn_confirm_receive).visibility = View.GONE
            }
            3 -> {
                findViewById<AppCompatTextView>(R.id.btn_cancel_order).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.btn_contact_customer).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.btn_to_pay).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.btn_see_logistics).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.btn_confirm_receive).visibility = View.VISIBLE
            }
            else -> {
                findViewById<AppCompatTextView>(R.id.btn_cancel_order).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.btn_contact_customer).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.btn_to_pay).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.btn_see_logistics).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.btn_confirm_receive).visibility = View.GONE
            }
        }
    }

    /**
     * Counts down timeout seconds: interval emits 0, 1, 2… one second apart, take(timeout) stops
     * after timeout values, and each tick shows timeout minus the tick. With timeout 3 the text
     * shows 3, 2, then 1 and completes, and the first value appears only after one second.
     */
    private fun startCountDown(timeout: Long) {
        if (countDownThread != null) {
            if (!countDownThread!!.isDisposed) {
                countDownThread!!.dispose()
            }
        }
        // Errors are ignored; on completion the subscriber disposes itself and the text keeps the
        // last value shown.
        countDownThread = object : DisposableSubscriber<Long>() {
            override fun onError(t: Throwable) {
            }

            override fun onComplete() {
                stopCountDown()
            }

            override fun onNext(t: Long?) {
                t?.apply {
                    val formatTime = DateUtil.getFormatTime(timeout - t)
                    findViewById<AppCompatTextView>(R.id.tv_state_content).text = getString(R.string.text_may_pay_time, formatTime)
                }
            }
        }
        // Ticks are emitted off the main thread but delivered on it, since onNext writes to a
        // TextView.
        Flowable.interval(1, TimeUnit.SECONDS)
            .take(timeout)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(countDownThread!!)
    }

    /**
     * Does nothing when no countdown was started or it is already disposed, so refreshData and
     * onDestroy can call it unconditionally.
     */
    private fun stopCountDown() {
        if (countDownThread != null && !countDownThread!!.isDisposed) {
            countDownThread!!.dispose()
        }
    }

    /**
     * The dialog is created once and reused, but its listener is reassigned on each opening.
     * Reasons are requested only while the cache is empty, and the dialog's onLoad asks again; a
     * chosen reason starts the loading dialog and is sent to cancelOrder, with null sent as an
     * empty string.
     */
    private fun showCancelOrder() {
        if (mCancelDialog == null) {
            mCancelDialog = CancelOrderDialog(this)
        }
        if (listCancelReason.isEmpty()) {
            mViewModel?.loadCancelReason()
        }
        mCancelDialog?.onCancelOrderListener = object : CancelOrderDialog.OnCancelOrderListener {
            override fun onItemClick(value: String?) {
                startLoadingDialog()
                mViewModel?.cancelOrder(value ?: "")
            }

            override fun onLoad() {
                mViewModel?.loadCancelReason()
            }
        }
        mCancelDialog?.show()
    }

    /**
     * The dialog and its texts are built once; only a tap on btn_confirm starts the loading dialog
     * and the confirm-receipt request, and other buttons trigger nothing here.
     */
    private fun showConfirmDialog() {
        if (mConfirmDialog == null) {
            mConfirmDialog = TipDialog(this)
            mConfirmDialog?.setTitleRes(R.string.tip_confirm_receive_title)
            mConfirmDialog?.setTipRes(R.string.tip_confirm_receive_content)
        }
        mConfirmDialog?.setOnDialogBtnClickListener(object : CommonDialog.OnDialogBtnClickListener {
            override fun onBtnClick(view: View) {
                if (view.id == R.id.btn_confirm) {
                    startLoadingDialog()
                    mViewModel?.confirmReceive()
                }
            }
        })
        mConfirmDialog?.show()
    }

    /**
     * The popup is created once and shown at the bottom using the contact button as anchor;
     * btn_chat_online calls requestMQPermission, and any other clicked view dials the number
     * stored under "contact_tel" in SharedUtil.
     */
    private fun showContactDialog() {
        if (mContactPop == null) {
            mContactPop = SelectContactPop(this)
        }
        mContactPop?.showAtLocation(findViewById<AppCompatTextView>(R.id.btn_contact_customer), Gravity.BOTTOM, 0, 0)
        mContactPop?.setOnPopWindowViewClick(object : BasePopupWindow.OnPopWindowViewClick {
            override fun onViewClick(view: View) {
                if (view.id == R.id.btn_chat_online) {
                    requestMQPermission()
                } else {
                    callTel(SharedUtil.getString("contact_tel"))
                }
            }
        })
    }

    /**
     * Disposing the countdown here stops ticks from writing to the views of a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopCountDown()
    }

    companion object {
        /**
         * Starts the detail screen with the order id under the "ID" extra, which initViewAndData
         * reads back.
         */
        fun openActivity(context: Context, id: String) {
            val intent: Intent = Intent(context, OrderDetailActivity::class.java)
            intent.putExtra("ID", id)
            context.startActivity(intent)
        }
    }
}
