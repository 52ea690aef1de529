// Stand-in for com.qcloud.qclib.utils.ApiReplaceUtil: Html.fromHtml across API levels.
package com.qcloud.qclib.utils;

import android.os.Build;
import android.text.Html;

public final class ApiReplaceUtil {
    private ApiReplaceUtil() {
    }

    @SuppressWarnings("deprecation")
    public static CharSequence fromHtml(String html) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(html);
    }
}
