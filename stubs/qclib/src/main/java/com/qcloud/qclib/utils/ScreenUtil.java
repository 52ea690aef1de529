// Stand-in for com.qcloud.qclib.utils.ScreenUtil: screen size.
package com.qcloud.qclib.utils;

import android.content.Context;

public final class ScreenUtil {
    private ScreenUtil() {
    }

    public static int getScreenWidth(Context context) { return context.getResources().getDisplayMetrics().widthPixels; }
}
