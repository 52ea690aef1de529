/*
 * Handles UNREGISTER commands: requestPlatform only creates an empty UnRegisterStatus, which
 * runDispatch discards, and leaves qCommand unchanged for any broadcast.
 */
package com.qcloud.qpush.dispatcher;

import android.content.Context;

import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.qcloud.qpush.beans.QPushCommandBean;

/**
 * 取消注册第三方SDK
 */
public class UnRegisterDispatcher extends CommandMessageDispatcher<UnRegisterStatus> {

    public UnRegisterDispatcher(Context context, QPushCommandBean qCommand) {
        super(context, qCommand);
    }

    @Override
    public UnRegisterStatus requestPlatform() {
        UnRegisterStatus unRegisterStatus = new UnRegisterStatus();
        return unRegisterStatus;
    }
}
