/*
 * Holds the chain of push contexts and is the entry point for every command. Each public do*
 * method starts at the head sentinel, whose walk skips head itself and goes to the first appended
 * context that claims the command, with tail closing the chain. Handlers are appended in order
 * before tail, each wrapped in a DefaultPushContext and recorded by name so that a name can be
 * used only once. The optional Activity and its application Context are kept for handlers to read.
 */
package com.qcloud.qpush.platform;

import android.app.Activity;
import android.content.Context;

import com.qcloud.qpush.enums.BrandType;
import com.qcloud.qpush.handler.IPushHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息处理通道
 */

public class DefaultPushChannel implements IPushChannel {
    private Activity activity;
    private Context context;

    /**
     * Sentinels that bound the chain; appended contexts sit between them, so head.next and
     * tail.prev are never null.
     */
    private final HeadContext head;
    private final TailContext tail;

    /**
     * Used only to reject duplicate names; the links, not this map, decide the order of the chain.
     */
    private final Map<String, BasePushContext> name2ctx = new HashMap<>();

    /**
     * Links the two sentinels directly, so a command sent before any handler is added reaches tail
     * and is dropped.
     */
    public DefaultPushChannel() {
        head = new HeadContext(this);
        tail = new TailContext(this);

        head.next = tail;
        tail.prev = head;
    }

    /**
     * Runs the no-argument constructor first, then keeps the activity and its application context;
     * activity must not be null.
     */
    public DefaultPushChannel(Activity activity) {
        this();
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    @Override
    public void doRegister(String pushId, String pushKey, String pushSecret) {
        head.doRegister(pushId, pushKey, pushSecret);
    }

    @Override
    public void doUnRegister() {
        head.doUnRegister();
    }

    @Override
    public void doSetAlias(String alias) {
        head.doSetAlias(alias);
    }

    @Override
    public void doUnSetAlias(String alias) {
        head.doUnSetAlias(alias);
    }

    @Override
    public void doRecycle() {
        head.doRecycle();
    }

    @Override
    public IPushChannel addFirst(IPushHandler... handlers) {
        return this;
    }

    /**
     * Adds each handler under its getBrandName() value. A null array throws; a null element ends
     * the loop, so for {a, null, b} only a is added. A repeated brand name throws
     * IllegalArgumentException, leaving handlers added earlier in the same call in the chain.
     */
    @Override
    public IPushChannel addLast(IPushHandler... handlers) {
        if (handlers == null)
            throw new NullPointerException("handlers not null");

        for (IPushHandler handler : handlers) {
            if (handler == null) {
                break;
            }
            addLast(handler.getBrandName(), handler);
        }

        return this;
    }

    @Override
    public IPushChannel addLast(String name, IPushHandler handler) {
        // Checked before the context is built, so a rejected name leaves both the chain and the
        // map unchanged.
        checkDuplicateName(name);
        BasePushContext newCtx = new DefaultPushContext(this, name, handler);
        addLast0(name, newCtx);
        return this;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public Context context() {
        return context;
    }

    /**
     * Splices the new context just before tail: its own links are set first, then its neighbours
     * are pointed at it, so after adding A and then B the order is head, A, B, tail.
     */
    private void addLast0(String name, BasePushContext newCtx) {
        BasePushContext prev = tail.prev;
        newCtx.prev = prev;
        newCtx.next = tail;
        prev.next = newCtx;
        tail.prev = newCtx;
        name2ctx.put(name, newCtx);
    }

    private void checkDuplicateName(String name) {
        if (name2ctx.containsKey(name)) {
            throw new IllegalArgumentException("Duplicate handler name: " + name);
        }
    }

    /**
     * Head claims every command because isCurrentModel returns true, but the walk begins at
     * head.next, so commands from the channel skip it. Its handler methods only pass the command
     * on by calling do* on the context they are given.
     */
    public static final class HeadContext extends BasePushContext implements IPushHandler {
        Context context;

        public HeadContext(DefaultPushChannel channel) {
            super(BrandType.DEFAULT.name(), channel);
            context = channel.context();
        }

        @Override
        public boolean isNextHandlerContext() {
            return isCurrentModel(null);
        }

        @Override
        public void register(QPushContext ctx, String appId, String appKey, String appSecret) {
            ctx.doRegister(appId, appKey, appSecret);
        }

        @Override
        public void unRegister(QPushContext ctx) {
            ctx.doUnRegister();
        }

        @Override
        public void setAlias(QPushContext ctx, String alias) {
            ctx.doSetAlias(alias);
        }

        @Override
        public void unSetAlias(QPushContext ctx, String alias) {
            ctx.doUnSetAlias(alias);
        }

        @Override
        public void recycle(QPushContext ctx) {
            ctx.doRecycle();
        }

        @Override
        public String getBrandName() {
            return BrandType.DEFAULT.name();
        }

        @Override
        public IPushHandler handler() {
            return this;
        }

        @Override
        public boolean isCurrentModel(QPushContext ctx) {
            return true;
        }
    }

    /**
     * Tail never accepts a command; the walk ends here when no handler does, and the command is
     * dropped.
     */
    public static final class TailContext extends BasePushContext implements IPushHandler {
        public TailContext(DefaultPushChannel channel) {
            super(BrandType.DEFAULT.name(), channel);
        }

        @Override
        public boolean isNextHandlerContext() {
            return false;
        }

        @Override
        public void register(QPushContext ctx, String pushId, String pushKey, String pushSecret) {

        }

        @Override
        public void unRegister(QPushContext ctx) {

        }

        @Override
        public void setAlias(QPushContext ctx, String alias) {

        }

        @Override
        public void unSetAlias(QPushContext ctx, String alias) {

        }

        @Override
        public void recycle(QPushContext ctx) {

        }

        @Override
        public String getBrandName() {
            return BrandType.DEFAULT.name();
        }

        @Override
        public IPushHandler handler() {
            return this;
        }

        @Override
        public boolean isCurrentModel(QPushContext ctx) {
            return false;
        }
    }


}
