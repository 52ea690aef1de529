// Stand-in for com.qcloud.qclib.base.module.ModuleCall: runs a module's request and sorts its answer by status.
package com.qcloud.qclib.base.module;

import com.qcloud.qclib.beans.BaseResponse;
import com.qcloud.qclib.beans.RxBusEvent;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.HttpException;

public class ModuleCall<T> {
    private static final int SUCCESS = 200;
    private static final int TOKEN_INVALID = -400;
    /** Status given to onError when no answer came back. */
    private static final int NET_ERROR = -1;

    private final Observable<T> observable;
    private final CompositeDisposable disposables;

    public ModuleCall(Observable<T> observable, CompositeDisposable disposables) {
        this.observable = observable;
        this.disposables = disposables;
    }

    public void enqueue(ModuleCallback<T> callback) {
        disposables.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> {
                    BaseResponse<?> res = (BaseResponse<?>) t;
                    String message = res.getMessage() == null ? "" : res.getMessage();
                    if (res.getStatus() == SUCCESS) {
                        callback.onSuccess(t);
                    } else if (res.getStatus() == TOKEN_INVALID) {
                        // every live view model hears it (BaseViewModel hands it on to its busEvent)
                        EventBus.getDefault().post(RxBusEvent.newBuilder(TOKEN_INVALID).obj(message).build());
                    } else {
                        callback.onError(res.getStatus(), message);
                    }
                }, e -> {
                    if (e instanceof HttpException) {
                        callback.onError(((HttpException) e).code(), "服务器异常(" + ((HttpException) e).code() + ")");
                    } else {
                        callback.onError(NET_ERROR, "网络连接失败，请检查网络");
                    }
                }));
    }
}
