// Stand-in for com.qcloud.qclib.utils.SharedUtil: the app's key-value settings (SharedPreferences).
package com.qcloud.qclib.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedUtil {
    private static SharedPreferences prefs;

    private SharedUtil() {
    }

    public static void initSharedPreferences(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName() + "_shared", Context.MODE_PRIVATE);
    }

    public static String getString(String key) { return prefs.getString(key, null); }

    public static int getInt(String key, int def) { return prefs.getInt(key, def); }

    public static boolean getBoolean(String key, boolean def) { return prefs.getBoolean(key, def); }

    public static void writeString(String key, String value) { prefs.edit().putString(key, value).apply(); }

    public static void writeInt(String key, int value) { prefs.edit().putInt(key, value).apply(); }

    public static void writeBoolean(String key, boolean value) { prefs.edit().putBoolean(key, value).apply(); }
}
