/*
 * Tests the address book opened through SelectAddressActivity with FROM set to 102, for an account
 * that starts with two addresses. They add an address as default through EditAddressActivity and
 * its area picker, edit and delete it behind a confirm dialog, and check the order in which saving
 * rejects missing fields. mine and list are set in @Before and reused by each test and by
 * defaults().
 */
package com.qcloud.liangjian.ui.mall

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.qcloud.liangjian.Host
import com.qcloud.liangjian.R
import com.qcloud.liangjian.ui.mall.widget.EditAddressActivity
import com.qcloud.liangjian.ui.mall.widget.SelectAddressActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AddressTest {
    private val host = Host()
    private lateinit var mine: SelectAddressActivity
    private lateinit var list: RecyclerView

    @Before
    fun open() {
        host.signIn("13800000001") // 张三 (default), 张三仓库
        mine = host.start(Intent(host.app, SelectAddressActivity::class.java).putExtra("FROM", 102)) as SelectAddressActivity
        list = mine.findViewById(R.id.list_content)
        // Waits for both starting addresses before any test acts.
        assertTrue(host.run { list.rows().size == 2 })
    }

    @After
    fun tearDown() = host.stop()

    /**
     * Writes all three fields; passing an empty string clears a field.
     */
    private fun EditAddressActivity.fill(name: String, mobile: String, address: String) {
        findViewById<EditText>(R.id.et_receive_man).setText(name)
        findViewById<EditText>(R.id.et_mobile).setText(mobile)
        findViewById<EditText>(R.id.et_address).setText(address)
    }

    /** Picks province, city and district in the area picker, by row. */
    private fun EditAddressActivity.pickArea(vararg rows: Int) {
        // The area row opens a popup, and lastPop() supplies its view.
        findViewById<View>(R.id.tv_area).performClick()
        val picker = lastPop().findViewById<RecyclerView>(R.id.rv_data)
        // Each index picks a row at the next level. Checking the size first waits until that
        // level's list has loaded.
        for (r in rows) {
            assertTrue(host.run { picker.rows().size > r })
            picker.rows()[r].performClick()
            host.run(50)
        }
    }

    /**
     * One Boolean per row, true where the default mark is visible.
     */
    private fun defaults() = list.rows().map { it.findViewById<View>(R.id.iv_default).visibility == View.VISIBLE }

    @Test
    fun addAsDefaultThenEditAndDelete() {
        mine.findViewById<View>(R.id.btn_add).performClick()
        val edit = host.await(EditAddressActivity::class.java)
        edit.fill("李四", "13912345678", "体育西路1号")
        edit.pickArea(0, 0, 1) // 广东省 广州市 越秀区
        assertEquals("广东省广州市越秀区", edit.text(R.id.tv_area))
        // Ticks the default box, so the new address must become the only default.
        edit.findViewById<View>(R.id.cb_default).performClick()
        edit.findViewById<View>(R.id.btn_submit).performClick()
        host.await(SelectAddressActivity::class.java)
        // Three rows with exactly one default shows that the earlier default was cleared.
        assertTrue(host.run { list.rows().size == 3 && defaults().count { it } == 1 })
        // The row is found by its tel text beginning with the entered name.
        val added = list.rows().first { it.text(R.id.tv_tel).startsWith("李四") }
        assertTrue(added.findViewById<View>(R.id.iv_default).visibility == View.VISIBLE)

        added.findViewById<View>(R.id.btn_edit).performClick()
        val again = host.await(EditAddressActivity::class.java)
        assertEquals("体育西路1号", again.findViewById<EditText>(R.id.et_address).text.toString())
        // btn_right on the edit screen deletes, and a confirm dialog must be accepted first.
        again.findViewById<View>(R.id.btn_right).performClick()
        // Finds the dialog holding btn_confirm; !! fails the test if none is shown.
        dialogWith(R.id.btn_confirm)!!.findViewById<View>(R.id.btn_confirm).performClick()
        host.await(SelectAddressActivity::class.java)
        assertTrue(host.run { list.rows().size == 2 && list.rows().none { it.text(R.id.tv_tel).startsWith("李四") } })
    }

    @Test
    fun saveChecksFieldsInOrder() {
        mine.findViewById<View>(R.id.btn_add).performClick()
        val edit = host.await(EditAddressActivity::class.java)
        val submit = edit.findViewById<View>(R.id.btn_submit)
        // Clicks save, lets the screen react, and returns the latest toast.
        fun refusal(): String? { submit.performClick(); host.run(50); return host.toast() }
        assertEquals(edit.getString(R.string.hint_input_receive_name), refusal())
        edit.fill("李四", "", "")
        assertEquals(edit.getString(R.string.hint_input_receive_mobile), refusal())
        edit.fill("李四", "1391234", "")
        // Seven digits are refused as a malformed mobile number, which is checked after presence.
        assertEquals("请输入正确的手机号码", refusal())
        edit.fill("李四", "13912345678", "")
        // With text fields filled but no area picked, the province prompt comes next.
        assertEquals("请选择省", refusal())
        edit.pickArea(0, 0, 0)
        // After an area is picked, only the missing full address remains.
        assertEquals(edit.getString(R.string.hint_input_full_address), refusal())
        // The edit screen is still on top, so none of the refused saves went through.
        assertTrue(edit === host.top)
    }
}
