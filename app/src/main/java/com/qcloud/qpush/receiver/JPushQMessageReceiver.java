/*
 * Receives JPush broadcasts and routes them by action. Notification arrival and notification
 * opening are rebuilt into QPushMessageBean objects from the bundle extras and sent to
 * QPushMessageDispatcher as NOTIFICATION_ARRIVED or NOTIFICATION_CLICK. Registration ids, custom
 * messages, rich-push callbacks, connection changes and unknown actions are only logged. An
 * exception thrown while handling is logged and does not leave onReceive.
 */
package com.qcloud.qpush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.qcloud.qpush.beans.QPushMessageBean;
import com.qcloud.qpush.dispatcher.QPushMessageDispatcher;
import com.qcloud.qpush.enums.BrandType;
import com.qcloud.qpush.enums.PushMessageType;
import com.qcloud.qpush.enums.PushType;
import com.qcloud.qpush.utils.QLogger;

import java.util.Objects;

/**
 * <p>
 * situation：一级消息接收器（消息到达，点击）
 * </p>
 */
public class JPushQMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // An intent without extras is ignored entirely, even for the connection change, which
            // reads the intent rather than the bundle.
            if (null != bundle) {
                // A null action throws NullPointerException here, which the catch below turns into
                // a log line.
                switch (Objects.requireNonNull(intent.getAction())) {
                    // Only logged; the registration id is not dispatched or stored here.
                    case "cn.jpush.android.intent.REGISTRATION":
                        // SDK注册所得到的Registration Id
                        String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                        QLogger.d(this, "[JPushQMessageReceiver] 接收Registration Id : " + regId);
                        break;
                    // Custom messages are logged but not dispatched.
                    case "cn.jpush.android.intent.MESSAGE_RECEIVED":
                        // SDK收到的自定义消息
                        QLogger.d(this,
                                "[JPushQMessageReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                        break;
                    case "cn.jpush.android.intent.NOTIFICATION_RECEIVED":
                        // SDK收到的通知消息
                        QLogger.d(this,
                                "[JPushQMessageReceiver] 接收到推送下来的通知");
                        QLogger.d(this, "[JPushQMessageReceiver] 接收到推送下来的通知的ID: " + bundle.getInt("cn.jpush.android.NOTIFICATION_ID"));
                        QLogger.d(this, "[JPushQMessageReceiver] 接收到推送下来的通知的内容: " + bundle.getString("cn.jpush.android.ALERT"));
                        onReceiveMessage(context, bundle);
                        break;
                    case "cn.jpush.android.intent.NOTIFICATION_OPENED":
                        // SDK收到的通知消息点击事件
                        QLogger.d(this, "[JPushQMessageReceiver] 用户点击打开了通知");
                        onMessageClick(context, bundle);
                        break;
                    case "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK":
                        QLogger.d(this, "[JPushQMessageReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
                        break;
                    // Read from the intent, defaulting to false when the extra is absent.
                    case "cn.jpush.android.intent.CONNECTION":
                        // 当前推送服务的连接状态发生变化
                        boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                        QLogger.w(this, "[JPushQMessageReceiver] " + intent.getAction() + " connected state change to " + connected);
                        break;
                    default:
                        QLogger.d(this, "[JPushQMessageReceiver] Unhandled intent - " + intent.getAction());
                }
            }
        } catch (Exception e) {
            // Only the exception message is logged, not the stack trace.
            QLogger.e(this, "[JPushQMessageReceiver] Exception: " + e.getMessage());
        }
    }

    /**
     * Bundle.getInt yields 0 when the id is missing. The extra JSON string is passed as both
     * selfDefineString and extra.
     */
    private void onReceiveMessage(Context context, Bundle bundle) {
        int notifyId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
        String title = bundle.getString("cn.jpush.android.TITLE");
        String content = bundle.getString("cn.jpush.android.ALERT");
        String extraJson = bundle.getString("cn.jpush.android.EXTRA");

        QPushMessageDispatcher.dispatch(context, QPushMessageBean.builder()
                .title(title)
                .content(content)
                .notifyId(notifyId)
                .selfDefineString(extraJson)
                .brandType(BrandType.OTHER)
                .extra(extraJson)
                .pushType(PushType.NOTIFICATION_MESSAGE).build(), PushMessageType.NOTIFICATION_ARRIVED);
    }

    /**
     * Reads the same four extras as onReceiveMessage and builds the same bean; only the dispatch
     * type differs, NOTIFICATION_CLICK instead of NOTIFICATION_ARRIVED.
     */
    private void onMessageClick(Context context, Bundle bundle) {
        int notifyId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
        String title = bundle.getString("cn.jpush.android.TITLE");
        String content = bundle.getString("cn.jpush.android.ALERT");
        String extraJson = bundle.getString("cn.jpush.android.EXTRA");
        QPushMessageDispatcher.dispatch(context, QPushMessageBean.builder()
                .title(title)
                .content(content)
                .notifyId(notifyId)
                .brandType(BrandType.OTHER)
                .selfDefineString(extraJson)
                .extra(extraJson)
                .pushType(PushType.NOTIFICATION_MESSAGE).build(), PushMessageType.NOTIFICATION_CLICK);
    }


}
