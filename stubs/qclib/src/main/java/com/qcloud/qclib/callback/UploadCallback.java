// Stand-in for com.qcloud.qclib.callback.UploadCallback: start, progress, end and result of an upload.
package com.qcloud.qclib.callback;

import com.qcloud.qclib.beans.ProgressBean;

public abstract class UploadCallback<T> {
    public abstract void onAccept(String acceptStr);

    public abstract void onProgress(ProgressBean bean);

    public abstract void onComplete(String completeMsg);

    public abstract void onSuccess(T t);

    public abstract void onError(String errMsg);
}
