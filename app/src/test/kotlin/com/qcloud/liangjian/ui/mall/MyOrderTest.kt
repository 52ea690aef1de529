/*
 * Covers the order list's status tabs and the order detail screen. Before each test the user signs
 * in and a fresh unpaid order is made through the backend, so the 待付款 tab holds just that order
 * beside the five seeded ones. tab() moves the pager, finds the page by its STATUS argument and
 * waits until its list holds the expected count. Row actions then act on that page and check
 * toasts, the empty-state text or which buttons each status shows.
 */
package com.qcloud.liangjian.ui.mall

import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.meiqia.meiqiasdk.activity.MQConversationActivity
import com.qcloud.liangjian.Host
import com.qcloud.liangjian.R
import com.qcloud.liangjian.ui.main.widget.WebActivity
import com.qcloud.liangjian.ui.mall.widget.MyOrderActivity
import com.qcloud.liangjian.ui.mall.widget.OrderDetailActivity
import com.qcloud.liangjian.ui.mall.widget.PayActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyOrderTest {
    private val host = Host()
    private lateinit var my: FragmentActivity
    private lateinit var orderId: String

    @Before
    fun open() {
        host.signIn("13800000001") // orders 待确认 po4, 待发货 po3, 待收货 po1, 已完成 po2, 已关闭 po5
        orderId = host.newOrder().first
        my = host.start(Intent(host.app, MyOrderActivity::class.java)) as FragmentActivity
    }

    @After
    fun tearDown() = host.stop()

    /** Shows the tab at [index] and gives its page once its list holds [rows] orders. */
    private fun tab(index: Int, status: Int, rows: Int): View {
        my.findViewById<ViewPager>(R.id.vp_order).currentItem = index
        fun page() = my.supportFragmentManager.fragments.firstOrNull { it.arguments?.getInt("STATUS") == status }?.view
        // Both the adapter count and at least one laid-out row are required, since rows() sees
        // only children the list has laid out.
        assertTrue(host.run { page()?.findViewById<RecyclerView>(R.id.list_content)?.let { it.adapter?.itemCount == rows && it.rows().isNotEmpty() } == true })
        return page()!!
    }

    private fun View.items() = findViewById<RecyclerView>(R.id.list_content).rows()

    /**
     * Picks the first reason in the dialog that a cancel click opens; that click completes the
     * cancel.
     */
    private fun pickReason() {
        val reasons = dialogWith(R.id.list_data)!!.findViewById<RecyclerView>(R.id.list_data)
        assertTrue(host.run { reasons.rows().isNotEmpty() })
        reasons.rows()[0].performClick()
    }

    @Test
    fun tabsCancelPayConfirmReceiptContactAndDetail() {
        val toConfirm = tab(0, 0, 1)
        toConfirm.items()[0].findViewById<View>(R.id.btn_cancel).performClick()
        pickReason()
        // po4 was the only 待确认 order, so after the cancel its tab falls back to the empty message.
        assertTrue(host.run { host.toast() == "取消订单成功" && toConfirm.shows("您还没有任何订单哟~") })

        val toPay = tab(1, 1, 1)
        // ¥160.00 is the new order's ¥150 product plus ¥10 freight.
        assertEquals("¥160.00", toPay.items()[0].text(R.id.tv_order_total_money))
        toPay.items()[0].findViewById<View>(R.id.btn_to_pay).performClick()
        // The pay screen is closed without paying, so the order stays in the 待付款 tab.
        host.await(PayActivity::class.java).finish()
        host.await(MyOrderActivity::class.java)

        val toReceive = tab(3, 3, 1)
        toReceive.items()[0].findViewById<View>(R.id.btn_see_logistics).performClick()
        host.await(WebActivity::class.java).finish()
        host.await(MyOrderActivity::class.java)
        toReceive.items()[0].findViewById<View>(R.id.btn_contact_customer).performClick()
        lastPop().findViewById<View>(R.id.btn_chat_online).performClick()
        host.await(MQConversationActivity::class.java).finish()
        host.await(MyOrderActivity::class.java)
        // Coming back from the chat screen may start a reload, so the test waits for the spinner
        // to hide before acting on a row.
        assertTrue(host.run { toReceive.reloaded() })
        // Confirming receipt of po1, the only 待收货 order, empties that tab.
        toReceive.items()[0].findViewById<View>(R.id.btn_confirm_receive).performClick()
        dialogWith(R.id.btn_confirm)!!.findViewById<View>(R.id.btn_confirm).performClick()
        assertTrue(host.run { host.toast() == "确认收货成功" && toReceive.shows("您还没有任何订单哟~") })

        val toPayAgain = tab(1, 1, 1)
        // The new order is still in 待付款; its detail screen cancels it, which hides the pay button.
        toPayAgain.items()[0].performClick()
        val detail = host.await(OrderDetailActivity::class.java)
        assertTrue(host.run { detail.text(R.id.tv_state) == "待付款" })
        detail.findViewById<View>(R.id.btn_cancel_order).performClick()
        pickReason()
        assertTrue(host.run { detail.text(R.id.tv_state) == "已关闭" })
        assertEquals(View.GONE, detail.findViewById<View>(R.id.btn_to_pay).visibility)
    }

    @Test
    fun rowButtonsFollowTheTabStatus() {
        // Keeps the visible action buttons in this fixed order, so each assertion checks both
        // which buttons show and that no others do.
        fun shown(row: View) = listOf(R.id.btn_cancel, R.id.btn_to_pay, R.id.btn_see_logistics, R.id.btn_confirm_receive, R.id.btn_contact_customer)
            .filter { row.findViewById<View>(it).visibility == View.VISIBLE }
        assertEquals(listOf(R.id.btn_cancel, R.id.btn_contact_customer), shown(tab(0, 0, 1).items()[0]))
        assertEquals(listOf(R.id.btn_cancel, R.id.btn_to_pay, R.id.btn_contact_customer), shown(tab(1, 1, 1).items()[0]))
        assertEquals(listOf(R.id.btn_contact_customer), shown(tab(2, 2, 1).items()[0]))
        assertEquals(listOf(R.id.btn_see_logistics, R.id.btn_confirm_receive, R.id.btn_contact_customer), shown(tab(3, 3, 1).items()[0]))
        // Index 4 shows status 6, which holds two orders; only the first row is checked.
        assertEquals(listOf(R.id.btn_contact_customer), shown(tab(4, 6, 2).items()[0]))
    }

    @Test
    fun detailButtonsFollowTheOrderStatus() {
        fun shown(id: String): List<Int> {
            val d = host.start(Intent(host.app, OrderDetailActivity::class.java).putExtra("ID", id))
            // An order code containing PO marks the detail as loaded, and button visibilities are
            // read only after that.
            assertTrue(host.run { d.text(R.id.tv_order_code).contains("PO") })
            return listOf(R.id.btn_cancel_order, R.id.btn_to_pay, R.id.btn_see_logistics, R.id.btn_confirm_receive, R.id.btn_contact_customer)
                .filter { d.findViewById<View>(it).visibility == View.VISIBLE }
        }
        assertEquals(listOf(R.id.btn_cancel_order, R.id.btn_contact_customer), shown("po4"))
        // orderId is the unpaid order made before the test.
        assertEquals(listOf(R.id.btn_cancel_order, R.id.btn_to_pay, R.id.btn_contact_customer), shown(orderId))
        assertEquals(listOf(R.id.btn_contact_customer), shown("po3"))
        assertEquals(listOf(R.id.btn_see_logistics, R.id.btn_confirm_receive, R.id.btn_contact_customer), shown("po1"))
        assertEquals(listOf(R.id.btn_contact_customer), shown("po2"))
    }
}
