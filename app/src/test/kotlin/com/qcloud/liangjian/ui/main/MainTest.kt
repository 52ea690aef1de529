/*
 * Tests for the main screen's bottom bar and exit behaviour. The mobile number that open signs in
 * with decides the user type and so the set of tabs, and START_TAB picks the first fragment shown.
 * Tab clicks must leave exactly one fragment visible. Pressing back twice is shown to call exit
 * with status 0, caught by a SecurityManager so the JVM keeps running.
 */
package com.qcloud.liangjian.ui.main

import android.content.Intent
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.qcloud.liangjian.Host
import com.qcloud.liangjian.R
import com.qcloud.liangjian.ui.bill.widget.BillFragment
import com.qcloud.liangjian.ui.main.widget.MainActivity
import com.qcloud.liangjian.ui.mall.widget.MallFragment
import com.qcloud.liangjian.ui.order.widget.WorkOrderFragment
import com.qcloud.liangjian.ui.user.widget.UserFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.security.Permission

@RunWith(RobolectricTestRunner::class)
class MainTest {
    private val host = Host()

    @After
    fun tearDown() = host.stop()

    /**
     * Signs in before starting MainActivity, so the screen is built for that account's user type.
     */
    private fun open(mobile: String, startTab: Int): FragmentActivity {
        host.signIn(mobile)
        return host.start(Intent(host.app, MainActivity::class.java).putExtra("START_TAB", startTab)) as FragmentActivity
    }

    /**
     * Reads each bar item's label from its second child; this assumes every item is a ViewGroup
     * with a TextView at index 1.
     */
    private fun tabs(main: FragmentActivity): List<String> {
        val bar = main.findViewById<ViewGroup>(R.id.bottom_bar)
        return (0 until bar.childCount).map { ((bar.getChildAt(it) as ViewGroup).getChildAt(1) as TextView).text.toString() }
    }

    /**
     * Is true only when exactly one fragment is not hidden and it is of class cls. singleOrNull
     * gives null for zero or several visible fragments.
     */
    private fun shown(main: FragmentActivity, cls: Class<out Fragment>) =
        host.run { main.supportFragmentManager.fragments.singleOrNull { !it.isHidden }?.javaClass == cls }

    @Test
    fun tabsFollowTheUserTypeAndStartTab() {
        // START_TAB counts in the four-tab order, not along this bar: 3 selects UserFragment even
        // though this account shows only two tabs.
        val engineer = open("13800000004", 3)
        assertEquals(listOf("工单", "我的"), tabs(engineer))
        assertTrue(shown(engineer, UserFragment::class.java))
        // On this two-tab bar, child 0 is the work-order tab.
        engineer.findViewById<ViewGroup>(R.id.bottom_bar).getChildAt(0).performClick()
        assertTrue(shown(engineer, WorkOrderFragment::class.java))
        engineer.finish()

        val provider = open("13800000001", 2)
        assertEquals(listOf("工单", "商城", "账单", "我的"), tabs(provider))
        assertTrue(shown(provider, BillFragment::class.java))
        // On the four-tab bar, child 3 is the user tab and child 1 is the mall tab.
        provider.findViewById<ViewGroup>(R.id.bottom_bar).getChildAt(3).performClick()
        assertTrue(shown(provider, UserFragment::class.java))
        provider.findViewById<ViewGroup>(R.id.bottom_bar).getChildAt(1).performClick()
        assertTrue(shown(provider, MallFragment::class.java))
    }

    @Test
    fun backPressedTwiceExits() {
        val main = open("13800000001", 0)
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // The first press is consumed: it shows the exit toast and leaves the activity running.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back))
        assertEquals(host.app.getString(R.string.toast_exit_app), host.toast())
        assertTrue(!main.isFinishing)
        // The second press reaches exit. The manager records the status and throws, the throw is
        // swallowed, and finally removes the manager so later tests run without it.
        val exit = ExitRefused()
        System.setSecurityManager(exit)
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        } catch (e: SecurityException) {
        } finally {
            System.setSecurityManager(null)
        }
        // A status of 0, rather than null, proves that exit was actually requested.
        assertEquals(0, exit.status)
        assertTrue(main.isFinishing)
    }

    /** Lets the test see exitProcess(0) without ending the test JVM. */
    private class ExitRefused : SecurityManager() {
        /**
         * Stays null unless checkExit is called.
         */
        var status: Int? = null
        /**
         * Left empty so that every other check passes, including setSecurityManager(null) in the
         * test.
         */
        override fun checkPermission(perm: Permission) {}
        override fun checkExit(status: Int) {
            this.status = status
            throw SecurityException("exit $status")
        }
    }
}
