// Stand-in for com.qcloud.qclib.callback.DataCallback: result of a request handed to BaseApi.dispose.
package com.qcloud.qclib.callback;

public interface DataCallback<T> {
    void onSuccess(T t);

    void onError(int status, String message);
}
