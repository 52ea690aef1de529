/*
 * Tests the engineer pages: the signed-in provider's engineer list with its enable switch, adding
 * an engineer with SMS and ID-card photos, turning the provider itself into an engineer, and an
 * engineer editing their own name. Each test signs in through host, starts a screen and keeps
 * screen pointing at the current activity for the view helpers. Photos go from the picture view
 * through a popup to the camera screen, and the test waits for the picture to show. List rows are
 * read as view holders from the RecyclerView after waiting for them to be bound.
 */
package com.qcloud.liangjian.ui.user

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qcloud.liangjian.Host
import com.qcloud.liangjian.R
import com.qcloud.liangjian.ui.user.widget.AddEngineerActivity
import com.qcloud.liangjian.ui.user.widget.EngineerInfoActivity
import com.qcloud.liangjian.ui.user.widget.MyEngineerActivity
import com.qcloud.liangjian.ui.user.widget.ToEngineerActivity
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

/** My engineers: list, enable/disable, add an engineer, set myself as engineer, engineer info. */
@RunWith(RobolectricTestRunner::class)
class EngineerTest {
    private val host = Host()
    private lateinit var screen: Activity

    @After
    fun tearDown() = host.stop()

    private fun type(id: Int, text: String?) = screen.findViewById<EditText>(id).setText(text)

    private fun click(id: Int) = screen.findViewById<View>(id).performClick()

    private fun awaitToast(text: String) = assertTrue("toast $text, was ${host.toast()}", host.run { host.toast() == text })

    private fun dialogConfirm() {
        // The test waits for a showing dialog before clicking, because an immediate click could
        // land on an older dialog or on none.
        assertTrue(host.run { ShadowDialog.getLatestDialog()?.isShowing == true })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
    }

    private fun rows(): RecyclerView = screen.findViewById(R.id.list_content)

    private fun row(position: Int): View {
        // findViewHolderForAdapterPosition returns null until the row is laid out, so the test
        // polls first and only then uses the non-null read.
        assertTrue(host.run { rows().findViewHolderForAdapterPosition(position) != null })
        return rows().findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun openMyEngineers(rowCount: Int) {
        screen = host.start(Intent(host.app, MyEngineerActivity::class.java))
        // rowCount is the number of engineers the signed-in account must already have; the add
        // tests start from 4.
        assertTrue(host.run { rows().adapter?.itemCount == rowCount })
    }

    /** Takes a photo with the camera for the picture view [id] and waits for its upload. */
    private fun photo(id: Int) {
        val view = screen.findViewById<View>(id)
        view.findViewById<View>(R.id.layout_add_picture).performClick()
        // Clicking the add-picture area opens a popup, and that popup's camera button starts
        // CameraActivity.
        shadowOf(host.app).latestPopupWindow.contentView.findViewById<View>(R.id.btn_camera).performClick()
        val camera = host.await(CameraActivity::class.java)
        (camera.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        // The picture layout appears only once the photo is processed and uploaded, so this wait
        // passes 8000 instead of using the default; on failure the message names the top activity
        // and the toast.
        assertTrue("photo not shown on ${host.top}, toast ${host.toast()}", host.run(8000) { view.findViewById<View>(R.id.layout_picture).visibility == View.VISIBLE })
    }

    @Test
    fun listsAndDisablesEngineers() {
        host.signIn("13800000001")
        openMyEngineers(4)
        assertEquals("李工(13800000004)", row(0).findViewById<TextView>(R.id.tv_engineer_name).text.toString())
        assertEquals("已注销", row(3).findViewById<TextView>(R.id.tv_order_status).text.toString())
        assertTrue(screen.findViewById<View>(R.id.btn_set_my).visibility == View.VISIBLE)
        // The switch drawable level carries the state: 1 before the disable action and 0 after it,
        // as the final assert expects.
        assertEquals(1, row(0).findViewById<ImageView>(R.id.iv_switch).drawable.level)
        row(0).findViewById<View>(R.id.iv_switch).performClick()
        // The title is checked before confirming, so a dialog with the wrong title does not get
        // its confirm button clicked.
        assertEquals(host.app.getString(R.string.tip_disable), ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_title).text.toString())
        dialogConfirm()
        awaitToast("操作成功")
        assertTrue(host.run { row(0).findViewById<ImageView>(R.id.iv_switch).drawable.level == 0 })
    }

    @Test
    fun addsEngineersOneAfterAnother() {
        host.signIn("13800000001")
        openMyEngineers(4)
        click(R.id.btn_add_engineer)
        screen = host.await(AddEngineerActivity::class.java)
        assertTrue(host.run { host.server.lastCaptcha() != null })
        type(R.id.et_name, "新工")
        type(R.id.et_phone, "13900000002")
        type(R.id.et_pic_code, host.server.lastCaptcha())
        click(R.id.btn_get_code)
        awaitToast("短信验证码已发送到手机13900000002")
        type(R.id.et_code, host.server.lastSmsCode("13900000002"))
        photo(R.id.iv_id_card_main)
        photo(R.id.iv_id_card_back)
        click(R.id.btn_submit)
        // Submitting shows a success dialog rather than leaving the screen; confirming it clears
        // the form and requests a new picture code, so a second engineer can be entered at once.
        assertTrue(host.run { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_title)?.text == host.app.getString(R.string.tip_add_engineer_success) })
        val captcha = host.server.lastCaptcha()
        dialogConfirm()
        assertEquals("", screen.findViewById<TextView>(R.id.et_name).text.toString())
        assertTrue(host.run { host.server.lastCaptcha() != captcha })
        // Finishing the add screen returns to the list, which must now hold five rows, one more
        // than at the start.
        screen.finish()
        screen = host.await(MyEngineerActivity::class.java)
        assertTrue(host.run { rows().adapter?.itemCount == 5 })
    }

    @Test
    fun setsMyselfAsEngineer() {
        host.signIn("13800000001")
        openMyEngineers(4)
        click(R.id.btn_set_my)
        screen = host.await(ToEngineerActivity::class.java)
        click(R.id.btn_submit)
        awaitToast("请上传身份证正面")
        photo(R.id.iv_id_card_main)
        photo(R.id.iv_id_card_back)
        click(R.id.btn_submit)
        screen = host.await(MyEngineerActivity::class.java)
        // After the switch the stored user_type is 3. The list grows to five rows, the set-myself
        // button hides, and the provider is listed first.
        assertEquals(3, SharedUtil.getInt("user_type", 0))
        assertTrue(host.run { rows().adapter?.itemCount == 5 && screen.findViewById<View>(R.id.btn_set_my).visibility == View.GONE })
        assertEquals("我自己", row(0).findViewById<TextView>(R.id.tv_engineer_name).text.toString())
    }

    @Test
    fun engineerUpdatesOwnInfo() {
        host.signIn("13800000004")
        screen = host.start(Intent(host.app, EngineerInfoActivity::class.java))
        // The current name must load from the server before it is cleared to trigger the real-name
        // check.
        assertTrue(host.run { screen.findViewById<TextView>(R.id.et_name).text.toString() == "李工" })
        type(R.id.et_name, "")
        click(R.id.btn_submit)
        awaitToast(host.app.getString(R.string.hint_input_real_name))
        type(R.id.et_name, "李工二")
        click(R.id.btn_submit)
        awaitToast("更新成功")
    }
}
