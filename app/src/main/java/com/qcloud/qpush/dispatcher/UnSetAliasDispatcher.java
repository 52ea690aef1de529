/*
 * Handles UNSET_ALIAS commands: requestPlatform only creates an empty SubAliasStatus, which
 * runDispatch discards, and leaves qCommand unchanged for any broadcast.
 */
package com.qcloud.qpush.dispatcher;

import android.content.Context;

import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.qcloud.qpush.beans.QPushCommandBean;

/**
 * 取消第三方别名设置
 */
public class UnSetAliasDispatcher extends CommandMessageDispatcher<SubAliasStatus> {

    public UnSetAliasDispatcher(Context context, QPushCommandBean qCommand) {
        super(context, qCommand);
    }


    @Override
    public SubAliasStatus requestPlatform() {
        SubAliasStatus subAliasStatus = new SubAliasStatus();
        return subAliasStatus;
    }
}
