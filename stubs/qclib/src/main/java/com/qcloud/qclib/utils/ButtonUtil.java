// Stand-in for com.qcloud.qclib.utils.ButtonUtil: guards against double taps.
package com.qcloud.qclib.utils;

import android.os.SystemClock;

public final class ButtonUtil {
    private static final long MIN_GAP_MS = 800;
    private static long lastClick;

    private ButtonUtil() {
    }

    /** true when called again within MIN_GAP_MS of the last accepted click. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < MIN_GAP_MS) return true;
        lastClick = now;
        return false;
    }
}
