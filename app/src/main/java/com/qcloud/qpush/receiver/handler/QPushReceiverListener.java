package com.qcloud.qpush.receiver.handler;

import android.content.Context;

import com.qcloud.qpush.beans.QPushCommandBean;
import com.qcloud.qpush.beans.QPushMessageBean;

/**
 * These are the callbacks the app registers through QPushReceiverHandlerProxy.registerListener.
 * Each default handler forwards one intent method to one of them; for example,
 * on_notification_click reaches onNotificationClicked.
 */
public interface QPushReceiverListener {

    /**
     * 当透传消息到达时
     * @param context
     * @param qPushMessageBean 透传消息结果
     */
    void onThroughMessage(Context context, QPushMessageBean qPushMessageBean);


    /**
     * 当通知被点击时
     * @param context
     * @param qPushMessageBean 通知内容
     */
    void onNotificationClicked(Context context, QPushMessageBean qPushMessageBean);

    /**
     * 当通知到达时
     * @param context
     * @param qPushMessageBean 通知内容
     */
    void onNotificationArrived(Context context, QPushMessageBean qPushMessageBean);

    /**
     * 当通知被删除时
     * @param context
     * @param qPushMessageBean 通知内容
     */
    void onNotificationDeleted(Context context, QPushMessageBean qPushMessageBean);

    /**
     * 当命令响应时
     * @param context
     * @param qPushCommandBean 命令结果信息
     */
    void onCommandResult(Context context, QPushCommandBean qPushCommandBean);




}
