// Stand-in for vivo push's PushClient. No vivo push server can be reached here, so this device plays
// it: turning push on assigns a regId kept in preferences; every command answers its listener with
// state 0 (success), or 101 when initialize() was not called first.
package com.vivo.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

public class PushClient {
    private static PushClient instance;

    private final SharedPreferences prefs;
    private boolean initialized;

    private PushClient(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("vivo_push_stand_in", Context.MODE_PRIVATE);
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context);
        }
        return instance;
    }

    public void initialize() {
        initialized = true;
    }

    public boolean isSupport() {
        return "vivo".equalsIgnoreCase(Build.BRAND);
    }

    public String getRegId() {
        return prefs.getString("reg_id", null);
    }

    public void turnOnPush(IPushActionListener listener) {
        if (initialized && getRegId() == null) {
            prefs.edit().putString("reg_id", UUID.randomUUID().toString().replace("-", "")).commit();
        }
        answer(listener);
    }

    public void turnOffPush(IPushActionListener listener) {
        if (initialized) {
            prefs.edit().remove("reg_id").commit();
        }
        answer(listener);
    }

    public void bindAlias(String alias, IPushActionListener listener) {
        answer(listener);
    }

    public void unBindAlias(String alias, IPushActionListener listener) {
        answer(listener);
    }

    private void answer(IPushActionListener listener) {
        listener.onStateChanged(initialized ? 0 : 101);
    }
}
