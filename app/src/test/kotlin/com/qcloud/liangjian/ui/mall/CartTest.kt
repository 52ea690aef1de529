/*
 * Checks the cart screen's selection, quantity change, removal and settlement against a seeded
 * cart of two relays at ¥150 and one out-of-stock harness. open() starts the screen, waits for the
 * expected row count and fills the view fields, so it must run before any of them is read. The
 * amount label is the value most steps check. One test adds a third product through the backend
 * before opening the screen.
 */
package com.qcloud.liangjian.ui.mall

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.qcloud.liangjian.Host
import com.qcloud.liangjian.R
import com.qcloud.liangjian.ui.mall.widget.CartActivity
import com.qcloud.liangjian.ui.mall.widget.PreOrderActivity
import com.qcloud.liangjian.widgets.customview.ItemView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CartTest {
    private val host = Host()
    private lateinit var cart: CartActivity
    private lateinit var list: RecyclerView

    @Before
    fun signIn() = host.signIn("13800000001") // cart: 2 × 压缩机继电器 (¥150), 1 × 主机线束 (out of stock)

    /**
     * rows defaults to the two seeded rows; a test that adds a product beforehand passes 3.
     */
    private fun open(rows: Int = 2) {
        cart = host.start(Intent(host.app, CartActivity::class.java)) as CartActivity
        list = cart.findViewById(R.id.list_cart)
        assertTrue(host.run { list.rows().size == rows })
    }

    @After
    fun tearDown() = host.stop()

    private fun amount() = cart.text(R.id.tv_amount)

    @Test
    fun selectChangeQuantityDeleteAndSettle() {
        open()
        // ¥300.00 is 2 × ¥150; the out-of-stock row adds nothing.
        assertEquals("¥300.00", amount())
        // Deselecting the only selectable row drops the total to zero and leaves settlement
        // disabled.
        list.rows()[0].findViewById<View>(R.id.iv_select).performClick()
        assertTrue(host.run { amount() == "¥0.00" })
        assertFalse(cart.findViewById<View>(R.id.btn_settlement).isEnabled)
        cart.findViewById<View>(R.id.btn_select_all).performClick()
        assertTrue(host.run { amount() == "¥300.00" })

        list.rows()[0].findViewById<View>(R.id.btn_add).performClick()
        // One more relay: 3 × ¥150 = ¥450.00.
        assertTrue(host.run { amount() == "¥450.00" })

        // Long-pressing row 1, the lapsed harness, asks to remove it from the cart.
        list.rows()[1].performLongClick()
        dialogWith(R.id.btn_confirm)!!.findViewById<View>(R.id.btn_confirm).performClick()
        assertTrue(host.run { list.rows().size == 1 && host.toast() == "移出成功" })

        cart.findViewById<View>(R.id.btn_settlement).performClick()
        val pre = host.await(PreOrderActivity::class.java)
        // The pre-order screen counts 3 units, the relays left after the harness was removed.
        assertTrue(host.run { pre.findViewById<ItemView>(R.id.btn_product_number).text(R.id.tv_remark) == "3" })
        assertEquals("¥450.00", pre.text(R.id.tv_amount)) // free freight from ¥300
    }

    @Test
    fun selectAllSkipsLapsedRowsAndTogglesOff() {
        open()
        list.rows()[1].findViewById<View>(R.id.iv_select).performClick() // hidden for the lapsed row: no effect
        // Every selectable row starts selected, so the first select-all click clears the selection
        // and the second brings back only the relays: ¥300.00 and 2 units.
        cart.findViewById<View>(R.id.btn_select_all).performClick()
        assertTrue(host.run { amount() == "¥0.00" })
        cart.findViewById<View>(R.id.btn_select_all).performClick()
        assertTrue(host.run { amount() == "¥300.00" })
        cart.findViewById<View>(R.id.btn_settlement).performClick()
        val pre = host.await(PreOrderActivity::class.java)
        assertTrue(host.run { pre.findViewById<ItemView>(R.id.btn_product_number).text(R.id.tv_remark) == "2" })
    }

    @Test
    fun quantityBeyondStockIsRefusedAndStepsBack() {
        // The row added here is 3 × ¥85.50 = ¥256.50, which with the seeded ¥300 gives ¥556.50.
        host.call("shopCart/addShopCart", "partId" to "pt3", "number" to "3") // 冷王温度传感器, stock 3, ¥85.50
        open(3)
        assertEquals("¥556.50", amount())
        // A fourth unit would pass the stock of 3, so a dialog appears; once it is confirmed, the
        // quantity stays at 3 and the total is unchanged.
        list.rows()[2].findViewById<View>(R.id.btn_add).performClick()
        assertTrue(host.run { dialogWith(R.id.btn_confirm) != null })
        dialogWith(R.id.btn_confirm)!!.findViewById<View>(R.id.btn_confirm).performClick()
        assertTrue(host.run { list.rows()[2].text(R.id.tv_number) == "3" })
        assertEquals("¥556.50", amount())
    }
}
