/*
 * Tests the login screen: password and SMS login, the order of local checks and server refusals,
 * and which screen each account reaches after login. open starts a fresh LoginActivity and waits
 * for its picture code. Tests call it again each time they need a login screen after reaching
 * another activity, because login is reassigned there. Outcomes are read from stored preferences,
 * the token, toasts and the activity reached.
 */
package com.qcloud.liangjian.ui.user

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.qcloud.liangjian.Host
import com.qcloud.liangjian.R
import com.qcloud.liangjian.ui.main.widget.MainActivity
import com.qcloud.liangjian.ui.user.widget.AuditResultActivity
import com.qcloud.liangjian.ui.user.widget.LoginActivity
import com.qcloud.liangjian.ui.user.widget.ServerInfoActivity
import com.qcloud.qclib.utils.SharedUtil
import com.qcloud.qclib.utils.TokenUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val host = Host()
    private lateinit var login: Activity

    @After
    fun tearDown() = host.stop()

    private fun open() {
        login = host.start(Intent(host.app, LoginActivity::class.java))
        assertTrue(host.run { host.server.lastCaptcha() != null })
    }

    private fun type(id: Int, text: String) = login.findViewById<EditText>(id).setText(text)

    private fun click(id: Int) = login.findViewById<View>(id).performClick()

    private fun toastAfter(id: Int, text: String) {
        click(id)
        assertTrue("toast $text, was ${host.toast()}", host.run { host.toast() == text })
    }

    /**
     * The default password is the one these test accounts log in with successfully.
     */
    private fun byPassword(mobile: String, password: String = "123456") {
        type(R.id.et_account, mobile)
        type(R.id.et_password, password)
        click(R.id.btn_login_by_account)
    }

    @Test
    fun logsInWithPasswordAndWithSmsCode() {
        open()
        byPassword("13800000001")
        host.await(MainActivity::class.java)
        // A successful password login stores the account number under user_account and a non-blank
        // token.
        assertEquals("13800000001", SharedUtil.getString("user_account"))
        assertTrue(TokenUtil.getToken()!!.isNotBlank())

        open()
        click(R.id.btn_mobile)
        type(R.id.et_phone, "13800000004")
        type(R.id.et_pic_code, host.server.lastCaptcha())
        toastAfter(R.id.btn_get_code, "短信验证码已发送到手机13800000004")
        val getCode = login.findViewById<TextView>(R.id.btn_get_code)
        // After a send, the get-code button is disabled, and within 3000 its text must turn into
        // the countdown ending with the re-get suffix.
        assertFalse(getCode.isEnabled)
        assertTrue(host.run(3000) { getCode.text.endsWith("秒后重新获取") })
        type(R.id.et_code, host.server.lastSmsCode("13800000004"))
        click(R.id.btn_login_by_mobile)
        host.await(MainActivity::class.java)
        // An SMS login with this number stores user type 2.
        assertEquals(2, SharedUtil.getInt("user_type", 0))
    }

    @Test
    fun inputChecksAndServerMessages() {
        open()
        toastAfter(R.id.btn_login_by_account, "请输入您的手机号码")
        type(R.id.et_account, "12345")
        toastAfter(R.id.btn_login_by_account, "请输入正确的手机号码")
        type(R.id.et_account, "13800000001")
        toastAfter(R.id.btn_login_by_account, "请输入密码")
        type(R.id.et_password, "654321")
        // Every local check passes with this password, so the wrong-password toast is the server's
        // answer.
        toastAfter(R.id.btn_login_by_account, "密码错误")

        click(R.id.btn_mobile)
        toastAfter(R.id.btn_get_code, "请输入右侧验证码")
        // On the SMS tab, both buttons check the picture code before anything else.
        toastAfter(R.id.btn_login_by_mobile, "请输入右侧验证码")
        val captcha = host.server.lastCaptcha()
        type(R.id.et_pic_code, "ZZZZ")
        toastAfter(R.id.btn_get_code, "图形验证码错误")
        // The server rejects the wrong picture code and a new one is issued, so the stored code
        // must change.
        assertTrue(host.run { host.server.lastCaptcha() != captcha })
        // With a picture code typed, SMS login only checks that one is present and moves on to the
        // missing SMS code.
        toastAfter(R.id.btn_login_by_mobile, "请输入短信验证码")
    }

    @Test
    fun routesByTypeAndAuditStatus() {
        // Each number is paired with the activity its login must open; here screen is an activity
        // class, not the screen field used in the other tests.
        for ((mobile, screen) in listOf("13800000007" to ServerInfoActivity::class.java,
                "13800000002" to AuditResultActivity::class.java, "13800000003" to AuditResultActivity::class.java)) {
            open()
            byPassword(mobile)
            host.await(screen)
        }
        open()
        byPassword("13800000010")
        val title = host.app.getString(R.string.tip_register_title)
        // This account gets a dialog titled with the register tip instead of a new screen; its
        // confirm button leads to the provider info form.
        assertTrue(host.run { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_title)?.text?.toString() == title })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        host.await(ServerInfoActivity::class.java)
    }
}
