/*
 * Routes the app's register and alias calls to a single push channel, which is created on the
 * first call and reused after that. The channel gets the Activity from that first call, and the
 * Activity passed to any later call is not used.
 */
package com.qcloud.qpush;

import android.app.Activity;

import com.qcloud.qpush.handler.impl.AppSettingHandler;
import com.qcloud.qpush.handler.impl.JPushHandler;
import com.qcloud.qpush.handler.impl.MeizuHandler;
import com.qcloud.qpush.handler.impl.OppoHandler;
import com.qcloud.qpush.handler.impl.VivoHandler;
import com.qcloud.qpush.handler.impl.XiaoMiHandler;
import com.qcloud.qpush.platform.DefaultPushChannel;
import com.qcloud.qpush.platform.IPushChannel;

/**
 * Entry point of the push library: one channel, AppSettingHandler first, then the vendor handlers.
 */
public class QPushPushManager {
    private static final QPushPushManager INSTANCE = new QPushPushManager();

    private IPushChannel channel;

    public static QPushPushManager getInstance() {
        return INSTANCE;
    }

    public void register(Activity activity) {
        channel(activity).doRegister(null, null, null);
    }

    public void setAlias(Activity activity, String alias) {
        channel(activity).doSetAlias(alias);
    }

    public void unSetAlias(Activity activity, String alias) {
        channel(activity).doUnSetAlias(alias);
    }

    /**
     * This is synchronized so that two threads making their first call at the same moment still
     * build only one channel.
     */
    private synchronized IPushChannel channel(Activity activity) {
        if (channel == null) {
            // Handlers are appended in this order, with AppSettingHandler first and JPushHandler
            // last.
            channel = new DefaultPushChannel(activity).addLast(new AppSettingHandler(), new MeizuHandler(),
                    new XiaoMiHandler(), new OppoHandler(), new VivoHandler(), new JPushHandler());
        }
        return channel;
    }
}
