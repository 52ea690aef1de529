// Stand-in for com.qcloud.qclib.imageselect.utils.ImageSelectUtil: opens the camera stand-in, whose photo path comes back under "select_result".
package com.qcloud.qclib.imageselect.utils;

import android.app.Activity;
import android.content.Intent;

import com.qcloud.qclib.imageselect.ui.CameraActivity;

public final class ImageSelectUtil {
    private ImageSelectUtil() {
    }

    public static void startCamera(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CameraActivity.class), requestCode);
    }
}
