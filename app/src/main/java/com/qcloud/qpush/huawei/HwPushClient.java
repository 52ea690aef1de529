/*
 * Wraps a HuaweiApiClient with the push API so the push token can be fetched or deleted. The
 * constructor builds the client with the caller's connection callbacks, and this object is
 * registered as the failure listener. getTokenSync and deleteToken work only on a connected
 * client. If it is not connected, they start a connection and return, so the caller has to call
 * again once the connection is up. The blocking SDK work runs on QPushBootstrap's executor, and a
 * successful fetch or an attempted delete ends by disconnecting.
 */
package com.qcloud.qpush.huawei;

import android.app.Activity;
import android.text.TextUtils;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.PushException;
import com.huawei.hms.support.api.push.TokenResult;
import com.qcloud.qpush.QPushBootstrap;
import com.qcloud.qpush.enums.BrandType;
import com.qcloud.qpush.handler.AbstractHandler;
import com.qcloud.qpush.utils.QLogger;

public class HwPushClient implements HuaweiApiClient.OnConnectionFailedListener {

    private HuaweiApiClient hwClient;

    /**
     * The Activity is needed to connect the client and, in deleteToken, serves as the Context for
     * reading the stored token.
     */
    private Activity mActivity;

    public HwPushClient(Activity activity, HuaweiApiClient.ConnectionCallbacks connectionCallbacks) {
        // A null activity is rejected at once, because connect(Activity) and the token lookup
        // depend on it.
        if (activity == null) {
            throw new IllegalArgumentException("activity not null");
        }
        this.mActivity = activity;
        buildHwApiClient(activity, connectionCallbacks);
    }

    private void buildHwApiClient(Activity activity, HuaweiApiClient.ConnectionCallbacks connectionCallbacks) {
        this.hwClient = new HuaweiApiClient.Builder(activity)
                .addApi(HuaweiPush.PUSH_API)
                .addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(this)
                .build();
    }

    /**
     * synchronized covers only the connection check and the task submission; the executor task
     * itself runs later outside the lock.
     */
    public synchronized void getTokenSync() {

        if (hwClient != null && !hwClient.isConnected()) {
            QLogger.i(this, "获取token失败，原因: HuaweiApiClient未连接");
            hwClient.connect(mActivity);
            return;
        }
        QPushBootstrap.executor().execute(() -> {
            QLogger.i(HwPushClient.this, "同步接口获取push token");
            // await() blocks, which is why this runs on the executor rather than the caller's
            // thread. Only the return code is checked, and the token value is not read here.
            TokenResult result = (TokenResult) HuaweiPush.HuaweiPushApi.getToken(hwClient).await();
            if (result.getTokenRes().getRetCode() == 0) {
                QLogger.w(HwPushClient.this, "获取push token 成功，等待广播并关闭链接");
                disconnect();
            }
        });
    }

    public synchronized void deleteToken() {
        if (hwClient != null && !hwClient.isConnected()) {
            QLogger.i(this, "注销token失败，原因：HuaweiApiClient未连接");
            hwClient.connect(mActivity);
            return;
        }
        QPushBootstrap.executor().execute(new Runnable() {
            @Override
            public void run() {
                // Reads the HUAWEI token from AbstractHandler's company-token store. If it is
                // empty, nothing is deleted and the connection stays open.
                String token = AbstractHandler
                        .getCompanyToken(mActivity, BrandType.HUAWEI.name());
                // Inside this anonymous Runnable, this is the Runnable itself, so these log lines
                // carry its identity rather than HwPushClient's.
                QLogger.e(this, " delete hw token " + token);
                if (!TextUtils.isEmpty(token)) {
                    try {
                        HuaweiPush.HuaweiPushApi.deleteToken(hwClient, token);
                    } catch (PushException e) {
                        QLogger.i(this, "删除Token失败: " + e.getMessage());
                    } finally {
                        // Being in finally, the disconnect runs whether deleteToken returned or
                        // threw PushException.
                        QLogger.w(this, "删除Token 成功, 关闭链接");
                        disconnect();
                    }
                }
            }
        });
    }

    public void disconnect() {
        if (this.hwClient != null) {
            this.hwClient.disconnect();
        }
    }

    public void connect() {
        if (this.hwClient != null) {
            // The connection starts only when the client is neither connected nor already
            // connecting, so repeated calls do not start overlapping attempts.
            if (!hwClient.isConnected() && !hwClient.isConnecting()) {
                QLogger.e(HwPushClient.this, "start connect HuaweiApiClient");
                hwClient.connect(mActivity);
            }
        }
    }

    public boolean isConnect() {
        return hwClient != null && hwClient.isConnected();

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // A failed connection is only logged with its error code; no retry is made here.
        QLogger.i(this, "HuaweiApiClient connection failed code "
                + result.getErrorCode());
    }
    
}
