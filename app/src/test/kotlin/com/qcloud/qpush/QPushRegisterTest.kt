/*
 * Checks, under Robolectric, that QPushPushManager.register ends in a broadcast to the app's
 * MyPushReceiver. It then hands that same intent to a QPushMessageReceiver and expects a REGISTER
 * command result for brand OTHER that carries the JPush registration id. Each step waits up to 5
 * s: first by idling the main looper, then by blocking on a queue.
 */
package com.qcloud.qpush

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import cn.jpush.android.api.JPushInterface
import com.qcloud.liangjian.newProcess
import com.qcloud.qpush.beans.QPushCommandBean
import com.qcloud.qpush.beans.QPushMessageBean
import com.qcloud.qpush.enums.BrandType
import com.qcloud.qpush.enums.CommandType
import com.qcloud.qpush.receiver.QPushMessageReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class QPushRegisterTest {

    @Test
    fun registerDeliversTheTokenToTheAppReceiver() {
        newProcess()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        QPushPushManager.getInstance().register(activity)

        val app = shadowOf(activity.application)
        val action = activity.packageName + ".push.intent.MESSAGE"
        var message: Intent? = null
        // Polls for up to 5 s. Each pass runs the main looper's queued tasks and then scans the
        // broadcasts the shadow application has recorded; with 20 ms sleeps that is at most about
        // 250 passes.
        val deadline = System.currentTimeMillis() + 5000
        while (message == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            message = app.broadcastIntents.firstOrNull { it.action == action }
            Thread.sleep(20)
        }
        // If nothing arrived before the deadline, message!! fails here. The broadcast must also
        // name this receiver class explicitly.
        assertEquals("com.qcloud.liangjian.receiver.MyPushReceiver", message!!.component!!.className)

        // The queue hands the callback's result to the test thread. poll gives null after 5 s,
        // which the !! turns into a failure.
        val results = LinkedBlockingQueue<QPushCommandBean>()
        object : QPushMessageReceiver() {
            override fun onQCommandResult(context: Context, commandBean: QPushCommandBean) {
                results.add(commandBean)
            }
            override fun onQThroughMessage(context: Context, messageBean: QPushMessageBean) {}
            override fun onQNotificationClicked(context: Context, messageBean: QPushMessageBean) {}
            override fun onQNotificationArrived(context: Context, messageBean: QPushMessageBean) {}
            override fun onQNotificationDeleted(context: Context, messageBean: QPushMessageBean) {}
        }.onReceive(activity.applicationContext, message)

        val result = results.poll(5, TimeUnit.SECONDS)!!
        assertEquals(BrandType.OTHER, result.brandType)
        assertEquals(CommandType.REGISTER, result.commandType)
        // This is checked before the equality, so that an empty id cannot pass by matching an
        // equally empty one.
        assertTrue(result.commandResult.isNotEmpty())
        assertEquals(JPushInterface.getRegistrationID(activity), result.commandResult)
    }
}
