// Stand-in for Xiaomi MiPush's MiPushClient. No MiPush server can be reached here, so this device
// plays it: register assigns a regId kept in preferences; every command is answered to the app's
// PushMessageReceiver (action com.xiaomi.mipush.RECEIVE_MESSAGE) with result code 0.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = context.getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE);
        String regId = prefs.getString("reg_id", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("reg_id", regId).commit();
        }
        answer(context, "register", regId);
    }

    public static void unregisterPush(Context context) {
        context.getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE).edit().remove("reg_id").commit();
        answer(context, "unregister", null);
    }

    public static void setAlias(Context context, String alias, String category) {
        answer(context, "set-alias", alias);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        answer(context, "unset-alias", alias);
    }

    private static void answer(Context context, String command, String argument) {
        context.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(context.getPackageName())
                .putExtra("command", new MiPushCommandMessage(command, argument)));
    }
}
