/*
 * Dispatches incoming push intents to a fixed set of handlers and relays their typed results to
 * one user listener. The constructor registers five handlers keyed by processor name, all sharing
 * one DefaultReceiverListener that forwards each callback to whatever listener registerListener
 * last stored. processMessage offers the intent to each handler in turn, stops at the first whose
 * sendMessage returns true, and logs any exception instead of throwing it. with() supplies a
 * lazily created shared instance.
 */
package com.qcloud.qpush.receiver.handler;

import android.content.Context;
import android.content.Intent;

import com.qcloud.qpush.beans.QPushCommandBean;
import com.qcloud.qpush.beans.QPushMessageBean;
import com.qcloud.qpush.utils.QLogger;

import java.util.HashMap;
import java.util.Map;

public class QPushReceiverHandlerProxy {

    /**
     * volatile so that the double-checked locking in with() never publishes a partly constructed
     * instance to another thread.
     */
    static volatile QPushReceiverHandlerProxy singleton;
    /**
     * Keyed by getProcessorName(). A HashMap has no fixed iteration order, so processMessage may
     * try the handlers in any order.
     */
    private Map<String, QPushReceiverHandler> managerHashMap = new HashMap<>();
    private Context mContext;
    private QPushReceiverListener mReceiverListener;
    /**
     * 构造消息管理代理
     * @param context
     */
    public QPushReceiverHandlerProxy(Context context) {
        this.mContext = context.getApplicationContext();
        // 构造默认 listener
        DefaultReceiverListener listener = new DefaultReceiverListener();
        // 构造默认 handler
        addHandler(new QPushCommandMessageHandler(mContext, listener));
        addHandler(new QPushNotificationClickHandler(mContext, listener));
        addHandler(new QPushNotificationArrivedHandler(mContext, listener));
        addHandler(new QPushNotificationDeleteHandler(mContext, listener));
        addHandler(new QPushThroughMessageHandler(mContext, listener));
    }

    /**
     * Only the context from the first call is used; later calls return the existing instance and
     * ignore their argument.
     */
    public static QPushReceiverHandlerProxy with(Context context) {
        if (singleton == null) {
            synchronized (QPushReceiverHandlerProxy.class) {
                if (singleton == null) {
                    QLogger.i(QPushReceiverHandlerProxy.class, "QPushReceiverHandlerProxy init");
                    singleton = new QPushReceiverHandlerProxy(context);
                }
            }
        }
        return singleton;
    }

    private void addHandler(QPushReceiverHandler receiver) {
        managerHashMap.put(receiver.getProcessorName(), receiver);
    }


    /**
     * 注册 QPushReceiverListener 回调
     * @param qcwReceiverListener
     */
    public QPushReceiverHandlerProxy registerListener(QPushReceiverListener qcwReceiverListener) {
        // Call this before any message is processed, because every DefaultReceiverListener method
        // calls through this field. It returns this so calls can chain, e.g.
        // with(ctx).registerListener(l).
        this.mReceiverListener = qcwReceiverListener;
        return this;
    }

    /**
     * 开始消息处理
     * @param intent
     */
    public void processMessage(Intent intent) {
        try {
            QLogger.e(this, "receive method " + intent.getStringExtra("method"));
            for (Map.Entry<String, QPushReceiverHandler> entry : managerHashMap.entrySet()) {
                QPushReceiverHandler value = entry.getValue();
                // true means this handler took the intent, so no later handler sees it; if every
                // handler returns false, no listener is called.
                if (value.sendMessage(intent)) {
                    break;
                }
            }
        }catch (Exception e){
            QLogger.e(this, "process message error ", e);
        }
    }

    /**
     * 默认的 返回接口,可以被用户重写
     */
    public class DefaultReceiverListener implements QPushReceiverListener {

        @Override
        public void onThroughMessage(Context context, QPushMessageBean qPushMessageBean) {
            // As a non-static inner class it reads the outer mReceiverListener at call time, so
            // handlers built in the constructor reach a listener that is registered later without
            // being rebuilt.
            QPushReceiverHandlerProxy.this.mReceiverListener.onThroughMessage(context, qPushMessageBean);
        }

        @Override
        public void onNotificationClicked(Context context, QPushMessageBean qPushMessageBean) {
            QPushReceiverHandlerProxy.this.mReceiverListener.onNotificationClicked(context, qPushMessageBean);
        }

        @Override
        public void onNotificationArrived(Context context, QPushMessageBean qPushMessageBean) {
            QPushReceiverHandlerProxy.this.mReceiverListener.onNotificationArrived(context, qPushMessageBean);
        }

        @Override
        public void onNotificationDeleted(Context context, QPushMessageBean qPushMessageBean) {
            QPushReceiverHandlerProxy.this.mReceiverListener.onNotificationDeleted(context, qPushMessageBean);
        }

        @Override
        public void onCommandResult(Context context, QPushCommandBean qPushCommandBean) {
            QPushReceiverHandlerProxy.this.mReceiverListener.onCommandResult(context, qPushCommandBean);
        }
    }

}
