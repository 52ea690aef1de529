/*
 * Handles OPPO PushService callbacks. Notification messages become a QPushMessageBean dispatched
 * as NOTIFICATION_ARRIVED, and command messages become a QPushCommandBean sent through
 * CommandMessageDispatcher. Pass-through data messages go only to the superclass and are not
 * dispatched. Unlike the superclass-first handlers in OppoAppPushMessageService, the notification
 * and command overrides here do not call super.
 */
package com.qcloud.qpush.receiver;

import android.content.Context;

import com.heytap.mcssdk.PushService;
import com.heytap.mcssdk.mode.AppMessage;
import com.heytap.mcssdk.mode.CommandMessage;
import com.heytap.mcssdk.mode.SptDataMessage;
import com.qcloud.qpush.beans.QPushCommandBean;
import com.qcloud.qpush.beans.QPushMessageBean;
import com.qcloud.qpush.dispatcher.CommandMessageDispatcher;
import com.qcloud.qpush.dispatcher.QPushMessageDispatcher;
import com.qcloud.qpush.enums.BrandType;
import com.qcloud.qpush.enums.CommandType;
import com.qcloud.qpush.enums.PushMessageType;
import com.qcloud.qpush.enums.PushType;
import com.qcloud.qpush.handler.AbstractHandler;
import com.qcloud.qpush.utils.QLogger;

/**
 * 欧珀的消息接受处理
 *
 */
public class OppoQPushMessageService extends PushService {

    @Override
    public void processMessage(Context context, AppMessage appMessage) {
        QLogger.e(OppoQPushMessageService.this, "oppo processMessage " + appMessage);
        // Content is used as both content and selfDefineString, the message ID becomes notifyId,
        // and the raw AppMessage rides along as extra.
        QPushMessageBean messageBean = QPushMessageBean.builder()
                .title(appMessage.getTitle())
                .content(appMessage.getContent())
                .notifyId(appMessage.getMessageID())
                .selfDefineString(appMessage.getContent())
                .brandType(BrandType.OPPO)
                .extra(appMessage)
                .pushType(PushType.NOTIFICATION_MESSAGE)
                .build();
        QPushMessageDispatcher.dispatch(context, messageBean, PushMessageType.NOTIFICATION_ARRIVED);
    }

    @Override
    public void processMessage(Context context, CommandMessage commandMessage) {
        QLogger.e(OppoQPushMessageService.this, "oppo command message " + commandMessage);

        // Brand and raw message are always set. Code, result and command type are filled only for
        // the two command values in the switch, so any other command is dispatched with those left
        // unset.
        QPushCommandBean commandBean = new QPushCommandBean();
        commandBean.setBrandType(BrandType.OPPO);
        commandBean.setExtra(commandMessage);

        // Per the case comments, 12289 is the registration result and 12290 the unregistration
        // result.
        int command = commandMessage.getCommand();
        switch (command) {
            // 注册
            case 12289:
                commandBean.setCode(commandMessage.getResponseCode());
                commandBean.setCommandResult(commandMessage.getRegisterID());
                commandBean.setCommandType(CommandType.REGISTER);
                // Only a successful registration result stores the register ID as the OPPO token. The
                // unregister case does not clear it here.
                if (commandMessage.getResponseCode() == 0) {
                    AbstractHandler.putCompanyToken(context, BrandType.OPPO.name(), commandMessage.getRegisterID());
                }
                break;
            // 取消注册
            case 12290:
                // The unregister result reports the register ID and response code but leaves the
                // stored OPPO token untouched.
                commandBean.setCode(commandMessage.getResponseCode());
                commandBean.setCommandResult(commandMessage.getRegisterID());
                commandBean.setCommandType(CommandType.UNREGISTER);
                break;
        }
        // This dispatch runs for every command, whatever its value or response code.
        CommandMessageDispatcher.create(context, commandBean, true).dispatch();
    }

    @Override
    public void processMessage(Context context, SptDataMessage sptDataMessage) {
        // Only the superclass sees pass-through data here, using the application context. The
        // content read below is discarded, and no bean is dispatched.
        super.processMessage(context.getApplicationContext(), sptDataMessage);
        sptDataMessage.getContent();
    }
}
