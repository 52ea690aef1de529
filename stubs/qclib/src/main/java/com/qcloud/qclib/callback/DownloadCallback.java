// Stand-in for com.qcloud.qclib.callback.DownloadCallback: start, progress, end and file of a download.
package com.qcloud.qclib.callback;

import java.io.File;

public interface DownloadCallback {
    void onAccept(String acceptStr);

    void onProgress(long progress, long total);

    void onError(String errMsg);

    void onComplete(String completeMsg);

    void onSuccess(File file);
}
