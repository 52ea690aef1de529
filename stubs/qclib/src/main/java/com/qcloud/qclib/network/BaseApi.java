// Stand-in for com.qcloud.qclib.network.BaseApi: runs plain, upload and download requests and reports to their callbacks.
package com.qcloud.qclib.network;

import com.qcloud.qclib.FrameConfig;
import com.qcloud.qclib.beans.BaseResponse;
import com.qcloud.qclib.beans.ProgressBean;
import com.qcloud.qclib.callback.DataCallback;
import com.qcloud.qclib.callback.DownloadCallback;
import com.qcloud.qclib.callback.UploadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class BaseApi {
    private static final String NET_ERROR = "网络连接失败，请检查网络";

    private BaseApi() {
    }

    public static <T> void dispose(Observable<BaseResponse<T>> observable, DataCallback<? super T> callback) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    if (res.getStatus() == 200) {
                        callback.onSuccess(res.getData());
                    } else {
                        callback.onError(res.getStatus(), res.getMessage());
                    }
                }, e -> callback.onError(-1, NET_ERROR));
    }

    public static <T> void disposeUpload(Call<BaseResponse<T>> call, UploadCallback<? super T> callback) {
        Scheduler.Worker main = AndroidSchedulers.mainThread().createWorker();
        callback.onAccept("开始上传");
        FrameRequest.watchUpload(call.request(), (written, total) ->
                main.schedule(() -> callback.onProgress(new ProgressBean(total, written))));
        call.enqueue(new Callback<BaseResponse<T>>() {
            @Override
            public void onResponse(Call<BaseResponse<T>> c, Response<BaseResponse<T>> response) {
                BaseResponse<T> res = response.body();
                main.schedule(() -> {
                    if (res == null) {
                        callback.onError("上传失败(" + response.code() + ")");
                    } else if (res.getStatus() == 200) {
                        callback.onSuccess(res.getData());
                        callback.onComplete("上传完成");
                    } else {
                        callback.onError(res.getMessage());
                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResponse<T>> c, Throwable t) {
                main.schedule(() -> callback.onError(NET_ERROR));
            }
        });
    }

    /** Saves the body under fileName in the app's files directory. */
    public static void disposeDownload(Call<ResponseBody> call, String fileName, DownloadCallback callback) {
        Scheduler.Worker main = AndroidSchedulers.mainThread().createWorker();
        callback.onAccept("开始下载");
        Schedulers.io().scheduleDirect(() -> {
            try {
                Response<ResponseBody> response = call.execute();
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    main.schedule(() -> callback.onError("下载失败(" + response.code() + ")"));
                    return;
                }
                File dir = FrameConfig.getContext().getExternalFilesDir(null);
                File file = new File(dir != null ? dir : FrameConfig.getContext().getFilesDir(), fileName);
                long total = body.contentLength();
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    long done = 0;
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        done += n;
                        long progress = done;
                        main.schedule(() -> callback.onProgress(progress, total));
                    }
                }
                main.schedule(() -> {
                    callback.onSuccess(file);
                    callback.onComplete("下载完成");
                });
            } catch (Exception e) {
                main.schedule(() -> callback.onError(NET_ERROR));
            }
        });
    }
}
