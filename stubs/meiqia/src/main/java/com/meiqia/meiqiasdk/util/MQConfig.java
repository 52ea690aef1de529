// Stand-in for the Meiqia SDK's MQConfig. No Meiqia chat server can be reached here, so this
// device plays it: init gives this device a client id kept in preferences and answers on the main
// thread; a blank app key is refused.
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.meiqia.core.callback.OnInitCallback;

import java.util.UUID;

public class MQConfig {

    public static void init(Context context, String appKey, OnInitCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences("meiqia_stand_in", Context.MODE_PRIVATE);
        if (appKey != null && !appKey.trim().isEmpty() && !prefs.contains("client_id")) {
            prefs.edit().putString("client_id", UUID.randomUUID().toString().replace("-", "")).commit();
        }
        String clientId = prefs.getString("client_id", null);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (appKey == null || appKey.trim().isEmpty()) {
                callback.onFailure(400, "appKey is empty");
            } else {
                callback.onSuccess(clientId);
            }
        });
    }
}
