/*
 * Reports the outcome of JPush alias operations to CommandMessageDispatcher under the OTHER brand.
 * Whether the operation was a set or an unset is inferred from the alias in the result, and the
 * error code picks between the success and the failure text.
 */
package com.qcloud.qpush.receiver;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.qcloud.qpush.beans.QPushCommandBean;
import com.qcloud.qpush.dispatcher.CommandMessageDispatcher;
import com.qcloud.qpush.enums.BrandType;
import com.qcloud.qpush.enums.CommandType;

/**
 * <p>
 * situation：二级消息接收器（命令结果接收器）
 *
 * </p>
 */

public class JPushQCommonMessageReceiver extends JPushMessageReceiver {

    /**
     * 别名设置回调
     */
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        CommandType commandType;
        String message;
        String failMsg;
        // A non-empty alias means a set; a null or empty alias means an unset, so an unset result
        // carries no alias as its command result.
        if (!TextUtils.isEmpty(jPushMessage.getAlias())) {
            commandType = CommandType.SET_ALIAS;
            message = "设置别名成功: " + jPushMessage.getAlias();
            failMsg = "设置别名失败";
        } else {
            commandType = CommandType.UNSET_ALIAS;
            message = "取消别名成功";
            failMsg = "取消别名失败";
        }

        // Both branches build the same bean apart from the message: code 0 gets the success text,
        // any other code gets the failure text, and the raw code is kept either way.
        CommandMessageDispatcher.create(context, jPushMessage.getErrorCode() == 0 ? QPushCommandBean.builder()
                .code(jPushMessage.getErrorCode())
                .message(message)
                .brandType(BrandType.OTHER)
                .commandResult(jPushMessage.getAlias())
                .commandType(commandType)
                .extra(jPushMessage).build()
                : QPushCommandBean.builder()
                .code(jPushMessage.getErrorCode())
                .message(failMsg)
                .brandType(BrandType.OTHER)
                .commandResult(jPushMessage.getAlias())
                .commandType(commandType)
                .extra(jPushMessage).build(), true).dispatch();
    }
}
