/*
 * Turns Xiaomi push SDK callbacks into brand-neutral beans and hands them to the shared
 * dispatchers. Pass-through messages, notification clicks and notification arrivals each become a
 * QPushMessageBean sent to QPushMessageDispatcher with the matching PushMessageType. Command
 * results become a QPushCommandBean sent through CommandMessageDispatcher. A successful
 * registration also stores the token through AbstractHandler. Each bean carries the raw SDK object
 * as extra, so listeners can read fields that are not mapped.
 */
package com.qcloud.qpush.receiver;

import android.content.Context;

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
import com.xiaomi.mipush.sdk.ErrorCode;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**
 * 小米的消息接受处理类
 * 命令反馈处理：注册（register）、取消注册（unregister）、别名设置（set-alias 设置和 unset-alias 取消设置）
 *
 */
public class XiaomiQPushMessageReceiver extends PushMessageReceiver {

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        QLogger.i(XiaomiQPushMessageReceiver.this, "onReceivePassThroughMessage is called. " + miPushMessage.toString());
        // Pass-through beans have no notifyId or selfDefineString, and content is the raw payload.
        QPushMessageBean pushMessageBean = QPushMessageBean.builder()
                .title(miPushMessage.getTitle())
                .content(miPushMessage.getContent())
                .brandType(BrandType.XIAOMI)
                .extra(miPushMessage)
                .pushType(PushType.THROUGH_MESSAGE)
                .build();
        // Dispatch is the last step, so listeners only see a fully built bean.
        QPushMessageDispatcher.dispatch(context, pushMessageBean, PushMessageType.THROUGH_MESSAGE);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        QLogger.e(XiaomiQPushMessageReceiver.this, "onNotificationMessageClicked is called. " + miPushMessage.toString());
        // For notifications, content comes from the description and the payload goes into
        // selfDefineString. This is unlike pass-through, where content is the payload.
        QPushMessageBean pushMessageBean = QPushMessageBean.builder()
                .title(miPushMessage.getTitle())
                .content(miPushMessage.getDescription())
                .notifyId(miPushMessage.getNotifyId())
                .brandType(BrandType.XIAOMI)
                .selfDefineString(miPushMessage.getContent())
                .extra(miPushMessage)
                .pushType(PushType.NOTIFICATION_MESSAGE)
                .build();
        QPushMessageDispatcher.dispatch(context, pushMessageBean, PushMessageType.NOTIFICATION_CLICK);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        QLogger.e(XiaomiQPushMessageReceiver.this, "onNotificationMessageArrived is called. " + miPushMessage.toString());
        // Arrival maps the same fields as the click callback, so a change to the mapping has to be
        // made in both places.
        QPushMessageBean pushMessageBean = QPushMessageBean.builder()
                .title(miPushMessage.getTitle())
                .content(miPushMessage.getDescription())
                .notifyId(miPushMessage.getNotifyId())
                .selfDefineString(miPushMessage.getContent())
                .brandType(BrandType.XIAOMI)
                .extra(miPushMessage)
                .pushType(PushType.NOTIFICATION_MESSAGE)
                .build();
        // The bean matches the click case, and only this event type tells arrival from click.
        QPushMessageDispatcher.dispatch(context, pushMessageBean, PushMessageType.NOTIFICATION_ARRIVED);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        QLogger.e(XiaomiQPushMessageReceiver.this, "onCommandResult is called. " + miPushCommandMessage.toString());

        // The command is compared with equals on each literal, so a null command matches no branch
        // and ends as ERROR.
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        // This is the first argument, or null when the list is null or empty. Every known command
        // reports it as its result.
        String commandArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);

        // Brand and raw message are set before the branches, so every dispatched command bean
        // carries them, whichever branch runs.
        QPushCommandBean commandBean = new QPushCommandBean();
        commandBean.setBrandType(BrandType.XIAOMI);
        commandBean.setExtra(miPushCommandMessage);

        // Each of the four known commands sets code, result and type. Only the fallback branch
        // sets a message instead of a result.
        if ("register".equals(command)) {//注册
            // getResultCode is wider than int. The cast keeps only the low 32 bits.
            commandBean.setCode((int) miPushCommandMessage.getResultCode());
            commandBean.setCommandResult(commandArg1);
            commandBean.setCommandType(CommandType.REGISTER);
            // The token is stored only when registration succeeded and a token argument arrived.
            if (miPushCommandMessage.getResultCode() == ErrorCode.SUCCESS && commandArg1 != null) {
                // The key is the enum constant name, the same way the OPPO service stores its
                // token.
                AbstractHandler.putCompanyToken(context, BrandType.XIAOMI.name(), commandArg1);
            }
        } else if ("unregister".equals(command)) { //取消注册
            commandBean.setCode((int) miPushCommandMessage.getResultCode());
            commandBean.setCommandResult(commandArg1);
            // Unregistering reports the result but leaves any stored Xiaomi token in place.
            commandBean.setCommandType(CommandType.UNREGISTER);

        } else if ("set-alias".equals(command)) { //设置别名

            // The alias branches differ from unregister only in the command type. The first
            // argument is passed through unchanged as the result.
            commandBean.setCommandType(CommandType.SET_ALIAS);
            commandBean.setCode((int) miPushCommandMessage.getResultCode());
            commandBean.setCommandResult(commandArg1);

        } else if ("unset-alias".equals(command)) {//取消别名设置
            commandBean.setCommandType(CommandType.UNSET_ALIAS);
            commandBean.setCode((int) miPushCommandMessage.getResultCode());
            commandBean.setCommandResult(commandArg1);
        } else {
            // Any other command, such as a topic command or a null one, ends up here with type
            // ERROR and the SDK reason as its message. Its result is left unset.
            commandBean.setCode((int) miPushCommandMessage.getResultCode());
            commandBean.setMessage(miPushCommandMessage.getReason());
            commandBean.setCommandType(CommandType.ERROR);
        }
        // Every command, known or not, is dispatched exactly once.
        CommandMessageDispatcher.create(context, commandBean, true).dispatch();
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        // This callback only logs. The Xiaomi token is stored from the register branch of
        // onCommandResult.
        QLogger.e(XiaomiQPushMessageReceiver.this, "onReceiveRegisterResult is called. " + miPushCommandMessage.toString());
    }
}
