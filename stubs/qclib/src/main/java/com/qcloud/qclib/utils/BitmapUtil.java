// Stand-in for com.qcloud.qclib.utils.BitmapUtil: decodes a base64 image (optionally a data: URL).
package com.qcloud.qclib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public final class BitmapUtil {
    private BitmapUtil() {
    }

    public static Bitmap base64ToBitmap(String base64) {
        byte[] bytes = Base64.decode(base64.substring(base64.indexOf(',') + 1), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
