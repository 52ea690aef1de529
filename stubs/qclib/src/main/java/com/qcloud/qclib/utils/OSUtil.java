// Stand-in for com.qcloud.qclib.utils.OSUtil: the phone maker.
package com.qcloud.qclib.utils;

import android.os.Build;

public final class OSUtil {
    private OSUtil() {
    }

    public static boolean isVivo() { return "vivo".equalsIgnoreCase(Build.MANUFACTURER); }

    public static boolean isOppo() { return "oppo".equalsIgnoreCase(Build.MANUFACTURER); }
}
