/*
 * Handler for OTHER-brand devices backed by the JPush SDK. Register initialises the SDK, reads its
 * registration ID and dispatches a success REGISTER bean at once. Alias commands build a
 * TagAliasBean and hand it to JpushUtil. Unregister does no SDK work.
 */
package com.qcloud.qpush.handler.impl;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.qcloud.qpush.beans.QPushCommandBean;
import com.qcloud.qpush.beans.TagAliasBean;
import com.qcloud.qpush.dispatcher.CommandMessageDispatcher;
import com.qcloud.qpush.enums.BrandType;
import com.qcloud.qpush.enums.CommandType;
import com.qcloud.qpush.handler.AbstractHandler;
import com.qcloud.qpush.platform.QPushContext;
import com.qcloud.qpush.utils.JpushUtil;
import com.qcloud.qpush.utils.QConstantCode;
import com.qcloud.qpush.utils.QLogger;
import com.qcloud.qpush.utils.QPushUtil;

public class JPushHandler extends AbstractHandler {

    public JPushHandler() {
    }

    public void onRegister(Context context, String cpAppId, String cpAppKey) {
        QLogger.e("HANDLER","极光执行register");
        // Debug mode is switched on before init each time register runs.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(context);
        String registrationId = JPushInterface.getRegistrationID(context);
        QLogger.e(this,"registrationId = "+registrationId);
        // Success is reported whatever the registration ID holds. The same ID is used as both the
        // command result and the extra, and the flag is true.
        CommandMessageDispatcher.create(context, QPushCommandBean.builder().code(QConstantCode.SUCCESS).message("初始化极光推送成功").brandType(BrandType.OTHER).commandResult(registrationId).commandType(CommandType.REGISTER)
                .extra(registrationId).build(), true).dispatch();

        // Each register overwrites the OTHER company token with an empty string.
        putCompanyToken(context, BrandType.OTHER.name(), "");
    }

    @Override
    public void onUnRegister(Context context, String cpAppId, String cpAppKey) {
        // Only calls the empty base hook, so JPush itself is never told to unregister.
        super.onUnRegister(context, cpAppId, cpAppKey);
    }

    @Override
    public void onSetAlias(Context context, String cpAppId, String cpAppKey, String alias) {
        QLogger.i(this, "设置别名: " + alias);
        TagAliasBean tagAliasBean = new TagAliasBean();
        // Setting passes ACTION_SET and the fixed 1008 to JpushUtil; unsetting uses ACTION_DELETE
        // with the same 1008.
        tagAliasBean.setAction(JpushUtil.ACTION_SET);
        tagAliasBean.setAlias(alias);
        tagAliasBean.setAliasAction(true);
        JpushUtil.getInstance().handleAction(context, 1008, tagAliasBean);
    }

    @Override
    public void onUnsetAlias(Context context, String cpAppId, String cpAppKey, String alias) {
        QLogger.i(this, "取消别名: " + alias);
        TagAliasBean tagAliasBean = new TagAliasBean();
        tagAliasBean.setAction(JpushUtil.ACTION_DELETE);
        // The delete request carries an empty alias, so the alias argument reaches only the log
        // line.
        tagAliasBean.setAlias("");
        tagAliasBean.setAliasAction(true);
        JpushUtil.getInstance().handleAction(context, 1008, tagAliasBean);
    }


    @Override
    public boolean isCurrentModel(QPushContext context) {
        return QPushUtil.isCurrentPhoneManufacturer(context.channel().context(), BrandType.OTHER);
    }

    @Override
    public String getBrandName() {
        return BrandType.OTHER.name();
    }

    @Override
    protected boolean isDispatchToQReceiver(CommandType commandType) {
        // Unlike GetuiHandler, UNSET_ALIAS is flagged and UNREGISTER is not.
        switch (commandType) {
            case REGISTER:
            case SET_ALIAS:
            case UNSET_ALIAS:
                return true;
            default:
                return false;
        }
    }
}
