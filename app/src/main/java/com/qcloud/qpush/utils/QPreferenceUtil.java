/*
 * Static helpers that read and write single values in a named SharedPreferences file, looking the
 * file up by name on every call. Writes go through apply(), which updates memory at once and
 * writes to disk in the background. remove uses commit() instead and returns whether the write
 * succeeded.
 */
package com.qcloud.qpush.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class QPreferenceUtil {

    private static SharedPreferences getSharePreferenceByName(Context context, String name) {
        // MODE_PRIVATE makes the file readable only by this app.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void putStringByKey(Context context, String fileName, String key, String value) {
        getSharePreferenceByName(context, fileName).edit().putString(key, value).apply();
    }

    public static String getStringByKey(Context context, String fileName, String key) {
        // A missing key reads back as "" here, as 0 from getIntByKey and as false from
        // getBooleanByKey, so a stored default looks the same as an absent key; use hasKey to tell
        // them apart.
        return getSharePreferenceByName(context, fileName).getString(key, "");
    }
    
    public static Set<String> getStringSetByKey(Context context, String fileName, String key) {
        // Returns null when the key is absent. The returned set belongs to SharedPreferences and
        // callers should not modify it.
        return getSharePreferenceByName(context, fileName).getStringSet(key, null);
    }

    public static void putStringSetByKey(Context context, String filtName, String key, Set<String> set) {
        getSharePreferenceByName(context, filtName).edit().putStringSet(key, set).apply();
    }

    public static void putIntByKey(Context context, String fileName, String key, int value) {
        getSharePreferenceByName(context, fileName).edit().putInt(key, value).apply();
    }

    public static int getIntByKey(Context context, String fileName, String key) {
        return getSharePreferenceByName(context, fileName).getInt(key, 0);
    }

    public static void putBooleanByKey(Context context, String fileName, String key, boolean value) {
        getSharePreferenceByName(context, fileName).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanByKey(Context context, String fileName, String key) {
        return getSharePreferenceByName(context, fileName).getBoolean(key, false);
    }


    /**
     * 删除文件中指定的 key
     *
     * @param context
     * @param fileName
     * @param key
     * @return
     */
    public static boolean remove(Context context, String fileName, String key) {
        return getSharePreferenceByName(context, fileName).edit().remove(key).commit();
    }

    /**
     * 确定文件是否存在 key
     *
     * @param context
     * @param fileName
     * @param key
     * @return
     */
    public static boolean hasKey(Context context, String fileName, String key) {
        return getSharePreferenceByName(context, fileName).contains(key);
    }


}
