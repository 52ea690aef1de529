/*
 * Fallback for unmatched command types: requestPlatform does nothing and returns null, so dispatch
 * at most broadcasts the command unchanged.
 */
package com.qcloud.qpush.dispatcher;

import android.content.Context;

import com.qcloud.qpush.beans.QPushCommandBean;

public class DefaultCommandMessageDispatcher extends CommandMessageDispatcher {

    public DefaultCommandMessageDispatcher(Context context, QPushCommandBean qCommand) {
        super(context, qCommand);
    }

    @Override
    public Object requestPlatform() {
        return null;
    }
}
