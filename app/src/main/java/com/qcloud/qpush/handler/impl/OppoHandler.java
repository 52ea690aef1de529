/*
 * Adapts the OPPO push SDK to the library's common handler contract. Registration hands the app
 * key and secret to PushManager along with one PushCallback, and that callback carries the SDK's
 * later results. Register, unregister, set-alias and unset-alias results are turned into
 * QPushCommandBean objects tagged OPPO and sent through CommandMessageDispatcher. The alias and
 * unregister methods only issue SDK calls and pass no callback of their own. Their results can
 * only surface through the callback attached in register, so register has to run first.
 */
package com.qcloud.qpush.handler.impl;

import android.content.Context;

import com.heytap.mcssdk.PushManager;
import com.heytap.mcssdk.callback.PushCallback;
import com.heytap.mcssdk.mode.SubscribeResult;
import com.qcloud.qpush.beans.QPushCommandBean;
import com.qcloud.qpush.dispatcher.CommandMessageDispatcher;
import com.qcloud.qpush.enums.BrandType;
import com.qcloud.qpush.enums.CommandType;
import com.qcloud.qpush.handler.AbstractHandler;
import com.qcloud.qpush.platform.QPushContext;
import com.qcloud.qpush.utils.QLogger;
import com.qcloud.qpush.utils.QPushUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the other handlers, this one overrides register(QPushContext, ...) rather than
 * onRegister, so it receives the app secret as well as the key.
 */
public class OppoHandler extends AbstractHandler {

    @Override
    public void register(QPushContext pushContext, String cpAppId,
        String cpAppKey, String cpAppSecret) {
        QLogger.e("HANDLER","OPPO执行register");
        // The Android Context comes from the push context's channel; the anonymous callback below
        // also captures it for every later dispatch.
        Context context = pushContext.channel().context();
        // cpAppId is only logged and is not passed to the SDK.
        QLogger.e(this, "oppo appId = " + cpAppId + ", appKey = " + cpAppKey);
        PushManager.getInstance()
            .register(context, cpAppKey, cpAppSecret, new PushCallback() {
                @Override
                public void onRegister(int code, String message) {
                    // The SDK's code is forwarded unchanged, so receivers judge success from it.
                    // The same message string fills message, commandResult and extra.
                    QPushCommandBean qPushCommandBean = QPushCommandBean.builder()
                        .code(code)
                        .message(message)
                        .brandType(BrandType.OPPO)
                        .commandResult(message)
                        .commandType(CommandType.REGISTER)
                        .extra(message)
                        .build();
                    CommandMessageDispatcher
                        .create(context, qPushCommandBean, true)
                        .dispatch();
                }

                @Override
                public void onUnRegister(int code) {
                    // The text is fixed whatever the code is, so only the forwarded code tells
                    // success from failure.
                    QPushCommandBean qPushCommandBean = QPushCommandBean.builder()
                        .code(code)
                        .message("取消注册成功")
                        .brandType(BrandType.OPPO)
                        .commandResult("取消注册成功")
                        .commandType(CommandType.UNREGISTER)
                        .extra("取消注册成功")
                        .build();
                    CommandMessageDispatcher
                        .create(context, qPushCommandBean, true)
                        .dispatch();
                }

                // This callback and the others with empty bodies drop their events, so no command
                // bean is dispatched for push status, notification status, push time, user
                // accounts or tags.
                @Override
                public void onGetPushStatus(int code, int status) {

                }

                @Override
                public void onGetNotificationStatus(int code, int status) {

                }

                @Override
                public void onSetPushTime(int code, String message) {

                }

                @Override
                public void onSetAliases(int code,
                    List<SubscribeResult> subscribeResults) {
                    // commandResult holds the list's toString() text, while extra carries the
                    // SubscribeResult list object itself.
                    QPushCommandBean qPushCommandBean = QPushCommandBean.builder()
                        .code(code)
                        .message("设置别名成功")
                        .brandType(BrandType.OPPO)
                        .commandResult(subscribeResults.toString())
                        .commandType(CommandType.SET_ALIAS)
                        .extra(subscribeResults)
                        .build();
                    CommandMessageDispatcher
                        .create(context, qPushCommandBean, true)
                        .dispatch();
                }

                @Override
                public void onUnsetAliases(int code,
                    List<SubscribeResult> subscribeResults) {
                    // This mirrors onSetAliases, with the UNSET_ALIAS type and its own fixed
                    // message.
                    QPushCommandBean qPushCommandBean = QPushCommandBean.builder()
                        .code(code)
                        .message("取消别名成功")
                        .brandType(BrandType.OPPO)
                        .commandResult(subscribeResults.toString())
                        .commandType(CommandType.UNSET_ALIAS)
                        .extra(subscribeResults)
                        .build();
                    CommandMessageDispatcher
                        .create(context, qPushCommandBean, true)
                        .dispatch();
                }

                @Override
                public void onSetUserAccounts(int code,
                    List<SubscribeResult> list) {

                }

                @Override
                public void onUnsetUserAccounts(int code,
                    List<SubscribeResult> list) {

                }

                @Override
                public void onGetUserAccounts(int code,
                    List<SubscribeResult> list) {

                }

                @Override
                public void onSetTags(int code, List<SubscribeResult> list) {

                }

                @Override
                public void onUnsetTags(int code, List<SubscribeResult> list) {

                }

                @Override
                public void onGetTags(int code, List<SubscribeResult> list) {

                }

            });

    }

    @Override
    public void onUnRegister(Context context, String cpAppId,
        String cpAppKey) {
        // No callback is passed here, so the outcome can only arrive through onUnRegister of the
        // callback given in register.
        PushManager.getInstance().unRegister();
    }

    @Override
    public void onSetAlias(Context context, String cpAppId, String cpAppKey,
        String alias) {
        // setAliases takes a list, so the single alias is wrapped and each call sets exactly one
        // alias. cpAppKey and cpAppId are not used.
        List<String> list = new ArrayList<>();
        list.add(alias);
        PushManager.getInstance().setAliases(list);
    }

    @Override
    public void onUnsetAlias(Context context, String cpAppId, String cpAppKey,
        String alias) {
        // The SDK's unset call takes the single alias directly, so no list wrapping is needed,
        // unlike setAliases.
        PushManager.getInstance().unsetAlias(alias);
    }

    @Override
    public boolean isCurrentModel(QPushContext pushContext) {
        // Matches the device manufacturer against OPPO, using the Context held by the push
        // context's channel.
        return QPushUtil
            .isCurrentPhoneManufacturer(pushContext.channel().context(),
                BrandType.OPPO);
    }

    @Override
    public String getBrandName() {
        // Returns the enum constant's name, "OPPO".
        return BrandType.OPPO.name();
    }
}
