/*
 * Delivers through-message pushes: messageMatch accepts an intent with action getPackageName()
 * plus ".push.intent.MESSAGE" and method "on_through_message", getMessage reads a QPushMessageBean
 * from the "q_push_message" extra, and sendMessage passes it with context() to onThroughMessage.
 */
package com.qcloud.qpush.receiver.handler;

import android.content.Context;
import android.content.Intent;

import com.qcloud.qpush.beans.QPushMessageBean;

/**
 * 如果需要覆盖逻辑,可以实现 {@link QPushBaseReceiverHandler} 来覆盖具体的逻辑
 * 然后在 {@link QPushReceiverHandlerProxy} 中替换 Handler
 */
public class QPushThroughMessageHandler extends QPushBaseReceiverHandler<QPushMessageBean> {

    public QPushThroughMessageHandler(Context context, QPushReceiverListener qcwReceiverListener) {
        super(context, qcwReceiverListener);
    }

    @Override
    public QPushMessageBean getMessage(Intent intent) {
        return intent.getParcelableExtra("q_push_message");
    }

    @Override
    public void sendMessage(QPushMessageBean qPushMessageBean) {
        // With the proxy's DefaultReceiverListener, this call is forwarded to the listener stored
        // by registerListener.
        qcwReceiverListener().onThroughMessage(context(), qPushMessageBean);
    }

    @Override
    public boolean messageMatch(Intent intent) {
        return (getPackageName() + ".push.intent.MESSAGE").equals(intent.getAction())
                && "on_through_message".equals(getIntentMethod(intent));
    }

    @Override
    public String getProcessorName() {
        return QPushThroughMessageHandler.class.getSimpleName();
    }
}
