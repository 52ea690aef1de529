/*
 * Handler for Meizu phones that passes each command to the Meizu PushManager. Alias calls add the
 * current push ID from PushManager.getPushId. register gets its app id and key from the caller.
 * unregister and the alias commands get them from stored preferences through AbstractHandler,
 * because getBrandName returns MEIZU.
 */
package com.qcloud.qpush.handler.impl;

import android.content.Context;

import com.meizu.cloud.pushsdk.PushManager;
import com.qcloud.qpush.enums.BrandType;
import com.qcloud.qpush.handler.AbstractHandler;
import com.qcloud.qpush.platform.QPushContext;
import com.qcloud.qpush.utils.QLogger;
import com.qcloud.qpush.utils.QPushUtil;

/**
 * 魅族
 *
 */

public class MeizuHandler extends AbstractHandler {
    @Override
    public void onRegister(Context context, String cpAppId, String cpAppKey) {
        QLogger.e("HANDLER","魅族执行register");
        // Stores nothing itself, so later commands depend on credentials already being in
        // preferences, as AppSettingHandler.setAppInfo puts them there.
        PushManager.register(context,cpAppId,cpAppKey);
    }

    @Override
    public void onUnRegister(Context context, String cpAppId, String cpAppKey) {
        PushManager.unRegister(context, cpAppId, cpAppKey);
    }

    @Override
    public void onSetAlias(Context context, String cpAppId, String cpAppKey, String alias) {
        // The push ID is read at call time, so before registration completes it may not yet be
        // set.
        PushManager.subScribeAlias(context, cpAppId, cpAppKey,
                PushManager.getPushId(context), alias);
    }

    @Override
    public void onUnsetAlias(Context context, String cpAppId, String cpAppKey, String alias) {
        PushManager.unSubScribeAlias(context, cpAppId, cpAppKey,
                PushManager.getPushId(context), alias);
    }

    @Override
    public boolean isCurrentModel(QPushContext context) {
        return QPushUtil.isCurrentPhoneManufacturer(context.channel().context(), BrandType.MEIZU);
    }

    @Override
    public String getBrandName() {
        return BrandType.MEIZU.name();
    }
}
