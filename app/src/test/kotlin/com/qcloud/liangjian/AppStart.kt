package com.qcloud.liangjian

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * The README's start command: the app on Robolectric as a new user's phone, with the backend stand-in, printing
 * the screen on top (activity, dialog, visible texts) whenever it changes. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val host = Host()
        var last = ""
        host.launch()
        host.run(System.getProperty("start.seconds", "12").toLong() * 1000) {
            val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
            val screen = "== ${host.top?.javaClass?.simpleName}" +
                (dialog?.let { "\n  [dialog ${it.javaClass.simpleName}] " + texts(it.window!!.decorView) } ?: "") +
                "\n  " + host.top?.window?.decorView?.let { texts(it) }
            if (screen != last) println(screen).also { last = screen }
            false
        }
        host.stop()
    }

    private fun texts(v: View): String = when {
        v.visibility != View.VISIBLE -> ""
        v is TextView -> v.text.toString().trim().let { if (it.isEmpty()) "" else "[$it] " }
        v is ViewGroup -> (0 until v.childCount).joinToString("") { texts(v.getChildAt(it)) }
        else -> ""
    }
}
