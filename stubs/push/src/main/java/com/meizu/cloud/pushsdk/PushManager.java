// Stand-in for Meizu push's PushManager. No Meizu push server can be reached here, so this device
// plays it: register assigns a pushId kept in preferences; every command is answered with code
// "200" to the app's MzPushMessageReceiver (action com.meizu.flyme.push.intent.MESSAGE).
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

import java.io.Serializable;
import java.util.UUID;

public class PushManager {

    /**
     * appId and appKey are ignored, and the status broadcast goes out before register returns,
     * rather than after a reply from Meizu's push server.
     */
    public static void register(Context context, String appId, String appKey) {
        String pushId = getPushId(context);
        if (pushId == null) {
            pushId = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString("push_id", pushId).commit();
        }
        answer(context, new RegisterStatus("200", "register success", pushId));
    }

    public static void unRegister(Context context, String appId, String appKey) {
        prefs(context).edit().remove("push_id").commit();
        answer(context, new UnRegisterStatus("200", "unregister success", true));
    }

    public static void subScribeAlias(Context context, String appId, String appKey, String pushId, String alias) {
        answer(context, new SubAliasStatus("200", "subscribe alias success", alias));
    }

    public static void unSubScribeAlias(Context context, String appId, String appKey, String pushId, String alias) {
        answer(context, new SubAliasStatus("200", "unsubscribe alias success", ""));
    }

    public static String getPushId(Context context) {
        return prefs(context).getString("push_id", null);
    }

    private static void answer(Context context, Serializable status) {
        context.sendBroadcast(new Intent("com.meizu.flyme.push.intent.MESSAGE").setPackage(context.getPackageName())
                .putExtra("status", status));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("meizu_push_stand_in", Context.MODE_PRIVATE);
    }
}
