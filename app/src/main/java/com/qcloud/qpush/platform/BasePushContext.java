/*
 * Links push contexts into a doubly linked chain and forwards each command along it. A do* call on
 * a context searches forward from its next link for the first context that claims commands, then
 * runs the matching invoke* there, which hands that found context to its handler. A handler that
 * calls do* on the context it was given restarts the search one step further on, so a command
 * moves down the chain one claiming context at a time. The next and prev links are set by
 * DefaultPushChannel when it appends; a context does not link itself.
 */
package com.qcloud.qpush.platform;

public abstract class BasePushContext implements QPushContext {

    public volatile BasePushContext next;
    public volatile BasePushContext prev;
    private final String              name;
    private final DefaultPushChannel channel;

    public BasePushContext(String name, DefaultPushChannel channel) {
        this.name = name;
        this.channel = channel;
    }

    @Override
    public void doRegister(String pushId, String pushKey, String pushSecret) {
        findNextHandlerContext()
                .invokeRegister(pushId, pushKey, pushSecret);
    }

    @Override
    public void doUnRegister() {
        findNextHandlerContext()
                .invokeUnRegister();
    }

    @Override
    public void doSetAlias(String alias) {
        findNextHandlerContext()
                .invokeSetAlias(alias);
    }

    @Override
    public void doUnSetAlias(String alias) {
        findNextHandlerContext()
                .invokeUnSetAlias(alias);
    }

    @Override
    public void doRecycle() {
        findNextHandlerContext()
                .invokeRecycle();
    }

    @Override
    public IPushChannel channel() {
        return channel;
    }

    private BasePushContext findNextHandlerContext() {
        // The walk starts at next, so a context never takes its own command. It stops at a later
        // context whose isNextHandlerContext returns true, or at tail, which drops the command.
        BasePushContext ctx = this;
        do {
            ctx = ctx.next;
        } while (ctx.next != null && !ctx.isNextHandlerContext());
        return ctx;
    }

    /**
     * Passes this rather than the caller, so the handler's own do* calls resume the walk after
     * this context.
     */
    private void invokeRegister(String pushId, String pushKey, String pushSecret) {
        handler().register(this, pushId, pushKey, pushSecret);
    }

    private void invokeUnRegister() {
        handler().unRegister(this);
    }

    private void invokeSetAlias(String alias) {
        handler().setAlias(this, alias);
    }

    private void invokeUnSetAlias(String alias) {
        handler().unSetAlias(this, alias);
    }

    private void invokeRecycle() {
        handler().recycle(this);
    }
}
