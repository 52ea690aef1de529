package com.qcloud.liangjian.ui.main

import android.view.View
import android.widget.TextView
import com.qcloud.liangjian.Host
import com.qcloud.liangjian.R
import com.qcloud.liangjian.base.BaseApplication
import com.qcloud.liangjian.ui.main.widget.LauncherActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LauncherTest {
    private val host = Host()

    @After
    fun tearDown() = host.stop()

    @Test
    fun firstStartAsksForPrivacyConsentAndDoNotUseCloses() {
        assertTrue(RuntimeEnvironment.getApplication() is BaseApplication)
        val launcher = host.launch()
        assertTrue(launcher is LauncherActivity)
        assertTrue(host.run { ShadowDialog.getLatestDialog()?.isShowing == true })
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.findViewById<TextView>(R.id.tv_tip).text.contains("《用户协议与隐私政策》"))
        dialog.findViewById<View>(R.id.btn_cancel).performClick()
        assertTrue(launcher.isFinishing)
    }
}
