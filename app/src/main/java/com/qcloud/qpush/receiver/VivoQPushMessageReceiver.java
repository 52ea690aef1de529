/*
 * Adapts vivo BasePushMessageReceiver callbacks. Notifications that arrive or are clicked are
 * built into a VIVO-tagged QPushMessageBean and dispatched as NOTIFICATION_ARRIVED or
 * NOTIFICATION_CLICK. The registration ID is only logged.
 */
package com.qcloud.qpush.receiver;

import android.content.Context;

import com.qcloud.qpush.beans.QPushMessageBean;
import com.qcloud.qpush.dispatcher.QPushMessageDispatcher;
import com.qcloud.qpush.enums.BrandType;
import com.qcloud.qpush.enums.PushMessageType;
import com.qcloud.qpush.enums.PushType;
import com.qcloud.qpush.utils.QLogger;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.BasePushMessageReceiver;

/**
 * vivo的消息回调
 *
 */
public class VivoQPushMessageReceiver extends BasePushMessageReceiver {

    @Override
    public void onReceiveRegId(Context context, String s) {
        // The registration ID is only logged here. Unlike the OPPO register result, it is not
        // stored as a company token.
        QLogger.d(this, "onReceiveRegId regId = " + s);
    }

    @Override
    public boolean onNotificationMessageArrived(Context context, UPSNotificationMessage upsNotificationMessage) {
        // The notify type is used as notifyId. The content string fills content, selfDefineString
        // and extra, so the raw message object is not carried.
        QPushMessageBean messageBean = QPushMessageBean.builder()
                .title(upsNotificationMessage.getTitle())
                .content(upsNotificationMessage.getContent())
                .notifyId(upsNotificationMessage.getNotifyType())
                .selfDefineString(upsNotificationMessage.getContent())
                .brandType(BrandType.VIVO)
                .extra(upsNotificationMessage.getContent())
                .pushType(PushType.NOTIFICATION_MESSAGE)
                .build();
        QPushMessageDispatcher.dispatch(context, messageBean, PushMessageType.NOTIFICATION_ARRIVED);
        // False is returned regardless of what the dispatch above does.
        return false;
    }

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {
        // The skip content is read only for the log line and is not placed in the bean.
        String customContent = upsNotificationMessage.getSkipContent();
        QLogger.e(VivoQPushMessageReceiver.this, "通知点击 msgId " + upsNotificationMessage.getMsgId()
                + " , customContent = " + customContent);

        // Built from the same fields as the arrived case; only the dispatch type below differs.
        QPushMessageBean messageBean = QPushMessageBean.builder()
                .title(upsNotificationMessage.getTitle())
                .content(upsNotificationMessage.getContent())
                .notifyId(upsNotificationMessage.getNotifyType())
                .brandType(BrandType.VIVO)
                .selfDefineString(upsNotificationMessage.getContent())
                .extra(upsNotificationMessage.getContent())
                .pushType(PushType.NOTIFICATION_MESSAGE)
                .build();
        QPushMessageDispatcher.dispatch(context, messageBean, PushMessageType.NOTIFICATION_CLICK);
    }
}
