// Stand-in for OPPO push's (heytap mcssdk 2.x) PushCallback: command results.
package com.heytap.mcssdk.callback;

import com.heytap.mcssdk.mode.SubscribeResult;

import java.util.List;

public interface PushCallback {
    void onRegister(int code, String registerId);

    void onUnRegister(int code);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);

    void onSetPushTime(int code, String result);

    void onSetAliases(int code, List<SubscribeResult> results);

    void onUnsetAliases(int code, List<SubscribeResult> results);

    void onSetUserAccounts(int code, List<SubscribeResult> results);

    void onUnsetUserAccounts(int code, List<SubscribeResult> results);

    void onGetUserAccounts(int code, List<SubscribeResult> results);

    void onSetTags(int code, List<SubscribeResult> results);

    void onUnsetTags(int code, List<SubscribeResult> results);

    void onGetTags(int code, List<SubscribeResult> results);
}
