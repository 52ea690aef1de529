/*
 * Delivers command-result push messages: messageMatch accepts an intent whose action is
 * getPackageName() plus ".push.intent.MESSAGE" and whose getIntentMethod() value is
 * "on_command_result", getMessage reads a QPushCommandBean from the "q_push_message" extra, and
 * sendMessage passes that bean with context() to the listener's onCommandResult.
 */
package com.qcloud.qpush.receiver.handler;

import android.content.Context;
import android.content.Intent;

import com.qcloud.qpush.beans.QPushCommandBean;

/**
 * 如果需要覆盖逻辑,可以实现 {@link QPushBaseReceiverHandler} 来覆盖具体的逻辑
 * 然后在 {@link QPushReceiverHandlerProxy} 中替换 Handler
 */
public class QPushCommandMessageHandler extends QPushBaseReceiverHandler<QPushCommandBean> {

    public QPushCommandMessageHandler(Context context, QPushReceiverListener qcwReceiverListener) {
        super(context, qcwReceiverListener);
    }

    @Override
    public boolean messageMatch(Intent intent) {
        return (getPackageName() + ".push.intent.MESSAGE").equals(intent.getAction())
                && "on_command_result".equals(getIntentMethod(intent));
    }

    @Override
    public String getProcessorName() {
        // QPushReceiverHandlerProxy uses this name as the map key for this handler, so it has to
        // differ from the other handlers' names.
        return QPushCommandMessageHandler.class.getSimpleName();
    }

    @Override
    public QPushCommandBean getMessage(Intent intent) {
        return intent.getParcelableExtra("q_push_message");
    }

    @Override
    public void sendMessage(QPushCommandBean qPushMessageBean) {
        qcwReceiverListener().onCommandResult(context(), qPushMessageBean);
    }
}
