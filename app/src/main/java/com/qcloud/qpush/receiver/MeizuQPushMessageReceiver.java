/*
 * Adapts Meizu push callbacks to the library's dispatchers under the MEIZU brand. Register,
 * unregister and alias results become QPushCommandBean objects for CommandMessageDispatcher, with
 * the Meizu status code parsed to an int, and a register result also stores its push id through
 * putCompanyToken. Notification clicks, arrivals and pass-through messages become QPushMessageBean
 * objects for QPushMessageDispatcher. The switch, tag and plain register and unregister callbacks
 * have empty bodies.
 */
package com.qcloud.qpush.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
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
 * <p>
 * situation：Meizu 消息接收器和命令结果接受器
 * </p>
 */
public class MeizuQPushMessageReceiver extends MzPushMessageReceiver {
    /**
     * Empty; the push id is taken from onRegisterStatus instead.
     */
    @Override
    public void onRegister(Context context, String pushId) {

    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        QLogger.i(this, "MeizuQPushMessageReceiver registerStatus " + registerStatus);
        // The status code is a string parsed by Integer.valueOf, so a non-numeric code throws
        // NumberFormatException, which this method does not catch.
        CommandMessageDispatcher.create(context, QPushCommandBean.builder()
                .code(Integer.valueOf(registerStatus.getCode()))
                .message(registerStatus.getMessage())
                .brandType(BrandType.MEIZU)
                .commandResult(registerStatus.getPushId())
                .commandType(CommandType.REGISTER)
                .extra(registerStatus).build(), true).dispatch();

        // Runs after the dispatch for every status, whatever its code, storing the push id it
        // carries under the MEIZU name.
        AbstractHandler.putCompanyToken(context, BrandType.MEIZU.name(), registerStatus.getPushId());
    }

    @Override
    public void onUnRegister(Context context, boolean b) {

    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        QLogger.i(this, "MeizuQPushMessageReceiver unRegisterStatus " + unRegisterStatus);
        // The command result is the text of isUnRegisterSuccess, "true" or "false"; the code is
        // parsed as in onRegisterStatus.
        CommandMessageDispatcher.create(context, QPushCommandBean.builder()
                .code(Integer.valueOf(unRegisterStatus.getCode()))
                .message(unRegisterStatus.getMessage())
                .brandType(BrandType.MEIZU)
                .commandResult(String.valueOf(unRegisterStatus.isUnRegisterSuccess()))
                .commandType(CommandType.UNREGISTER)
                .extra(unRegisterStatus).build(), true).dispatch();
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {

    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
        QLogger.i(this, "MeizuQPushMessageReceiver subAliasStatus " + subAliasStatus);

        // String.valueOf turns a null alias into the text "null", while the command type checks
        // the raw alias: "user1" gives SET_ALIAS with result "user1", and null gives UNSET_ALIAS
        // with result "null".
        CommandMessageDispatcher.create(context, QPushCommandBean.builder()
                .code(Integer.valueOf(subAliasStatus.getCode()))
                .message(subAliasStatus.getMessage())
                .brandType(BrandType.MEIZU)
                .commandResult(String.valueOf(subAliasStatus.getAlias()))
                .commandType(
                        TextUtils.isEmpty(subAliasStatus.getAlias()) ? CommandType.UNSET_ALIAS : CommandType.SET_ALIAS
                )
                .extra(subAliasStatus).build(), true).dispatch();

    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {

    }

    /**
     * 通知栏点击回调
     */
    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
        QLogger.i(this, "MeizuQPushMessageReceiver onNotificationClicked " + mzPushMessage);

        // Click and arrival build the same bean from the same message; only the PushMessageType
        // differs.
        QPushMessageDispatcher.dispatch(context, QPushMessageBean.builder()
                .title(mzPushMessage.getTitle())
                .notifyId(mzPushMessage.getNotifyId())
                .content(mzPushMessage.getContent())
                .brandType(BrandType.MEIZU)
                .selfDefineString(mzPushMessage.getSelfDefineContentString())
                .pushType(PushType.NOTIFICATION_MESSAGE)
                .extra(mzPushMessage).build(), PushMessageType.NOTIFICATION_CLICK);

    }

    /**
     * 通知栏到达回调
     */
    @Override
    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
        QLogger.i(this, "MeizuQPushMessageReceiver onNotificationArrived " + mzPushMessage);

        // Dispatched as NOTIFICATION_ARRIVED, with the whole message object riding along as extra.
        QPushMessageDispatcher.dispatch(context, QPushMessageBean.builder()
                .title(mzPushMessage.getTitle())
                .content(mzPushMessage.getContent())
                .notifyId(mzPushMessage.getNotifyId())
                .brandType(BrandType.MEIZU)
                .selfDefineString(mzPushMessage.getSelfDefineContentString())
                .pushType(PushType.NOTIFICATION_MESSAGE)
                .extra(mzPushMessage).build(), PushMessageType.NOTIFICATION_ARRIVED);

    }

    /**
     * 透传消息回调处理
     */
    @Override
    public void onMessage(Context context, String s, String s1) {
        QLogger.i(this, "MeizuQPushMessageReceiver onMessage " + s);

        // The first string becomes the content; the second is passed on untouched as extra.
        QPushMessageDispatcher.dispatch(context, QPushMessageBean.builder()
                .content(s)
                .brandType(BrandType.MEIZU)
                .pushType(PushType.THROUGH_MESSAGE)
                .extra(s1).build(), PushMessageType.THROUGH_MESSAGE);
    }
}
