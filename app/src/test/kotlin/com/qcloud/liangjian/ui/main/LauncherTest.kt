/*
 * Robolectric tests of the launcher's first-start flow. The flow runs through the privacy dialog,
 * its protocol link and consent, the stored contact telephone, and then the version dialog, which
 * either leads to an APK install or, when declined, to login or to main depending on sign-in. Each
 * test drives its own Host, which is stopped after every test.
 */
package com.qcloud.liangjian.ui.main

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.qcloud.liangjian.Host
import com.qcloud.liangjian.R
import com.qcloud.liangjian.base.BaseApplication
import com.qcloud.liangjian.ui.main.widget.LauncherActivity
import com.qcloud.liangjian.ui.main.widget.MainActivity
import com.qcloud.liangjian.ui.user.widget.LoginActivity
import com.qcloud.liangjian.ui.user.widget.ProtocolActivity
import com.qcloud.liangjian.widgets.dialog.DownloadApkDialog
import com.qcloud.qclib.utils.SharedUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LauncherTest {
    private val host = Host()

    @After
    fun tearDown() = host.stop()

    /**
     * Asserts that host.run reports a showing latest dialog that passes match, then reads the
     * latest dialog again to return it. The == true turns "no dialog yet" (null) into false.
     */
    private fun awaitDialog(match: (Dialog) -> Boolean): Dialog {
        assertTrue(host.run { ShadowDialog.getLatestDialog()?.let { it.isShowing && match(it) } == true })
        return ShadowDialog.getLatestDialog()
    }

    /**
     * The privacy dialog is recognised by containing tv_tip rather than by its class.
     */
    private fun privacyDialog() = awaitDialog { it.findViewById<View>(R.id.tv_tip) != null }

    /**
     * The cast cannot fail, because the match already required an AlertDialog.
     */
    private fun versionDialog() = awaitDialog { it is AlertDialog } as AlertDialog

    @Test
    fun firstStartConsentsFetchesTelAndInstallsTheNewVersion() {
        // Confirms that Robolectric built the manifest's BaseApplication, so the app's own
        // start-up code runs.
        assertTrue(RuntimeEnvironment.getApplication() is BaseApplication)
        val launcher = host.launch()
        assertTrue(launcher is LauncherActivity)
        val tip = privacyDialog().findViewById<TextView>(R.id.tv_tip)
        val text = tip.text as Spanned
        // single() also asserts that the tip has exactly one clickable span. Clicking it opens
        // ProtocolActivity, which is finished so that the dialog is on top again.
        text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(tip)
        host.await(ProtocolActivity::class.java).finish()
        // The dialog is awaited again after returning from the protocol screen. Confirming stores
        // the consent and starts the telephone fetch checked two lines below.
        privacyDialog().findViewById<View>(R.id.btn_confirm).performClick()
        assertTrue(SharedUtil.getBoolean("is_agree_privacy", false))
        assertEquals("400-800-1234", SharedUtil.getString("contact_tel"))

        // Install permission is granted before the update is accepted, so the install path is the
        // one exercised.
        shadowOf(host.app.packageManager).setCanRequestPackageInstalls(true)
        versionDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Success is an implicit intent carrying the package-archive MIME type, the type an APK
        // install is launched with.
        assertTrue(host.run(8000) { host.implicit.any { it.type == "application/vnd.android.package-archive" } })
        // Searches all shown dialogs, because the download dialog need not be the latest one.
        assertTrue(ShadowDialog.getShownDialogs().any { it is DownloadApkDialog })
    }

    @Test
    fun doNotUseCloses() {
        val launcher = host.launch()
        privacyDialog().findViewById<View>(R.id.btn_cancel).performClick()
        // Declining the privacy dialog must finish the launcher.
        assertTrue(launcher.isFinishing)
    }

    @Test
    fun declinedUpdateGoesToLoginOrToMainWhenLoggedIn() {
        // With consent already stored, no privacy dialog appears and the version dialog comes
        // first.
        SharedUtil.writeBoolean("is_agree_privacy", true)
        host.launch()
        versionDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        host.await(LoginActivity::class.java)

        // Second pass: after sign-in, the same decline leads to MainActivity instead of
        // LoginActivity.
        host.signIn("13800000001")
        host.start(Intent(host.app, LauncherActivity::class.java))
        versionDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        host.await(MainActivity::class.java)
    }
}
