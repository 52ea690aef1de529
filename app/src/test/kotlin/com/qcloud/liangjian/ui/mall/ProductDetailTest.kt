/*
 * Drives the product detail screen end to end under Robolectric. It signs in, opens DetailActivity
 * for product pt3 and checks the description, cart badge, banner and attribute rows. It then
 * switches to the models tab and filters the models by a search key. Next it adds to the cart
 * through the quantity popup, opens online chat and comes back. Finally it buys now, which must
 * open PreOrderActivity with exactly one product row.
 */
package com.qcloud.liangjian.ui.mall

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import com.meiqia.meiqiasdk.activity.MQConversationActivity
import com.qcloud.liangjian.Host
import com.qcloud.liangjian.R
import com.qcloud.liangjian.ui.mall.widget.DetailActivity
import com.qcloud.liangjian.ui.mall.widget.PreOrderActivity
import com.qcloud.liangjian.widgets.customview.ProductListView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProductDetailTest {
    private val host = Host()

    /**
     * JUnit builds a new test instance, and so a new Host, for each test; host.stop() runs after
     * each one.
     */
    @After
    fun tearDown() = host.stop()

    /**
     * Fetched again on every call, so each step acts on whatever lastPop() returns at that moment,
     * not on a cached popup.
     */
    private fun pop(): View = lastPop()

    @Test
    fun viewSearchModelsAddToCartContactAndBuyNow() {
        host.signIn("13800000001")
        val d = host.start(Intent(host.app, DetailActivity::class.java).putExtra("PRODUCT_ID", "pt3"))
        assertTrue(host.run { d.text(R.id.tv_desc) == "冷王温度传感器" && d.text(R.id.tv_cart_number) == "3" })
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.banner).visibility) // one picture
        // The product seeded as pt3 has two attribute rows and one picture, which leaves the
        // banner visible.
        assertEquals(2, d.findViewById<RecyclerView>(R.id.list_attrs).rows().size)
        (d.findViewById<RadioGroup>(R.id.rg_detail).getChildAt(1) as RadioButton).performClick() // the models tab
        val models = d.findViewById<RecyclerView>(R.id.list_model)
        assertTrue(host.run { models.rows().size == 2 })
        // Typing a key and sending IME_ACTION_SEARCH runs the model filter, so the two model rows
        // narrow to one.
        d.findViewById<EditText>(R.id.et_model_key).apply { setText("T-6"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        assertTrue(host.run { models.rows().size == 1 && models.rows()[0].text(R.id.tv_value) == "冷王" })

        d.findViewById<View>(R.id.btn_add_cart).performClick()
        repeat(3) { pop().findViewById<View>(R.id.btn_add).performClick() } // stock 3 caps the count
        assertEquals("3", pop().text(R.id.tv_number))
        pop().findViewById<View>(R.id.btn_ok).performClick()
        // The badge read 3 before and must now read 6, so the popup's count of 3 is added to the
        // cart.
        assertTrue(host.run { d.text(R.id.tv_cart_number) == "6" })
        assertEquals(d.getString(R.string.toast_add_cart_success), host.toast())

        d.findViewById<View>(R.id.btn_customer_server).performClick()
        pop().findViewById<View>(R.id.btn_chat_online).performClick()
        host.await(MQConversationActivity::class.java).finish()
        // Finishing the chat screen must bring DetailActivity back on top before d is clicked
        // again.
        host.await(DetailActivity::class.java)

        d.findViewById<View>(R.id.btn_buy_now).performClick()
        // Buy now opens its own popup, which starts at a count of 1.
        assertEquals("1", pop().text(R.id.tv_number))
        pop().findViewById<View>(R.id.btn_ok).performClick()
        // Confirming buy now goes straight to PreOrderActivity without touching the cart.
        val pre = host.await(PreOrderActivity::class.java)
        assertTrue(host.run { pre.findViewById<ProductListView>(R.id.layout_product).findViewById<RecyclerView>(R.id.list_product)?.rows()?.size == 1 })
    }
}
