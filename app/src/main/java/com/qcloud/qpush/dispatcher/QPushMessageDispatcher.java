/*
 * Broadcasts a push event to the app's own package. It tags the message with a method string
 * chosen from the event type, so a single receiver action serves arrivals, clicks, deletions and
 * pass-through messages.
 */
package com.qcloud.qpush.dispatcher;

import static com.qcloud.qpush.constants.QPushConstant.Q_PUSH_EXTRA_MESSAGE;
import static com.qcloud.qpush.constants.QPushConstant.Q_PUSH_METHOD;
import static com.qcloud.qpush.constants.QPushConstant.Q_PUSH_ON_MESSAGE_ACTION;

import android.content.Context;
import android.content.Intent;

import com.qcloud.qpush.beans.QPushMessageBean;
import com.qcloud.qpush.constants.QPushConstant;
import com.qcloud.qpush.enums.PushMessageType;
import com.qcloud.qpush.utils.QPushUtil;

/**
 * 反馈结果的广播分发器
 */
public class QPushMessageDispatcher {

    public static void dispatch(Context context, QPushMessageBean message, PushMessageType type) {
        String packageName = context.getPackageName();
        // Uses the same action as command results (package name plus .push.intent.MESSAGE), so a
        // receiver must read the method extra to tell the two apart.
        Intent intent = new Intent(packageName + Q_PUSH_ON_MESSAGE_ACTION);
        intent.putExtra(Q_PUSH_EXTRA_MESSAGE, message);
        // A null type throws NullPointerException here; any type value without a case leaves the
        // method extra unset, but the intent is still sent.
        switch (type) {
            case NOTIFICATION_ARRIVED:
                intent.putExtra(Q_PUSH_METHOD, QPushConstant.Q_PUSH_METHOD_ON_NOTIFICATION_ARRIVED);
                break;
            case NOTIFICATION_CLICK:
                intent.putExtra(Q_PUSH_METHOD, QPushConstant.Q_PUSH_METHOD_ON_NOTIFICATION_CLICK);
                break;
            case NOTIFICATION_DELETE:
                intent.putExtra(Q_PUSH_METHOD, QPushConstant.Q_PUSH_METHOD_ON_NOTIFICATION_DELETE);
                break;
            case THROUGH_MESSAGE:
                intent.putExtra(Q_PUSH_METHOD, QPushConstant.Q_PUSH_METHOD_ON_THROUGH_MESSAGE);
                break;
        }
        QPushUtil.sendMessageFromBroadcast(context, intent, packageName + Q_PUSH_ON_MESSAGE_ACTION, context.getPackageName());
    }
}
