/*
 * Turns Huawei push callbacks into the library's own beans and passes them on. A new token goes to
 * CommandMessageDispatcher as a REGISTER result and is then stored with putCompanyToken under the
 * HUAWEI brand name. Pass-through payloads, notification opens and button clicks go to
 * QPushMessageDispatcher with their message type, while connection state is only logged.
 */
package com.qcloud.qpush.receiver;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;
import com.qcloud.qpush.beans.QPushCommandBean;
import com.qcloud.qpush.beans.QPushMessageBean;
import com.qcloud.qpush.dispatcher.CommandMessageDispatcher;
import com.qcloud.qpush.dispatcher.QPushMessageDispatcher;
import com.qcloud.qpush.enums.BrandType;
import com.qcloud.qpush.enums.CommandType;
import com.qcloud.qpush.enums.PushMessageType;
import com.qcloud.qpush.enums.PushType;
import com.qcloud.qpush.handler.AbstractHandler;
import com.qcloud.qpush.utils.QConstantCode;
import com.qcloud.qpush.utils.QLogger;

import java.nio.charset.StandardCharsets;

/**
 * <p>
 * situation：Huawei 消息接收器和命令结果接收器
 * </p>
 */
public class HuaweiQPushMessageReceiver extends PushReceiver {

    /**
     * 推送token获取回调
     */
    @Override
    public void onToken(Context context, String token, Bundle bundle) {
        QLogger.i(this, "belongId为:" + bundle.getString("belongId"));
        QLogger.i(this, "Token为:" + token);
        // The code is always SUCCESS here; the token is the command result and the whole bundle
        // rides along as extra.
        CommandMessageDispatcher.create(context, QPushCommandBean.builder()
                .code(QConstantCode.SUCCESS)
                .brandType(BrandType.HUAWEI)
                .commandResult(token)
                .commandType(CommandType.REGISTER)
                .extra(bundle).build(), true).dispatch();

        // Stored after the dispatch, keyed by the brand name string.
        AbstractHandler.putCompanyToken(context, BrandType.HUAWEI.name(), token);
    }

    /**
     * 透传消息（静默）
     *
     * @param bytes  单条透传内容
     * @param bundle 扩展信息
     */
    @Override
    public boolean onPushMsg(Context context, byte[] bytes, Bundle bundle) {
        // A null byte array or a failure while dispatching is printed and swallowed, so the method
        // still returns false.
        try {
            String content = new String(bytes, StandardCharsets.UTF_8);
            QLogger.i(this, "收到PUSH透传消息,消息内容为:" + content);
            QPushMessageDispatcher.dispatch(context, QPushMessageBean.builder()
                    .content(content)
                    .brandType(BrandType.HUAWEI)
                    .extra(bundle)
                    .pushType(PushType.THROUGH_MESSAGE).build(), PushMessageType.THROUGH_MESSAGE);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 通知栏消息点击的事件
     *
     * @param bundle 插入的扩展信息
     */
    @Override
    public void onEvent(Context context, Event event, Bundle bundle) {
        QLogger.i(this, "onNotification event " + event);
        // Only opened and button-click events are dispatched; any other event is just logged and
        // handed to super.
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // A missing id reads as 0.
            int notifyId = bundle.getInt("pushNotifyId", 0);
            String customContentString = bundle.getString("pushMsg");
            QLogger.i(this, "收到通知栏消息点击事件, notifyId:" + notifyId);

            QPushMessageDispatcher.dispatch(context, QPushMessageBean.builder()
                    .content(customContentString)
                    .notifyId(notifyId)
                    .brandType(BrandType.HUAWEI)
                    .extra(bundle)
                    .pushType(PushType.NOTIFICATION_MESSAGE).build(), PushMessageType.NOTIFICATION_CLICK);
        }
        // Runs for every event, after any dispatch.
        super.onEvent(context, event, bundle);
    }


    /**
     * @param b Push 连接状态
     */
    @Override
    public void onPushState(Context context, boolean b) {
        QLogger.i(this, "Push连接状态为:" + b);
    }
}
