// Stand-in for com.qcloud.qclib.callback.UploadCallback: start, progress, end and result of an upload.
// Kotlin for `in T`: callers pass an UploadCallback<X?> where an UploadCallback<X> is asked for.
package com.qcloud.qclib.callback

import com.qcloud.qclib.beans.ProgressBean

abstract class UploadCallback<in T> {
    abstract fun onAccept(acceptStr: String)

    abstract fun onProgress(bean: ProgressBean)

    abstract fun onComplete(completeMsg: String)

    abstract fun onSuccess(t: T?)

    abstract fun onError(errMsg: String)
}
