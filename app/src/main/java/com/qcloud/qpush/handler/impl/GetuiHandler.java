/*
 * Handler for BrandType.OTHER whose hooks do nothing apart from a log line on register. It marks
 * REGISTER, UNREGISTER and SET_ALIAS for the receiver.
 */
package com.qcloud.qpush.handler.impl;

import android.content.Context;

import com.qcloud.qpush.enums.BrandType;
import com.qcloud.qpush.enums.CommandType;
import com.qcloud.qpush.handler.AbstractHandler;
import com.qcloud.qpush.platform.QPushContext;
import com.qcloud.qpush.utils.QLogger;
import com.qcloud.qpush.utils.QPushUtil;

/**
 * 个推
 */

public class GetuiHandler extends AbstractHandler {

    @Override
    public void onRegister(Context context, String cpAppId, String cpAppKey) {
        QLogger.e("HANDLER","个推执行register");

    }
    @Override
    public boolean isCurrentModel(QPushContext context) {
        // Uses the same OTHER manufacturer check as JPushHandler, so the two handlers claim the
        // same devices.
        return QPushUtil.isCurrentPhoneManufacturer(context.channel().context(), BrandType.OTHER);
    }

    @Override
    public String getBrandName() {
        return BrandType.OTHER.name();
    }


    @Override
    protected boolean isDispatchToQReceiver(CommandType commandType) {
        switch (commandType) {
            case REGISTER:
            case UNREGISTER:
            case SET_ALIAS:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onSetAlias(Context context, String cpAppId, String cpAppKey, String alias) {

    }

    @Override
    public void onUnsetAlias(Context context, String cpAppId, String cpAppKey, String alias) {

    }

    @Override
    public void onUnRegister(Context context, String cpAppId, String cpAppKey) {
    }
}
