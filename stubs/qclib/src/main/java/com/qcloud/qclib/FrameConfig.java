// Stand-in for com.qcloud.qclib.FrameConfig: reads the app's raw config (properties, base_url=...) once at start.
package com.qcloud.qclib;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class FrameConfig {
    private static Context context;
    private static String baseUrl;

    private FrameConfig() {
    }

    public static void initSystemConfig(Context ctx, int rawRes) {
        context = ctx.getApplicationContext();
        Properties props = new Properties();
        try (InputStream in = context.getResources().openRawResource(rawRes)) {
            props.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the system config", e);
        }
        baseUrl = props.getProperty("base_url");
    }

    public static Context getContext() { return context; }

    public static String getBaseUrl() { return baseUrl; }
}
