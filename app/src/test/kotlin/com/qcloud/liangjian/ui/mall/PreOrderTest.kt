/*
 * Tests the pre-order screen, opened with three pt8 items at ¥39 in total: changing and adding a
 * delivery address, the invoice popup's checks, submitting and paying. open() signs in the given
 * user and waits for the submit button to enable. invoice() fills in the popup and returns the
 * toast it left, which the check test compares with the hint strings. addAddress() works the
 * address editor that the add button opens, so it must follow that click.
 */
package com.qcloud.liangjian.ui.mall

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.qcloud.liangjian.Host
import com.qcloud.liangjian.R
import com.qcloud.liangjian.ui.mall.widget.EditAddressActivity
import com.qcloud.liangjian.ui.mall.widget.OrderDetailActivity
import com.qcloud.liangjian.ui.mall.widget.PayActivity
import com.qcloud.liangjian.ui.mall.widget.PreOrderActivity
import com.qcloud.liangjian.ui.mall.widget.SelectAddressActivity
import com.qcloud.liangjian.widgets.customview.ItemView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreOrderTest {
    private val host = Host()

    @After
    fun tearDown() = host.stop()

    /**
     * Each call signs in again, so the mobile decides whose addresses the screen loads.
     */
    private fun open(mobile: String): PreOrderActivity {
        host.signIn(mobile)
        val intent = Intent(host.app, PreOrderActivity::class.java).putExtra("PRODUCT_INFO", """[{"id":"pt8","number":3}]""")
            .putExtra("PRICE", 39.0).putExtra("TYPE", 0)
        val pre = host.start(intent) as PreOrderActivity
        assertTrue(host.run { pre.findViewById<View>(R.id.btn_submit).isEnabled })
        return pre
    }

    /**
     * unit picks the company invoice type and otherwise the personal one; the result is the last
     * toast, or null when none was shown.
     */
    private fun PreOrderActivity.invoice(unit: Boolean, title: String, taxNo: String, phone: String): String? {
        findViewById<View>(R.id.btn_invoice).performClick()
        val pop = lastPop()
        pop.findViewById<View>(if (unit) R.id.btn_unit else R.id.btn_personal).performClick()
        pop.findViewById<EditText>(R.id.et_title).setText(title)
        pop.findViewById<EditText>(R.id.et_identifier).setText(taxNo)
        pop.findViewById<EditText>(R.id.et_phone).setText(phone)
        pop.findViewById<View>(R.id.tv_submit).performClick()
        return host.toast()
    }

    /** Fills in and saves the address screen on top; gives it once it has closed. */
    private fun addAddress(name: String): EditAddressActivity {
        val edit = host.await(EditAddressActivity::class.java)
        edit.findViewById<EditText>(R.id.et_receive_man).setText(name)
        edit.findViewById<EditText>(R.id.et_mobile).setText("13700000000")
        edit.findViewById<EditText>(R.id.et_address).setText("中山路2号")
        edit.findViewById<View>(R.id.tv_area).performClick()
        // The area picker has three levels; each pass takes the first row of the newest popup, and
        // the short run between passes lets the next level appear.
        for (r in 0..2) {
            val rows = lastPop().findViewById<RecyclerView>(R.id.rv_data)
            assertTrue(host.run { rows.rows().isNotEmpty() })
            rows.rows()[0].performClick()
            host.run(50)
        }
        edit.findViewById<View>(R.id.btn_submit).performClick()
        // The editor counts as done once it is no longer the top activity.
        assertTrue(host.run { edit !== host.top })
        return edit
    }

    @Test
    fun changeAddressInvoiceSubmitAndPay() {
        val pre = open("13800000001")
        // The default address shows first; row 1 of the address list is a second address of the
        // same user.
        assertTrue(pre.text(R.id.tv_client_name).startsWith("张三"))
        for (id in listOf(R.id.btn_product_amount, R.id.btn_order_price)) assertEquals("¥39.00", pre.findViewById<ItemView>(id).text(R.id.tv_remark))
        assertEquals("¥39.00", pre.text(R.id.tv_amount)) // 3 × ¥13, freight comes with the order
        pre.findViewById<View>(R.id.iv_change_address).performClick()
        val rows = host.await(SelectAddressActivity::class.java).findViewById<RecyclerView>(R.id.list_content)
        assertTrue(host.run { rows.rows().size == 2 })
        rows.rows()[1].performClick()
        host.await(PreOrderActivity::class.java)
        assertTrue(pre.text(R.id.tv_client_name).startsWith("张三仓库"))

        // A company invoice with a title, tax number and phone passes every check, and its title
        // shows in the invoice row.
        pre.invoice(true, "良建科技有限公司", "91440101MA5", "13800000001")
        assertEquals("良建科技有限公司", pre.findViewById<ItemView>(R.id.btn_invoice).text(R.id.tv_remark))
        // Submitting asks for confirmation in a dialog before the order is created.
        pre.findViewById<View>(R.id.btn_submit).performClick()
        assertTrue(host.run { dialogWith(R.id.btn_confirm) != null })
        dialogWith(R.id.btn_confirm)!!.findViewById<View>(R.id.btn_confirm).performClick()
        val detail = host.await(OrderDetailActivity::class.java)
        assertTrue(host.run { detail.text(R.id.tv_state) == "待付款" })
        // The chosen address and invoice title carry over into the created order.
        assertTrue(detail.text(R.id.tv_client_name).startsWith("张三仓库"))
        assertTrue(detail.text(R.id.tv_invoice_title).contains("良建科技有限公司"))
        detail.findViewById<View>(R.id.btn_to_pay).performClick()
        val pay = host.await(PayActivity::class.java)
        assertTrue(host.run { pay.text(R.id.tv_amount) == "¥49.00" }) // the server's ¥10 freight under ¥300
    }

    @Test
    fun invoiceChecksTitleTaxNoAndPhone() {
        val pre = open("13800000001")
        // Each call breaks one rule: an empty title, a company invoice without a tax number, an
        // empty phone, and a five-digit phone. A personal invoice with no tax number passes the
        // tax-number check, so the last two calls reach the phone checks.
        assertEquals(pre.getString(R.string.hint_input_invoice_title), pre.invoice(false, "", "", "13800000001"))
        assertEquals(pre.getString(R.string.hint_input_invoice_identifier), pre.invoice(true, "良建", "", "13800000001"))
        assertEquals(pre.getString(R.string.hint_input_invoice_phone), pre.invoice(false, "张三", "", ""))
        assertEquals(pre.getString(R.string.toast_input_right_phone), pre.invoice(false, "张三", "", "12345"))
        assertEquals("", pre.findViewById<ItemView>(R.id.btn_invoice).text(R.id.tv_remark)) // nothing applied
    }

    @Test
    fun withoutAddressSubmitIsRefusedUntilOneIsAdded() {
        val pre = open("13800000002") // no address yet
        pre.findViewById<View>(R.id.btn_submit).performClick()
        // Without an address, submit is refused with a toast rather than a dialog.
        assertTrue(host.run { host.toast() == "请选择收货地址" })
        pre.findViewById<View>(R.id.btn_add_address).performClick()
        addAddress("赵六")
        // On return, the new address becomes the screen's delivery address.
        assertTrue(pre.text(R.id.tv_client_name).startsWith("赵六"))
        pre.findViewById<View>(R.id.btn_submit).performClick()
        // With an address in place, submit now reaches the confirmation dialog.
        assertTrue(host.run { dialogWith(R.id.btn_confirm) != null })
    }
}
