/*
 * Adapts the Xiaomi MiPushClient to the common handler contract. Each method forwards straight to
 * a static MiPushClient call with the given Context and builds no command bean of its own.
 * Registration needs both an app id and an app key. isDispatchToQReceiver returns true only for
 * UNREGISTER.
 */
package com.qcloud.qpush.handler.impl;

import android.content.Context;
import android.text.TextUtils;

import com.qcloud.qpush.enums.BrandType;
import com.qcloud.qpush.enums.CommandType;
import com.qcloud.qpush.handler.AbstractHandler;
import com.qcloud.qpush.platform.QPushContext;
import com.qcloud.qpush.utils.QLogger;
import com.qcloud.qpush.utils.QPushUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

public class XiaoMiHandler extends AbstractHandler {

    @Override
    public void onRegister(Context context, String cpAppId,
        String cpAppKey) {
        QLogger.e("HANDLER","小米执行register");
        QLogger.e(this, "appId = " + cpAppId + ", appKey = " + cpAppKey);
        // Both id and key must be non-empty (TextUtils.isEmpty counts null and "" as empty).
        // Otherwise registration is skipped and only logged, and no callback or event follows.
        if (!TextUtils.isEmpty(cpAppId) && !TextUtils.isEmpty(cpAppKey)) {
            MiPushClient.registerPush(context, cpAppId, cpAppKey);
        } else {
            QLogger.e(this, "xiaomi appId or appKey not null");
        }
    }

    @Override
    public void onUnRegister(Context context, String cpAppId,
        String cpAppKey) {
        // This unregisters using only the Context; cpAppId and cpAppKey are not used.
        MiPushClient.unregisterPush(context);
    }

    @Override
    public void onSetAlias(Context context, String cpAppId, String cpAppKey,
        String alias) {
        // The third argument is passed as null. cpAppId and cpAppKey are not used.
        MiPushClient.setAlias(context, alias, null);
    }

    @Override
    public void onUnsetAlias(Context context, String cpAppId, String cpAppKey,
        String alias) {
        // cpAppKey is ignored.
        MiPushClient.unsetAlias(context, alias, null);
    }

    @Override
    public boolean isCurrentModel(QPushContext pushContext) {
        return QPushUtil.isCurrentPhoneManufacturer(pushContext.channel().context(), BrandType.XIAOMI);
    }

    @Override
    public String getBrandName() {
        return BrandType.XIAOMI.name();
    }

    @Override
    protected boolean isDispatchToQReceiver(CommandType commandType) {
        // UNREGISTER is the only type that returns true; all others, including REGISTER and the
        // alias types, return false.
        switch (commandType) {
            case UNREGISTER:
                return  true;
            default:
                return false;
        }
    }
}
