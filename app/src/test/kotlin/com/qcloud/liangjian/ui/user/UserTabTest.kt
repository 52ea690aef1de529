/*
 * Checks the last tab of the main screen for a provider and for an engineer, and the about page
 * behind it. userTab launches the app with consent already stored and declines the first alert. It
 * then waits for MainActivity, clicks the last child of the bottom bar and waits until the
 * UserFragment is resumed and not hidden. Only then does it return that fragment's view. Actions
 * on the tab open popups, alerts and other activities. The test reads these back through
 * Robolectric shadows and the intents in host.implicit.
 */
package com.qcloud.liangjian.ui.user

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.meiqia.meiqiasdk.activity.MQConversationActivity
import com.qcloud.liangjian.Host
import com.qcloud.liangjian.R
import com.qcloud.liangjian.ui.main.widget.MainActivity
import com.qcloud.liangjian.ui.user.widget.AboutUsActivity
import com.qcloud.liangjian.ui.user.widget.LoginActivity
import com.qcloud.liangjian.ui.user.widget.UserFragment
import com.qcloud.liangjian.widgets.dialog.DownloadApkDialog
import com.qcloud.qclib.utils.SharedUtil
import com.qcloud.qclib.utils.TokenUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The user tab of the main screen, and the about page behind it. */
@RunWith(RobolectricTestRunner::class)
class UserTabTest {
    private val host = Host()

    @After
    fun tearDown() = host.stop()

    /** Starts the app (consent given, update declined) and opens the user tab. */
    private fun userTab(): View {
        SharedUtil.writeBoolean("is_agree_privacy", true)
        host.launch()
        host.alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        val main = host.await(MainActivity::class.java) as FragmentActivity
        val bar = main.findViewById<ViewGroup>(R.id.bottom_bar)
        // The user tab is taken to be the last child of the bar, however many children there are.
        bar.getChildAt(bar.childCount - 1).performClick()
        // Fragment switches are not synchronous here, so the view is read only once the fragment
        // is both shown and resumed.
        assertTrue(host.run { main.supportFragmentManager.fragments.any { it is UserFragment && !it.isHidden && it.isResumed } })
        return main.supportFragmentManager.fragments.first { it is UserFragment }.requireView()
    }

    private fun visible(tab: View, id: Int) = tab.findViewById<View>(id).visibility == View.VISIBLE

    private fun pop(id: Int) = shadowOf(host.app).latestPopupWindow.contentView.findViewById<View>(id).performClick()

    @Test
    fun providerCallsServiceChatsAndLogsOut() {
        host.signIn("13800000001")
        val tab = userTab()
        // A provider sees the my-engineer row and not the engineer-info row; rowsFollowTheUserType
        // checks the reverse for an engineer account.
        assertTrue(visible(tab, R.id.btn_my_engineer) && !visible(tab, R.id.btn_engineer_info))
        assertEquals("修改密码", tab.findViewById<View>(R.id.btn_change_password).findViewById<TextView>(R.id.tv_name).text.toString())

        tab.findViewById<View>(R.id.btn_contact_customer).performClick()
        pop(R.id.btn_call_tel)
        val call = host.alert()
        // The call confirmation shows the service number as its message, and accepting it sends
        // ACTION_CALL with the same number as a tel: URI.
        assertEquals("400-800-1234", shadowOf(call).message.toString())
        call.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(host.run { host.implicit.any { it.action == Intent.ACTION_CALL && it.data.toString() == "tel:400-800-1234" } })

        pop(R.id.btn_chat_online)
        // The chat screen is finished so that main, and the tab view held here, are back in front.
        host.await(MQConversationActivity::class.java).finish()

        tab.findViewById<View>(R.id.btn_right).performClick()
        // The right-hand button opens a logout dialog; confirming it returns to login with the
        // token cleared and no alias left in that preference file.
        assertTrue(host.run { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_tip) != null })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        host.await(LoginActivity::class.java)
        assertTrue(TokenUtil.getToken().isNullOrBlank())
        assertNull(host.app.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE).getString("alias", null))
    }

    @Test
    fun rowsFollowTheUserType() {
        host.signIn("13800000004")
        val engineer = userTab()
        assertTrue(!visible(engineer, R.id.btn_my_engineer) && visible(engineer, R.id.btn_engineer_info))
    }

    @Test
    fun aboutShowsVersionAndChecksForUpdate() {
        host.signIn("13800000001")
        val about = host.start(Intent(host.app, AboutUsActivity::class.java))
        // The version text is built from the app's format string and the current version name.
        assertEquals(host.app.getString(R.string.text_curr_version, "1.0.0"), about.findViewById<TextView>(R.id.tv_curr_version).text.toString())
        // With install permission granted, accepting the update downloads the file and fires an
        // intent for the package-archive type while the download dialog is shown.
        shadowOf(host.app.packageManager).setCanRequestPackageInstalls(true)
        about.findViewById<View>(R.id.btn_update).performClick()
        host.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(host.run(8000) { host.implicit.any { it.type == "application/vnd.android.package-archive" } })
        assertTrue(ShadowDialog.getShownDialogs().any { it is DownloadApkDialog })

        // Once the installed versionCode is set to 2, the same check reports no new version, so
        // the comparison is made against the installed versionCode.
        shadowOf(host.app.packageManager).getInternalMutablePackageInfo(host.app.packageName).versionCode = 2
        about.findViewById<View>(R.id.btn_update).performClick()
        assertTrue(host.run { host.toast() == "未发现新版本" })
    }
}
