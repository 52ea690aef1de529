/*
 * Exercises the pay screen and the pay-success screen for an order made through the backend.
 * WeChat is refused because the SDK finds no WeChat app, and Alipay reports failure, so the order
 * stays unpaid. The test then marks the payment paid in the stub server's store and posts the
 * WeChat success event, which opens the success screen and leads on to the order detail. status()
 * reads the order's status from the backend.
 */
package com.qcloud.liangjian.ui.mall

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.qcloud.liangjian.Host
import com.qcloud.liangjian.R
import com.qcloud.liangjian.ui.main.widget.MainActivity
import com.qcloud.liangjian.ui.mall.widget.OrderDetailActivity
import com.qcloud.liangjian.ui.mall.widget.PayActivity
import com.qcloud.liangjian.ui.mall.widget.PaySuccessActivity
import com.qcloud.qclib.beans.RxBusEvent
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mm.opensdk", "com.alipay"]) // the SDK classes carry no stack map frames: instrumenting gives them
class PayTest {
    private val host = Host()

    @After
    fun tearDown() = host.stop()

    private fun status(orderId: String) = host.call("partOrder/getMyPartOrder", "id" to orderId)!!.asJsonObject.get("status").asInt

    @Test
    fun channelsWechatAndAlipayAnswerUnpaidThenPaidShowsSuccess() {
        host.signIn("13800000001")
        val (orderId, payId) = host.newOrder()
        val pay = host.start(Intent(host.app, PayActivity::class.java).putExtra("ORDER_ID", orderId).putExtra("FROM", 0).putExtra("PAY_ID", payId))
        // ¥160.00 is the order's ¥150 product plus ¥10 freight.
        assertTrue(host.run { pay.text(R.id.tv_amount) == "¥160.00" })
        assertEquals(View.VISIBLE, pay.findViewById<View>(R.id.layout_wechat).visibility)
        assertEquals(View.VISIBLE, pay.findViewById<View>(R.id.layout_alipay).visibility)
        // The countdown text is checked under its own 3000 bound, and it must start with 请在.
        assertTrue(host.run(3000) { pay.text(R.id.tv_pay_in_time).startsWith("请在") })

        // WeChat is the channel selected on entry, so the first pay click tries it.
        pay.findViewById<View>(R.id.btn_pay).performClick() // WeChat: the SDK finds no WeChat here
        assertEquals(pay.getString(R.string.toast_no_support_wechat_pay), host.toast())
        pay.findViewById<View>(R.id.layout_alipay).performClick()
        // Clicking the Alipay row switches the channel before paying again, and the failure toast
        // is awaited under a 30000 bound.
        pay.findViewById<View>(R.id.btn_pay).performClick()
        assertTrue(host.run(30000) { host.toast() == "支付失败" })
        // Status 1 is the state the new order starts in, so the failed attempts left it unchanged.
        assertEquals(1, status(orderId))

        // The payment is marked paid before the event is posted, so the store already holds it as
        // paid when the screen reacts.
        host.markPaid(payId)
        EventBus.getDefault().post(RxBusEvent.newBuilder(R.id.id_wechat_pay_success).build()) // as WXPayEntryActivity on ERR_OK
        val done = host.await(PaySuccessActivity::class.java)
        assertEquals(done.getString(R.string.toast_pay_success), host.toast())
        done.findViewById<View>(R.id.btn_return).performClick()
        val detail = host.await(OrderDetailActivity::class.java)
        assertTrue(host.run { detail.text(R.id.tv_order_code).isNotEmpty() })
    }

    @Test
    fun paySuccessBuyAgainOpensTheMall() {
        host.signIn("13800000001")
        // With FROM 0, the return button is expected to read as the order-detail label, as the
        // next line checks.
        val done = host.start(Intent(host.app, PaySuccessActivity::class.java).putExtra("ORDER_ID", "po2").putExtra("FROM", 0))
        assertEquals(done.getString(R.string.btn_order_detail), done.text(R.id.btn_return))
        done.findViewById<View>(R.id.btn_again_buy).performClick()
        val main = host.await(MainActivity::class.java)
        // Buying again lands on the main screen's mall page, recognised by its list rows and
        // filter button.
        assertTrue(host.run { main.findViewById<RecyclerView>(R.id.list_content)?.rows()?.isNotEmpty() == true && main.findViewById<View>(R.id.btn_filter) != null })
    }
}
