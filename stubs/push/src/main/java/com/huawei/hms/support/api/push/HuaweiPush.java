// Stand-in for Huawei HMS 2.x's HuaweiPush. No HMS push server can be reached here, so this device
// plays it: getToken assigns a token kept in preferences and hands it to the app's PushReceiver
// (action com.huawei.android.push.intent.REGISTRATION), as HMS does.
package com.huawei.hms.support.api.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.hms.api.HuaweiApiClient;

import java.util.UUID;

public class HuaweiPush {
    public static final Object PUSH_API = new Object();
    public static final PushApi HuaweiPushApi = new PushApi();

    public interface PendingResult {
        TokenResult await();
    }

    public static class PushApi {

        public PendingResult getToken(HuaweiApiClient client) {
            return () -> {
                if (!client.isConnected()) {
                    return new TokenResult(1);
                }
                Context context = client.getContext();
                SharedPreferences prefs = prefs(context);
                if (!prefs.contains("token")) {
                    prefs.edit().putString("token", UUID.randomUUID().toString().replace("-", "")).commit();
                }
                context.sendBroadcast(new Intent("com.huawei.android.push.intent.REGISTRATION")
                        .setPackage(context.getPackageName()).putExtra("device_token", prefs.getString("token", null))
                        .putExtra("belongId", context.getPackageName()));
                return new TokenResult(0);
            };
        }

        public void deleteToken(HuaweiApiClient client, String token) throws PushException {
            if (!client.isConnected()) {
                throw new PushException("HuaweiApiClient not connected");
            }
            prefs(client.getContext()).edit().remove("token").commit();
        }

        private static SharedPreferences prefs(Context context) {
            return context.getSharedPreferences("hms_push_stand_in", Context.MODE_PRIVATE);
        }
    }
}
