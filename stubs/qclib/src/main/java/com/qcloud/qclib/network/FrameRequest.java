// Stand-in for com.qcloud.qclib.network.FrameRequest: builds the Retrofit APIs on the configured base URL.
package com.qcloud.qclib.network;

import com.qcloud.qclib.FrameConfig;
import com.qcloud.qclib.utils.TokenUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class FrameRequest {
    /** Receives the bytes written so far of an upload's body. */
    interface ProgressListener {
        void onProgress(long written, long total);
    }

    private static FrameRequest instance;
    private static final Map<Request, ProgressListener> UPLOADS = new WeakHashMap<>();

    private final Retrofit request;
    private final Retrofit upload;
    private final Retrofit download;

    private FrameRequest() {
        Interceptor token = chain -> {
            String value = TokenUtil.getToken();
            Request req = chain.request();
            return chain.proceed(value == null ? req : req.newBuilder().header("token", value).build());
        };
        // first, so that it sees the request object disposeUpload registered
        Interceptor progress = chain -> {
            Request req = chain.request();
            ProgressListener listener;
            synchronized (UPLOADS) {
                listener = UPLOADS.remove(req);
            }
            if (listener == null || req.body() == null) return chain.proceed(req);
            return chain.proceed(req.newBuilder().method(req.method(), new ProgressBody(req.body(), listener)).build());
        };
        // the session cookie the backend sets at login or register, kept in memory
        CookieJar cookies = new CookieJar() {
            private final List<Cookie> jar = new ArrayList<>();

            @Override
            public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
                for (Cookie c : list) {
                    jar.removeIf(o -> o.name().equals(c.name()) && o.domain().equals(c.domain()));
                    jar.add(c);
                }
            }

            @Override
            public synchronized List<Cookie> loadForRequest(HttpUrl url) {
                List<Cookie> hits = new ArrayList<>();
                for (Cookie c : jar) if (c.matches(url)) hits.add(c);
                return hits;
            }
        };
        OkHttpClient client = new OkHttpClient.Builder()
                .cookieJar(cookies)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(token)
                .build();
        OkHttpClient longClient = client.newBuilder()
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build();
        OkHttpClient.Builder uploadBuilder = longClient.newBuilder();
        uploadBuilder.interceptors().add(0, progress);
        OkHttpClient uploadClient = uploadBuilder.build();
        request = build(client);
        upload = build(uploadClient);
        download = build(longClient);
    }

    private static Retrofit build(OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(FrameConfig.getBaseUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static synchronized FrameRequest getInstance() {
        if (instance == null) instance = new FrameRequest();
        return instance;
    }

    public <T> T createRequest(Class<T> clazz) { return request.create(clazz); }

    public <T> T createUploadRequest(Class<T> clazz) { return upload.create(clazz); }

    public <T> T createDownloadRequest(Class<T> clazz) { return download.create(clazz); }

    /** Parts of a multipart upload, keyed by part name. */
    public static HashMap<String, RequestBody> getPartMap() { return new HashMap<>(); }

    /** Reports the body progress of that request when the upload client sends it. */
    static void watchUpload(Request req, ProgressListener listener) {
        synchronized (UPLOADS) {
            UPLOADS.put(req, listener);
        }
    }

    private static final class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final ProgressListener listener;

        ProgressBody(RequestBody body, ProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() { return body.contentType(); }

        @Override
        public long contentLength() throws IOException { return body.contentLength(); }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(okio.Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    listener.onProgress(written, total);
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
