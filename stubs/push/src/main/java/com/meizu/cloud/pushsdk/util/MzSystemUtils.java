// Stand-in for Meizu push's MzSystemUtils: device id and brand check from the device's own settings.
package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class MzSystemUtils {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isBrandMeizu(Context context) {
        return "meizu".equalsIgnoreCase(Build.BRAND) || "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
