/*
 * Receives OPPO push callbacks from AppPushService and turns notification and pass-through data
 * messages into QPushMessageBean objects, which are handed to QPushMessageDispatcher. Command
 * messages are only logged. Each override first lets the superclass handle the message, then logs
 * it, then builds and dispatches the bean where there is one.
 */
package com.qcloud.qpush.receiver;

import android.content.Context;

import com.heytap.mcssdk.AppPushService;
import com.heytap.mcssdk.mode.AppMessage;
import com.heytap.mcssdk.mode.CommandMessage;
import com.heytap.mcssdk.mode.SptDataMessage;
import com.qcloud.qpush.beans.QPushMessageBean;
import com.qcloud.qpush.dispatcher.QPushMessageDispatcher;
import com.qcloud.qpush.enums.BrandType;
import com.qcloud.qpush.enums.PushMessageType;
import com.qcloud.qpush.enums.PushType;
import com.qcloud.qpush.utils.QLogger;

/**
 * 接收欧珀的通知
 *
 */
public class OppoAppPushMessageService extends AppPushService {

    /**
     * 回调返回的结果
     *
     * @param context 上下文
     * @param appMessage {@link AppMessage}
     */
    @Override
    public void processMessage(Context context, AppMessage appMessage) {
        // The superclass handles the message before the bean is built and dispatched.
        super.processMessage(context, appMessage);
        QLogger.e(this, "processMessage is called. " + appMessage.getContent());
        // The message content fills both content and selfDefineString, the message ID becomes
        // notifyId, and the raw AppMessage is carried as extra.
        QPushMessageBean messageBean = QPushMessageBean.builder()
                .title(appMessage.getTitle())
                .content(appMessage.getContent())
                .notifyId(appMessage.getMessageID())
                .selfDefineString(appMessage.getContent())
                .brandType(BrandType.OPPO)
                .extra(appMessage)
                .pushType(PushType.NOTIFICATION_MESSAGE)
                .build();
        // An incoming notification is reported as arrived, not clicked.
        QPushMessageDispatcher.dispatch(context, messageBean, PushMessageType.NOTIFICATION_ARRIVED);
    }

    @Override
    public void processMessage(Context context, CommandMessage commandMessage) {
        // Command results get only superclass handling and a log line here; no QPushCommandBean is
        // built or dispatched.
        super.processMessage(context, commandMessage);
        QLogger.e(this, "onCommandResult is called. " + commandMessage.toString());
    }

    @Override
    public void processMessage(Context context, SptDataMessage sptDataMessage) {
        // The superclass gets the application context, while the dispatch below uses the context
        // as passed in.
        super.processMessage(context.getApplicationContext(), sptDataMessage);
        QLogger.i(this, "透传消息 is called. " + sptDataMessage.toString());
        // The description serves as the title, and no notifyId or selfDefineString is set for
        // pass-through messages.
        QPushMessageBean messageBean = QPushMessageBean.builder()
                .title(sptDataMessage.getDescription())
                .content(sptDataMessage.getContent())
                .brandType(BrandType.OPPO)
                .extra(sptDataMessage)
                .pushType(PushType.THROUGH_MESSAGE)
                .build();
        QPushMessageDispatcher.dispatch(context, messageBean, PushMessageType.THROUGH_MESSAGE);
    }
}
