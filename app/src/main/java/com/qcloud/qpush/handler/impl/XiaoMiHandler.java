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
    public void onRegister(Context context, String business,
        String businessARM64) {
        QLogger.e("HANDLER","小米执行register");
        QLogger.e(this, "appId = " + business + ", appKey = " + businessARM64);
        // TextUtils.isEmpty treats null and "" alike. If either value is missing, nothing is
        // registered and nothing is dispatched; only a log line is written.
        if (!TextUtils.isEmpty(business) && !TextUtils.isEmpty(businessARM64)) {
            MiPushClient.registerPush(context, business, businessARM64);
        } else {
            QLogger.e(this, "xiaomi appId or appKey not null");
        }
    }

    @Override
    public void onUnRegister(Context context, String business,
        String businessARM64) {
        MiPushClient.unregisterPush(context);
    }

    @Override
    public void onSetAlias(Context context, String business, String accountId,
        String businessARM64) {
        // The null third argument passes no category.
        MiPushClient.setAlias(context, businessARM64, null);
    }

    @Override
    public void onUnsetAlias(Context context, String business, String accountId,
        String businessARM64) {
        // The alias is businessARM64; accountId is ignored.
        MiPushClient.unsetAlias(context, businessARM64, null);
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
        // Only UNREGISTER returns true; every other command type returns false.
        switch (commandType) {
            case UNREGISTER:
                return  true;
            default:
                return false;
        }
    }
}
