/*
 * Fixes the order every receiver handler follows: an incoming Intent is first checked with
 * messageMatch, then turned into a T by getMessage, then passed to the typed sendMessage.
 * Subclasses supply getMessage and the typed sendMessage, and reach the context and the listener
 * through the accessors.
 */
package com.qcloud.qpush.receiver.handler;

import android.content.Context;
import android.content.Intent;

import com.qcloud.qpush.constants.QPushConstant;

/**
 * A receiver handler that reads its message of type T from a matching intent and hands it to the
 * listener.
 */
public abstract class QPushBaseReceiverHandler<T> implements QPushReceiverHandler {
    private final Context mContext;
    private final QPushReceiverListener mListener;

    public QPushBaseReceiverHandler(Context context, QPushReceiverListener qcwReceiverListener) {
        this.mContext = context;
        this.mListener = qcwReceiverListener;
    }

    public abstract T getMessage(Intent intent);

    public abstract void sendMessage(T message);

    @Override
    public boolean sendMessage(Intent intent) {
        if (messageMatch(intent)) {
            sendMessage(getMessage(intent));
            return true;
        }
        return false;
    }

    public Context context() {
        return mContext;
    }

    public QPushReceiverListener qcwReceiverListener() {
        return mListener;
    }

    public String getPackageName() {
        return mContext.getPackageName();
    }

    public String getIntentMethod(Intent intent) {
        // Returns null when the intent has no Q_PUSH_METHOD extra.
        return intent.getStringExtra(QPushConstant.Q_PUSH_METHOD);
    }
}
