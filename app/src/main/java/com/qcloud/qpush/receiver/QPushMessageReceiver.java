/*
 * An abstract broadcast receiver that moves each received intent off the calling thread onto one
 * shared background HandlerThread. There, QPushReceiverHandlerProxy parses the intent and calls
 * back a listener, which logs the bean and forwards it to one of five abstract onQ methods
 * implemented by the app's subclass. A static counter tracks intents that are posted but not yet
 * handled. The first intent to raise it from zero creates the thread, and the task that brings it
 * back to zero quits it.
 */
package com.qcloud.qpush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.qcloud.qpush.beans.QPushCommandBean;
import com.qcloud.qpush.beans.QPushMessageBean;
import com.qcloud.qpush.receiver.handler.QPushReceiverHandlerProxy;
import com.qcloud.qpush.receiver.handler.QPushReceiverListener;
import com.qcloud.qpush.utils.QLogger;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 推送消息广播接受处理
 */
public abstract class QPushMessageReceiver extends BroadcastReceiver {

    private static Handler sHandler;

    private static HandlerThread sHandlerThread;

    /**
     * Counts intents posted but not yet handled. Zero means no live handler thread is expected.
     */
    private static AtomicInteger sAtomicInteger = new AtomicInteger(0);

    @Override
    public void onReceive(Context context, Intent intent) {

        /**
         * 维护一个 handler 和 handlerThread ,避免 handler 重复创建导致资源开销过量
         */
        if (sAtomicInteger.getAndIncrement() == 0) {
            // Background priority keeps parsing and callbacks off the foreground scheduling class.
            // A new thread is created only when the counter moves from 0 to 1.
            sHandlerThread = new HandlerThread("IntentReceiver", Process.THREAD_PRIORITY_BACKGROUND);
            sHandlerThread.start();
            sHandler = new Handler(sHandlerThread.getLooper());
        }

        // The thread is captured locally so each task quits the thread it actually runs on, even
        // if a later onReceive has already replaced the static field. For example, thread A is
        // quit when the count drops 1→0, and the next intent raises 0→1 and creates thread B.
        final HandlerThread handlerThread = sHandlerThread;
        sHandler.post(() -> {
            onHandleIntent(context, intent);
            // Decrement only after handling. With two intents queued, the counter is 2; the first
            // task leaves 1, and the second leaves 0 and quits the looper.
            if (sAtomicInteger.decrementAndGet() == 0) {
                handlerThread.quit();
            }
        });
    }

    /**
     * Runs on the background handler thread. A fresh listener is registered for each intent, and
     * processMessage then decides which of its callbacks fires.
     */
    private void onHandleIntent(Context context, Intent intent) {
        QPushReceiverHandlerProxy.with(context)
                .registerListener(new QPushReceiverListener() {
                    @Override
                    public void onThroughMessage(Context context, QPushMessageBean messageBean) {
                        // String.valueOf keeps logging from failing on a null bean and prints
                        // "null" instead.
                        String toString = String.valueOf(messageBean);
                        QLogger.i(QPushMessageReceiver.class, "QPushMessageReceiver onThroughMessage " + toString);
                        QPushMessageReceiver.this.onQThroughMessage(context, messageBean);
                    }

                    @Override
                    public void onNotificationClicked(Context context, QPushMessageBean messageBean) {
                        String toString = String.valueOf(messageBean);
                        QLogger.i(QPushMessageReceiver.class, "QPushMessageReceiver onNotificationClicked " + toString);
                        QPushMessageReceiver.this.onQNotificationClicked(context, messageBean);
                    }

                    @Override
                    public void onNotificationArrived(Context context, QPushMessageBean messageBean) {
                        String toString = String.valueOf(messageBean);
                        QLogger.i(QPushMessageReceiver.class, "QPushMessageReceiver onNotificationArrived " + toString);
                        QPushMessageReceiver.this.onQNotificationArrived(context, messageBean);
                    }

                    @Override
                    public void onNotificationDeleted(Context context, QPushMessageBean messageBean) {
                        String toString = String.valueOf(messageBean);
                        QLogger.i(QPushMessageReceiver.class, "QPushMessageReceiver onNotificationDeleted " + toString);
                        QPushMessageReceiver.this.onQNotificationDeleted(context, messageBean);
                    }

                    @Override
                    public void onCommandResult(Context context, QPushCommandBean commandBean) {
                        String toString = String.valueOf(commandBean);
                        QLogger.i(QPushMessageReceiver.class, "QPushMessageReceiver onQCommandResult " + toString);
                        QPushMessageReceiver.this.onQCommandResult(context, commandBean);
                    }
                })
                .processMessage(intent);
    }

    /**
     * Receives register and unregister results. Like the four message callbacks below, it runs on
     * the shared background thread, not the main thread.
     */
    public abstract void onQCommandResult(Context context, QPushCommandBean commandBean);

    /**
     * 透传消息通过这个接口传递给客户app
     *
     * @param context     上下文
     * @param messageBean 推送消息Bean {@link QPushMessageBean}
     */
    public abstract void onQThroughMessage(Context context, QPushMessageBean messageBean);

    /**
     * 当用户点击了下发到终端的notification后将消息通过这个接口传递给客户app
     *
     * @param context     上下文
     * @param messageBean 推送消息Bean {@link QPushMessageBean}
     */
    public abstract void onQNotificationClicked(final Context context, QPushMessageBean messageBean);

    /**
     * 当下发到终端的notification到达时将消息通过这个接口传递给客户app
     *
     * @param context     上下文
     * @param messageBean 推送消息Bean {@link QPushMessageBean}
     */
    public abstract void onQNotificationArrived(final Context context, QPushMessageBean messageBean);

    /**
     * 当用户删除了下发到终端的notification后将消息通过这个接口传递给客户app
     *
     * @param context     上下文
     * @param messageBean 推送消息
     */
    public abstract void onQNotificationDeleted(final Context context, QPushMessageBean messageBean);
}
