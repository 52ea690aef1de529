// Stand-in for OPPO push's (heytap mcssdk 2.x) PushManager. No OPPO push server can be reached here,
// so this device plays it: register assigns a registerID kept in preferences; every command is
// answered with code 0 through the PushCallback given to register.
package com.heytap.mcssdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.heytap.mcssdk.callback.PushCallback;
import com.heytap.mcssdk.mode.SubscribeResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private Context context;
    private PushCallback callback;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public static boolean isSupportPush(Context context) {
        String brand = Build.BRAND.toLowerCase();
        return brand.equals("oppo") || brand.equals("oneplus") || brand.equals("realme");
    }

    /**
     * appKey and appSecret are ignored, and onRegister runs before register returns, reusing a
     * registerID kept from earlier calls; in OPPO's SDK the result arrives later, once its push
     * service has registered the app.
     */
    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
        SharedPreferences prefs = prefs();
        if (!prefs.contains("register_id")) {
            prefs.edit().putString("register_id", UUID.randomUUID().toString().replace("-", "")).commit();
        }
        callback.onRegister(0, prefs.getString("register_id", null));
    }

    public void unRegister() {
        if (callback != null) {
            prefs().edit().remove("register_id").commit();
            callback.onUnRegister(0);
        }
    }

    public void setAliases(List<String> aliases) {
        if (callback != null) {
            List<SubscribeResult> results = new ArrayList<>();
            for (String alias : aliases) {
                results.add(new SubscribeResult(alias));
            }
            callback.onSetAliases(0, results);
        }
    }

    public void unsetAlias(String alias) {
        if (callback != null) {
            callback.onUnsetAliases(0, Collections.singletonList(new SubscribeResult(alias)));
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("oppo_push_stand_in", Context.MODE_PRIVATE);
    }
}
