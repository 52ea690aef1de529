/*
 * Tests WebActivity, WXPayEntryActivity and expiry handling. WebActivity loads CONTENT as a URL
 * when it is one, and as HTML data otherwise. WXPayEntryActivity posts a success event on the
 * default EventBus or shows a toast for the other result codes, finishing in every case. An
 * expired token, met either by a screen's request or by a tab's pull-to-refresh, must end on a
 * single login screen.
 */
package com.qcloud.liangjian.ui.main

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import android.webkit.WebView
import com.qcloud.liangjian.Host
import com.qcloud.liangjian.R
import com.qcloud.liangjian.ui.bill.widget.BillFragment
import com.qcloud.liangjian.ui.bill.widget.BillTypeFragment
import com.qcloud.liangjian.ui.bill.widget.CollectBillFragment
import com.qcloud.liangjian.ui.main.widget.MainActivity
import com.qcloud.liangjian.ui.main.widget.MessageActivity
import com.qcloud.liangjian.ui.mall.call
import com.qcloud.liangjian.ui.mall.pullDown
import com.qcloud.liangjian.ui.main.widget.WebActivity
import com.qcloud.liangjian.ui.user.widget.LoginActivity
import com.qcloud.liangjian.wxapi.WXPayEntryActivity
import com.qcloud.qclib.beans.RxBusEvent
import com.qcloud.qclib.utils.TokenUtil
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Web page, the WeChat pay result screen, and a -400 answer (a screen's or a tab's) sending the user back to login. */
@RunWith(RobolectricTestRunner::class)
class WebPayTest {
    private val host = Host()

    @After
    fun tearDown() = host.stop()

    /**
     * Starts WebActivity with TITLE and CONTENT and returns its web view for inspection through
     * the shadow.
     */
    private fun web(content: String): WebView =
        host.start(Intent(host.app, WebActivity::class.java).putExtra("TITLE", "说明").putExtra("CONTENT", content)).findViewById(R.id.web_view)

    @Test
    fun webPageShowsUrlOrHtml() {
        assertEquals("http://127.0.0.1/help", shadowOf(web("http://127.0.0.1/help")).lastLoadedUrl)
        assertEquals("<p>说明</p>", shadowOf(web("<p>说明</p>")).lastLoadDataWithBaseURL.data)
    }

    /** Receives what the pay screen posts, as PayVMImpl does. */
    class PayListener {
        /**
         * Event types in the order they were posted.
         */
        val events = mutableListOf<Int>()

        @Subscribe
        fun on(event: RxBusEvent) {
            events.add(event.type)
        }
    }

    /** The pay screen as WeChat opens it, answered the way the SDK calls its handler. */
    private fun payResult(code: Int?) {
        val screen = host.start(Intent(host.app, WXPayEntryActivity::class.java)) as WXPayEntryActivity
        // A null code passes a null response to onResp, as when no response arrives.
        screen.onResp(code?.let { PayResp().apply { errCode = it } })
        assertTrue(screen.isFinishing)
    }

    @Test
    fun wechatPayResultIsPostedOrToasted() {
        val listener = PayListener()
        EventBus.getDefault().register(listener)
        try {
            payResult(BaseResp.ErrCode.ERR_OK)
            // Exactly one event, the success id, must have been posted.
            assertEquals(listOf(R.id.id_wechat_pay_success), listener.events)
        } finally {
            // Unregistering in finally keeps the listener off the shared default bus even when an
            // assertion fails.
            EventBus.getDefault().unregister(listener)
        }
        // Pairs each failing result code with its toast; the null case is the failure to start
        // WeChat.
        for ((code, toast) in listOf(BaseResp.ErrCode.ERR_USER_CANCEL to R.string.toast_cancel_pay,
                BaseResp.ErrCode.ERR_COMM to R.string.toast_pay_failure, null to R.string.toast_tune_up_wechat_failure)) {
            payResult(code)
            assertEquals(host.app.getString(toast), host.toast())
        }
    }

    @Test
    fun expiredTokenReturnsToLogin() {
        // A token the server does not know makes MessageActivity's first request answer with
        // expiry, which leads to LoginActivity.
        TokenUtil.saveToken("expired")
        host.start(Intent(host.app, MessageActivity::class.java))
        val login = host.await(LoginActivity::class.java)

        // A tab's own request: the bill tab's receivable list, pulled once the server has forgotten the token.
        host.signIn("13800000001")
        val main = host.start(Intent(host.app, MainActivity::class.java).putExtra("START_TAB", 2)) as MainActivity
        // Walks from the BillFragment to its visible BillTypeFragment; it gives null until both
        // fragments exist.
        fun kind() = main.supportFragmentManager.fragments.filterIsInstance<BillFragment>().singleOrNull()
            ?.childFragmentManager?.fragments?.filterIsInstance<BillTypeFragment>()?.singleOrNull { !it.isHidden }
        assertTrue(host.run { kind() != null })
        kind()!!.requireView().findViewById<ViewGroup>(R.id.fiv_bill).getChildAt(1).performClick() // 应收账单
        // CollectBillFragment lives in the BillTypeFragment's child manager, so the lookup goes
        // one level deeper.
        val collect = kind()!!.childFragmentManager.fragments.filterIsInstance<CollectBillFragment>().single().requireView()
        // Waits for loaded rows, so that the pull below is a second request made after logout.
        assertTrue(host.run { collect.findViewById<RecyclerView>(R.id.list_content).childCount > 0 })
        host.call("logout")
        collect.findViewById<View>(R.id.pull_refresh).pullDown()
        assertTrue(host.run { host.toast() == "登录已过期，请重新登录" })
        val again = host.await(LoginActivity::class.java)
        host.run(500)
        // The second login screen must be new and on top, and main must be finishing.
        assertTrue(again !== login && host.top === again && main.isFinishing) // one login screen
    }
}
