// Stand-in for com.qcloud.qclib.update.UpdateUtil: this app's installed version.
package com.qcloud.qclib.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class UpdateUtil {
    private UpdateUtil() {
    }

    public static String getVersionName(Context context) { return packageInfo(context).versionName; }

    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) { return packageInfo(context).versionCode; }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
