// Stand-in for com.qcloud.qclib.utils.IntentUtil: the intent that installs a downloaded apk.
package com.qcloud.qclib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public final class IntentUtil {
    private IntentUtil() {
    }

    /** null without a file; from Android N the file goes through the "<pkg>.fileprovider" provider. */
    public static Intent getInstallAppIntent(Context context, File file, String packageName) {
        if (file == null || !file.exists()) return null;
        Intent intent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, packageName + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        return intent.setDataAndType(uri, "application/vnd.android.package-archive");
    }
}
