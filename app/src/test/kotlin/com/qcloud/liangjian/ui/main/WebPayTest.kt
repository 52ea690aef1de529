package com.qcloud.liangjian.ui.main

import android.content.Intent
import android.webkit.WebView
import com.qcloud.liangjian.Host
import com.qcloud.liangjian.R
import com.qcloud.liangjian.ui.main.widget.MessageActivity
import com.qcloud.liangjian.ui.main.widget.WebActivity
import com.qcloud.liangjian.ui.user.widget.LoginActivity
import com.qcloud.qclib.utils.TokenUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Web page, and a -400 answer sending the user back to login. */
@RunWith(RobolectricTestRunner::class)
class WebPayTest {
    private val host = Host()

    @After
    fun tearDown() = host.stop()

    private fun web(content: String): WebView =
        host.start(Intent(host.app, WebActivity::class.java).putExtra("TITLE", "说明").putExtra("CONTENT", content)).findViewById(R.id.web_view)

    @Test
    fun webPageShowsUrlOrHtml() {
        assertEquals("http://127.0.0.1/help", shadowOf(web("http://127.0.0.1/help")).lastLoadedUrl)
        assertEquals("<p>说明</p>", shadowOf(web("<p>说明</p>")).lastLoadDataWithBaseURL.data)
    }

    @Test
    fun expiredTokenReturnsToLogin() {
        TokenUtil.saveToken("expired")
        host.start(Intent(host.app, MessageActivity::class.java))
        host.await(LoginActivity::class.java)
    }
}
