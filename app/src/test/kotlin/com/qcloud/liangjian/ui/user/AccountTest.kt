/*
 * Drives the account screens of the app inside a test host. Setup opens the login screen and waits
 * until the server has issued a picture code, and each test then clicks through to register,
 * forgotten password, protocol or change password. Results are read from toasts, from the activity
 * that is reached next, and from the picture and SMS codes the server recorded. The screen field
 * always holds the current activity, because every helper looks its views up there. Each
 * input-check test clicks one button again and again, filling one more field each time, so the
 * list of expected toasts fixes the order of that screen's checks.
 */
package com.qcloud.liangjian.ui.user

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import com.qcloud.liangjian.Host
import com.qcloud.liangjian.R
import com.qcloud.liangjian.ui.main.widget.MainActivity
import com.qcloud.liangjian.ui.user.widget.ChangePasswordActivity
import com.qcloud.liangjian.ui.user.widget.ForgetPasswordActivity
import com.qcloud.liangjian.ui.user.widget.LoginActivity
import com.qcloud.liangjian.ui.user.widget.ProtocolActivity
import com.qcloud.liangjian.ui.user.widget.RegisterActivity
import com.qcloud.liangjian.ui.user.widget.ServerInfoActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Register, forgotten password, protocol page, change and set password. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private val host = Host()
    /**
     * Reassigned after each screen change; if a step forgets this, the helpers search the previous
     * activity for views.
     */
    private lateinit var screen: Activity

    @Before
    fun openLogin() {
        screen = host.start(Intent(host.app, LoginActivity::class.java))
        // Tests read this code back with lastCaptcha instead of looking at the image, so nothing
        // may be typed before it exists.
        assertTrue(host.run { host.server.lastCaptcha() != null })
    }

    @After
    fun tearDown() = host.stop()

    /**
     * The text parameter is nullable because the server's lastCaptcha and lastSmsCode results are
     * passed straight in.
     */
    private fun type(id: Int, text: String?) = screen.findViewById<EditText>(id).setText(text)

    private fun click(id: Int) = screen.findViewById<View>(id).performClick()

    private fun toastAfter(id: Int, text: String) {
        click(id)
        // When the toast never matches, the failure message shows the toast that was current
        // instead.
        assertTrue("toast $text, was ${host.toast()}", host.run { host.toast() == text })
    }

    /** Opens the screen behind [button] of the current one and waits for its fresh picture code. */
    private fun <T : Activity> openWithCaptcha(button: Int, cls: Class<T>) {
        // The old code is kept so that the later check proves a new code was issued for the new
        // screen; a plain non-null check would already pass on the login screen's code.
        val old = host.server.lastCaptcha()
        click(button)
        screen = host.await(cls)
        assertTrue(host.run { host.server.lastCaptcha() != old })
    }

    /**
     * The SMS code is read only after the toast naming the number appears, so the request has
     * reached the server by then; reading it earlier could return nothing.
     */
    private fun requestSms(mobile: String) {
        type(R.id.et_phone, mobile)
        type(R.id.et_pic_code, host.server.lastCaptcha())
        toastAfter(R.id.btn_get_code, "短信验证码已发送到手机$mobile")
        type(R.id.et_code, host.server.lastSmsCode(mobile))
    }

    private fun passwordTwice(password: String) {
        type(R.id.et_password, password)
        type(R.id.et_password_again, password)
    }

    @Test
    fun registersAndGoesToServiceProviderInfo() {
        openWithCaptcha(R.id.btn_register, RegisterActivity::class.java)
        // The login-related tests in this package use numbers starting with 138;
        // registerInputChecks shows that one of them is already registered, so this test uses a
        // different number.
        requestSms("13900000001")
        passwordTwice("abc123")
        // The box is ticked directly on the view; without it, register stops with the agree-first
        // toast that registerInputChecks expects.
        screen.findViewById<CheckBox>(R.id.cb_agree).isChecked = true
        click(R.id.btn_next)
        host.await(ServerInfoActivity::class.java)
        // This is read once, after the next screen is reached, so the success toast must still be
        // the current one at that point.
        assertTrue(host.toast() == "注册成功")
    }

    @Test
    fun registerInputChecks() {
        openWithCaptcha(R.id.btn_register, RegisterActivity::class.java)
        // The messages run in this order: phone missing, phone format, picture code, SMS code,
        // password, password length, repeat, match, then agreement.
        toastAfter(R.id.btn_next, "请输入手机号码")
        type(R.id.et_phone, "1390000")
        toastAfter(R.id.btn_next, "请输入正确的手机号码")
        type(R.id.et_phone, "13900000001")
        toastAfter(R.id.btn_next, "请输入右侧验证码")
        type(R.id.et_pic_code, "ABCD")
        toastAfter(R.id.btn_next, "请输入验证码")
        type(R.id.et_code, "123456")
        toastAfter(R.id.btn_next, "请输入登录密码")
        type(R.id.et_password, "abc")
        toastAfter(R.id.btn_next, "请输入6到20位的密码")
        type(R.id.et_password, "abc123")
        toastAfter(R.id.btn_next, "请再次输入登录密码")
        type(R.id.et_password_again, "abc124")
        toastAfter(R.id.btn_next, "两次输入密码不一样")
        type(R.id.et_password_again, "abc123")
        toastAfter(R.id.btn_next, "请先阅读并同意用户协议与隐私政策")
        // With a known number and a correct picture code, the already-registered refusal comes
        // from the get-code step, not from the next button.
        type(R.id.et_phone, "13800000001")
        type(R.id.et_pic_code, host.server.lastCaptcha())
        toastAfter(R.id.btn_get_code, "该手机号码已注册")
    }

    @Test
    fun forgottenPasswordIsResetAndLogsIn() {
        openWithCaptcha(R.id.btn_forget_password, ForgetPasswordActivity::class.java)
        requestSms("13800000001")
        passwordTwice("newpw1")
        click(R.id.btn_confirm)
        // The forgotten-password screen goes back to login, and a successful login with the new
        // password shows the server stored it.
        screen = host.await(LoginActivity::class.java)
        type(R.id.et_account, "13800000001")
        type(R.id.et_password, "newpw1")
        click(R.id.btn_login_by_account)
        host.await(MainActivity::class.java)
    }

    @Test
    fun forgottenPasswordInputChecks() {
        openWithCaptcha(R.id.btn_forget_password, ForgetPasswordActivity::class.java)
        toastAfter(R.id.btn_confirm, "请先输入手机号码")
        type(R.id.et_phone, "23800000001")
        // The format message here comes from the get-code button, while the empty-phone message
        // above came from confirm.
        toastAfter(R.id.btn_get_code, "请先输入正确的手机号码")
        type(R.id.et_phone, "13800000001")
        toastAfter(R.id.btn_confirm, "请输入右侧验证码")
        type(R.id.et_pic_code, "ABCD")
        toastAfter(R.id.btn_confirm, "请输入短信验证码")
        type(R.id.et_code, "123456")
        toastAfter(R.id.btn_confirm, "请输入新的登录密码")
        type(R.id.et_password, "12")
        toastAfter(R.id.btn_confirm, "您设置的密码不符合规范，6-18位，可支持数字、字母（区分大小写），不能使用非法字符")
        type(R.id.et_password, "123456")
        toastAfter(R.id.btn_confirm, "请再次输入新的登录密码")
        type(R.id.et_password_again, "123457")
        toastAfter(R.id.btn_confirm, "两次输入的密码不一致")
        type(R.id.et_password_again, "123456")
        // The code 123456 only passes the presence check, so once every local check is satisfied
        // the last toast is the server's SMS-code refusal.
        toastAfter(R.id.btn_confirm, "短信验证码错误或已过期")
    }

    @Test
    fun protocolPageShowsTheServersText() {
        click(R.id.btn_privacy_policy)
        val page = host.await(ProtocolActivity::class.java)
        val web = page.findViewById<WebView>(R.id.web_view)
        // The protocol page's HTML is read from the WebView shadow's last loadDataWithBaseURL call
        // and must contain the agreement title.
        assertTrue(host.run { shadowOf(web).lastLoadDataWithBaseURL?.data?.contains("良建用户协议与隐私政策") == true })
    }

    @Test
    fun changesPasswordThenLogsInAgain() {
        host.signIn("13800000001")
        // HAS_PASSWORD true makes the old password a required first field, as the first toast
        // shows.
        screen = host.start(Intent(host.app, ChangePasswordActivity::class.java).putExtra("HAS_PASSWORD", true))
        toastAfter(R.id.btn_confirm, "请输入原密码")
        type(R.id.et_old_password, "000000")
        toastAfter(R.id.btn_confirm, "请输入新密码")
        type(R.id.et_password, "abc")
        toastAfter(R.id.btn_confirm, "请输入6到20位的密码")
        type(R.id.et_password, "abc123")
        toastAfter(R.id.btn_confirm, "请重复输入新密码")
        type(R.id.et_password_again, "abc12")
        toastAfter(R.id.btn_confirm, "两次密码输入不一致")
        type(R.id.et_password_again, "abc123")
        // Every local check passes with a wrong old password, so this refusal comes from the
        // server; the correct old password then leads back to login.
        toastAfter(R.id.btn_confirm, "原密码错误")
        type(R.id.et_old_password, "123456")
        click(R.id.btn_confirm)
        screen = host.await(LoginActivity::class.java)
        type(R.id.et_account, "13800000001")
        type(R.id.et_password, "abc123")
        click(R.id.btn_login_by_account)
        host.await(MainActivity::class.java)
    }

    @Test
    fun setsPasswordWithoutOldOne() {
        // Logs in by SMS with a number used nowhere else, so the account is expected to have no
        // password yet.
        click(R.id.btn_mobile)
        type(R.id.et_phone, "13800000005")
        type(R.id.et_pic_code, host.server.lastCaptcha())
        toastAfter(R.id.btn_get_code, "短信验证码已发送到手机13800000005")
        type(R.id.et_code, host.server.lastSmsCode("13800000005"))
        click(R.id.btn_login_by_mobile)
        host.await(MainActivity::class.java)
        screen = host.start(Intent(host.app, ChangePasswordActivity::class.java).putExtra("HAS_PASSWORD", false))
        // With HAS_PASSWORD false the old-password field is gone, and the new pair alone is enough
        // to confirm.
        assertTrue(screen.findViewById<View>(R.id.et_old_password).visibility == View.GONE)
        passwordTwice("set123")
        click(R.id.btn_confirm)
        host.await(LoginActivity::class.java)
        assertTrue(host.toast() == host.app.getString(R.string.toast_set_password_success))
    }
}
