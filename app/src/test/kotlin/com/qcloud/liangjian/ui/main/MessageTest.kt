/*
 * Tests the message list. A simulated push-notification click must open MessageActivity, whose
 * list loads 20 items and grows to 24 after scrolling to the end. Each message type opens its own
 * detail screen with the expected id extra. Every test signs in the same account first.
 */
package com.qcloud.liangjian.ui.main

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qcloud.liangjian.Host
import com.qcloud.liangjian.R
import com.qcloud.liangjian.ui.main.widget.MessageActivity
import com.qcloud.liangjian.ui.mall.widget.AfterSalesDetailActivity
import com.qcloud.liangjian.ui.mall.widget.OrderDetailActivity
import com.qcloud.liangjian.ui.order.widget.DetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MessageTest {
    private val host = Host()

    @Before
    fun signIn() = host.signIn("13800000001")

    @After
    fun tearDown() = host.stop()

    private fun rows(screen: Activity): RecyclerView = screen.findViewById(R.id.list_content)

    /**
     * Scrolls to the row, waits for it to be bound, clicks it, and returns whichever activity is
     * then on top. The failure message carries the item count and the top activity to help
     * diagnosis.
     */
    private fun open(screen: Activity, position: Int): Activity {
        val list = rows(screen)
        list.scrollToPosition(position)
        assertTrue("row $position of ${list.adapter?.itemCount} on ${host.top}", host.run { list.findViewHolderForAdapterPosition(position) != null })
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // run's result is dropped here, so on a timeout the old top is returned; callers catch
        // that with their class check.
        return host.run(3000) { host.top !== screen }.let { host.top!! }
    }

    @Test
    fun pushClickOpensPagedMessagesAndOneOpensItsOrder() {
        // Mimics the push SDK's notification-opened broadcast. setPackage limits delivery to this
        // app's receivers, and the title and alert extras travel with it.
        host.app.sendBroadcast(Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(host.app.packageName)
            .putExtra("cn.jpush.android.TITLE", "新工单").putExtra("cn.jpush.android.ALERT", "您有一个新的工单待接收"))
        val screen = host.await(MessageActivity::class.java)
        val list = rows(screen)
        // First page: 20 items. Scrolling far past the end loads the next page, bringing the total
        // to 24.
        assertTrue(host.run { list.adapter?.itemCount == 20 })
        assertTrue(host.run { list.findViewHolderForAdapterPosition(0) != null })
        assertEquals("售后进度", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_message_title).text.toString())
        list.scrollBy(0, 100000)
        assertTrue(host.run { list.adapter?.itemCount == 24 })
        assertTrue(open(screen, 1) is OrderDetailActivity)
    }

    @Test
    fun messageTypesLeadToTheirDetail() {
        val screen = host.start(Intent(host.app, MessageActivity::class.java))
        assertTrue(host.run { rows(screen).adapter?.itemCount == 20 })
        // Each triple gives a row position, the detail class that row must open and the id it must
        // pass. Work-order details read WORK_ORDER_ID, and the others read ID.
        for ((position, cls, id) in listOf(Triple(0, AfterSalesDetailActivity::class.java, "as1"),
                Triple(2, DetailActivity::class.java, "wo2"), Triple(3, DetailActivity::class.java, "wo1"))) {
            val detail = open(screen, position)
            assertTrue("row $position opened $detail", cls.isInstance(detail))
            assertEquals(id, detail.intent.getStringExtra(if (detail is DetailActivity) "WORK_ORDER_ID" else "ID"))
            // The list is awaited on top again before the next row is opened.
            detail.finish()
            host.await(MessageActivity::class.java)
        }
    }
}
