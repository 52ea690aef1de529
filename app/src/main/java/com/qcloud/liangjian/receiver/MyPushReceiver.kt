/*
 * Receives QPush callbacks and logs each bean with Timber.e. Only a notification click does more:
 * it opens MessageActivity without passing the bean on, so every click lands on the same screen.
 */
package com.qcloud.liangjian.receiver

import android.content.Context
import android.content.Intent

import com.qcloud.liangjian.ui.main.widget.MessageActivity
import com.qcloud.qpush.beans.QPushCommandBean
import com.qcloud.qpush.beans.QPushMessageBean
import com.qcloud.qpush.receiver.QPushMessageReceiver

import timber.log.Timber

class MyPushReceiver : QPushMessageReceiver() {
    override fun onQThroughMessage(context: Context, bean: QPushMessageBean) {
        Timber.e("服务器推送的透传消息: $bean")
    }

    override fun onQNotificationClicked(context: Context, bean: QPushMessageBean) {
        Timber.e("点击消息: $bean")

        //在这里进行相应的跳转逻辑
        jumpIntent(context)
    }

    override fun onQNotificationArrived(context: Context, bean: QPushMessageBean) {
        Timber.e("接收到的消息: $bean")
    }

    override fun onQNotificationDeleted(context: Context, bean: QPushMessageBean) {
        Timber.e("删除消息: $bean")
    }

    override fun onQCommandResult(context: Context, bean: QPushCommandBean) {
        Timber.e("命令回调: $bean")
        // Each field of the command result is logged on its own line.
        Timber.e("brandType = ${bean.brandType}")
        Timber.e("command type = ${bean.commandType}")
        Timber.e("command result = ${bean.commandResult}")
    }

    private fun jumpIntent(context: Context) {
        val intent = Intent(context, MessageActivity::class.java)
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a Context that
        // is not an Activity, such as the one a receiver gets.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }
}
