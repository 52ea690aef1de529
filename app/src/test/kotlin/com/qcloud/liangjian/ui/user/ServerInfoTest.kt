/*
 * Exercises the service-provider form, the service-area picker and the audit result screen. Tests
 * sign in, then start the form (IS_EDIT false for a new entry) or the area screen. They fill text
 * fields, set dates and areas through popups found by position in the view tree, take ID and
 * qualification photos through the camera, and submit. A submitted form leads to
 * AuditResultActivity. That screen shows the in-audit tip or the refusal reason, or forwards a
 * passed account to the main screen. The refused-provider test enters through a full launch and a
 * password login, not signIn.
 */
package com.qcloud.liangjian.ui.user

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qcloud.liangjian.Host
import com.qcloud.liangjian.R
import com.qcloud.liangjian.ui.main.widget.MainActivity
import com.qcloud.liangjian.ui.user.widget.AuditResultActivity
import com.qcloud.liangjian.ui.user.widget.LoginActivity
import com.qcloud.liangjian.ui.user.widget.ServerInfoActivity
import com.qcloud.liangjian.ui.user.widget.ServiceAreaActivity
import com.qcloud.qclib.imageselect.ui.CameraActivity
import com.qcloud.qclib.utils.SharedUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

/** Service-provider info, service areas and the audit result. */
@RunWith(RobolectricTestRunner::class)
class ServerInfoTest {
    private val host = Host()
    private lateinit var screen: Activity

    @After
    fun tearDown() = host.stop()

    private fun type(id: Int, text: String?) = screen.findViewById<EditText>(id).setText(text)

    private fun click(id: Int) = screen.findViewById<View>(id).performClick()

    private fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()

    private fun toastAfter(id: Int, text: String) {
        click(id)
        assertTrue("toast $text, was ${host.toast()}", host.run { host.toast() == text })
    }

    private fun photo(id: Int) {
        val view = screen.findViewById<View>(id)
        view.findViewById<View>(R.id.layout_add_picture).performClick()
        shadowOf(host.app).latestPopupWindow.contentView.findViewById<View>(R.id.btn_camera).performClick()
        val camera = host.await(CameraActivity::class.java)
        (camera.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        // As in the engineer tests, 8000 gives the upload time to finish before the picture layout
        // must be visible.
        assertTrue("photo not shown on ${host.top}, toast ${host.toast()}", host.run(8000) { view.findViewById<View>(R.id.layout_picture).visibility == View.VISIBLE })
    }

    /** Picks a date in the employment-date picker. */
    private fun pickDate(date: LocalDate) {
        click(R.id.tv_date_of_employment)
        val root = shadowOf(host.app).latestPopupWindow.contentView as ViewGroup
        // The popup's second child holds three NumberPickers in year, month, day order, and the
        // third child of its first child is the confirm button.
        val wheels = root.getChildAt(1) as ViewGroup
        listOf(date.year, date.monthValue, date.dayOfMonth).forEachIndexed { i, v -> (wheels.getChildAt(i) as NumberPicker).value = v }
        (root.getChildAt(0) as ViewGroup).getChildAt(2).performClick()
    }

    /** Picks province, city and district rows [p], [c], [d] in the city picker. */
    private fun pickArea(p: Int, c: Int, d: Int) {
        // Each call opens the picker popup, selects the province tab, and clicks one row per level
        // in the order province, city, district.
        click(R.id.btn_add)
        val pop = shadowOf(host.app).latestPopupWindow.contentView
        pop.findViewById<View>(R.id.btn_province).performClick()
        val list = pop.findViewById<RecyclerView>(R.id.rv_data)
        assertTrue(host.run { (list.adapter?.itemCount ?: 0) > 0 })
        for (row in listOf(p, c, d)) {
            val adapter = list.adapter
            // The adapter seen at the start of the step must still be in the list when the row
            // appears, so the click goes to the level that was current; host.run(100) after it
            // lets the next level load.
            assertTrue(host.run { list.adapter === adapter && list.findViewHolderForAdapterPosition(row) != null })
            list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
            host.run(100)
        }
    }

    private fun areaRows(): RecyclerView = screen.findViewById(R.id.list_area)

    @Test
    fun newProviderSubmitsInfoForAudit() {
        host.signIn("13800000007")
        screen = host.start(Intent(host.app, ServerInfoActivity::class.java).putExtra("IS_EDIT", false))
        type(R.id.et_real_name, "赵六")
        type(R.id.et_id_card_no, "440106199001011235")
        type(R.id.et_provision_services, "空调维修")
        // The counter shows the typed length against a limit of 50, so the four-character service
        // text gives 4.
        assertEquals(host.app.getString(R.string.text_input_num, 4, 50), text(R.id.tv_input_provision_num))
        pickDate(LocalDate.of(2016, 3, 1))
        // The chosen date is shown as year-month-day with the month and day zero-padded.
        assertEquals("2016-03-01", text(R.id.tv_date_of_employment))

        click(R.id.tv_server_area)
        screen = host.await(ServiceAreaActivity::class.java)
        pickArea(0, 0, 0)
        pickArea(0, 1, 0)
        assertTrue(host.run { areaRows().adapter?.itemCount == 2 })
        click(R.id.btn_confirm)
        screen = host.await(ServerInfoActivity::class.java)
        // Two areas from the first province are sent back to the form as a comma-joined string in
        // the order they were picked.
        assertEquals("广东省广州市天河区,广东省深圳市南山区", text(R.id.tv_server_area))

        photo(R.id.iv_id_card_main)
        photo(R.id.iv_id_card_back)
        photo(R.id.iv_qualification)
        click(R.id.btn_submit)
        screen = host.await(AuditResultActivity::class.java)
        assertTrue(host.run { text(R.id.tv_tip) == host.app.getString(R.string.tip_in_audit) })
    }

    @Test
    fun serverInfoChecks() {
        host.signIn("13800000007")
        screen = host.start(Intent(host.app, ServerInfoActivity::class.java).putExtra("IS_EDIT", false))
        toastAfter(R.id.btn_submit, host.app.getString(R.string.hint_input_real_name))
        type(R.id.et_real_name, "赵六")
        toastAfter(R.id.btn_submit, host.app.getString(R.string.hint_input_id_card_no))
        type(R.id.et_id_card_no, "440106199001011234")
        // Two numbers that differ only in the final character: the first is refused as invalid,
        // and the second is accepted next.
        toastAfter(R.id.btn_submit, "请输入正确的身份证号码")
        type(R.id.et_id_card_no, "440106199001011235")
        toastAfter(R.id.btn_submit, "请输入能提供的服务")
        type(R.id.et_provision_services, "空调维修")
        toastAfter(R.id.btn_submit, host.app.getString(R.string.hint_select_date_of_employment))
        val lastDay = LocalDate.of(LocalDate.now().year, 12, 31)
        pickDate(lastDay)
        // The last day of the current year is in the future on every day but itself, so the
        // future-date toast is only asserted when that day is later than today.
        if (lastDay.isAfter(LocalDate.now())) assertTrue(host.run { host.toast() == "从业日期不能大于当前日期" })
        pickDate(LocalDate.of(2016, 3, 1))
        // With a valid date set, the next missing item is the service area.
        toastAfter(R.id.btn_submit, host.app.getString(R.string.hint_select_server_area))
    }

    @Test
    fun serviceAreasRefuseDuplicatesAndDelete() {
        host.signIn("13800000007")
        screen = host.start(Intent(host.app, ServiceAreaActivity::class.java))
        toastAfter(R.id.btn_confirm, host.app.getString(R.string.hint_select_server_area))
        pickArea(0, 0, 0)
        pickArea(0, 0, 0)
        // The second pick of the same rows adds nothing and gets the duplicate toast, leaving one
        // row to delete.
        assertTrue(host.run { host.toast() == "该服务区域已经添加了" })
        assertTrue(host.run { areaRows().findViewHolderForAdapterPosition(0) != null })
        areaRows().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_cancel).performClick()
        // Deleting asks through an AlertDialog, and its positive button removes the only row,
        // leaving the list empty.
        host.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(host.run { areaRows().adapter?.itemCount == 0 })
    }

    @Test
    fun refusedProviderSeesReasonCallsServiceAndResubmits() {
        // Consent is stored before launch. The alert that comes up is then declined with its
        // negative button, the same step UserTabTest's userTab uses.
        SharedUtil.writeBoolean("is_agree_privacy", true)
        host.launch()
        host.alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        screen = host.await(LoginActivity::class.java)
        type(R.id.et_account, "13800000003")
        type(R.id.et_password, "123456")
        click(R.id.btn_login_by_account)
        screen = host.await(AuditResultActivity::class.java)
        // The refused account's reason comes from the server and is shown after a fixed prefix.
        assertTrue(host.run { text(R.id.tv_refuse) == "未通过审核的原因：身份证照片不清晰，请重新上传" })

        click(R.id.btn_contact_server)
        host.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming the call prompt sends an implicit intent with a tel: URI for the service
        // number, and host.implicit is searched for it.
        assertTrue(host.run { host.implicit.any { it.data.toString() == "tel:400-800-1234" } })

        click(R.id.btn_re_input)
        screen = host.await(ServerInfoActivity::class.java)
        // Re-input reloads the earlier submission, name and areas included, so submitting without
        // changes is enough to return to the in-audit state.
        assertTrue(host.run { text(R.id.et_real_name) == "王五" })
        assertEquals("广东省广州市天河区,广东省深圳市南山区", text(R.id.tv_server_area))
        click(R.id.btn_submit)
        screen = host.await(AuditResultActivity::class.java)
        assertTrue(host.run { text(R.id.tv_tip) == host.app.getString(R.string.tip_in_audit) })
    }

    @Test
    fun passedAuditGoesToMain() {
        host.signIn("13800000001")
        host.start(Intent(host.app, AuditResultActivity::class.java))
        // For an account that passed audit, the result screen moves on to main with no click.
        host.await(MainActivity::class.java)
    }
}
