/*
 * Wraps one IPushHandler as a chain node: the handler decides, through isCurrentModel with this
 * context, whether the node claims a command, and receives the command when it does.
 */
package com.qcloud.qpush.platform;

import com.qcloud.qpush.handler.IPushHandler;

public class DefaultPushContext extends BasePushContext {

    private IPushHandler handler;


    public DefaultPushContext(DefaultPushChannel channel, String name, IPushHandler handler) {
        super(name, channel);
        this.handler = handler;
    }

    @Override
    public boolean isNextHandlerContext() {
        return handler.isCurrentModel(this);
    }

    @Override
    public IPushHandler handler() {
        return handler;
    }

}
