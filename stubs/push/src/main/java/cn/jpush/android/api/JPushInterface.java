// Stand-in for the JPush Android client (cn.jpush.android.api.JPushInterface). No JPush server can be
// reached here, so this device plays it: init assigns a registration id kept in preferences and
// announces it (cn.jpush.android.intent.REGISTRATION); alias operations are kept there too and
// answered to the app's JPushMessageReceiver as the SDK does.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_ALIAS = "alias";

    /** The stand-in always logs through android.util.Log. */
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.contains(KEY_REGISTRATION_ID)) {
            prefs.edit().putString(KEY_REGISTRATION_ID, UUID.randomUUID().toString().replace("-", "")).commit();
        }
        context.sendBroadcast(new Intent("cn.jpush.android.intent.REGISTRATION").setPackage(context.getPackageName())
                .putExtra("cn.jpush.android.REGISTRATION_ID", getRegistrationID(context)));
    }

    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_REGISTRATION_ID, "");
    }

    public static void setAlias(Context context, int sequence, String alias) {
        JPushMessage message = new JPushMessage(sequence);
        message.alias = alias;
        if (alias == null || alias.isEmpty()) {
            message.errorCode = 6001;
        } else {
            prefs(context).edit().putString(KEY_ALIAS, alias).apply();
        }
        answer(context, message);
    }

    public static void getAlias(Context context, int sequence) {
        JPushMessage message = new JPushMessage(sequence);
        message.alias = prefs(context).getString(KEY_ALIAS, null);
        answer(context, message);
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove(KEY_ALIAS).apply();
        answer(context, new JPushMessage(sequence));
    }

    /** Tag, tag-check and mobile-number results go to receiver callbacks this app does not have. */
    public static void addTags(Context context, int sequence, Set<String> tags) {
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
    }

    public static void deleteTags(Context context, int sequence, Set<String> tags) {
    }

    public static void getAllTags(Context context, int sequence) {
    }

    public static void cleanTags(Context context, int sequence) {
    }

    public static void checkTagBindState(Context context, int sequence, String tag) {
    }

    public static void setMobileNumber(Context context, int sequence, String mobileNumber) {
    }

    private static void answer(Context context, JPushMessage message) {
        context.sendBroadcast(new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").setPackage(context.getPackageName())
                .putExtra("message", message));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
    }
}
