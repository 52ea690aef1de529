/*
 * Declares the channel's commands, the calls that append handlers and return an IPushChannel so
 * they can be chained, and access to the Activity and Context kept for handlers.
 */
package com.qcloud.qpush.platform;

import android.app.Activity;
import android.content.Context;

import com.qcloud.qpush.handler.IPushHandler;

/**
 * 消息处理通道
 */

public interface IPushChannel {

    void doRegister(String appId, String appKey, String appSecret);

    void doUnRegister();

    void doSetAlias(String alias);

    void doUnSetAlias(String alias);

    void doRecycle();

    IPushChannel addFirst(IPushHandler... handlers);

    IPushChannel addLast(IPushHandler... handlers);

    IPushChannel addLast(String name, IPushHandler handler);

    Context context();

    Activity getActivity();
}
