/*
 * Adapts the vivo PushClient to the common handler contract. Each SDK call takes a callback lambda
 * that reports an int code. Only code 0 is treated as success: it then builds a QPushCommandBean
 * tagged VIVO with QConstantCode.SUCCESS and dispatches it. Any other code is only logged, so
 * receivers hear nothing about failures. On successful registration the registration id is also
 * stored as the company token under the "VIVO" key.
 */
package com.qcloud.qpush.handler.impl;

import android.content.Context;

import com.qcloud.qpush.beans.QPushCommandBean;
import com.qcloud.qpush.dispatcher.CommandMessageDispatcher;
import com.qcloud.qpush.enums.BrandType;
import com.qcloud.qpush.enums.CommandType;
import com.qcloud.qpush.handler.AbstractHandler;
import com.qcloud.qpush.platform.QPushContext;
import com.qcloud.qpush.utils.QConstantCode;
import com.qcloud.qpush.utils.QLogger;
import com.qcloud.qpush.utils.QPushUtil;
import com.vivo.push.PushClient;

public class VivoHandler extends AbstractHandler {

    @Override
    public void onRegister(Context context, String cpAppId,
        String cpAppKey) {
        QLogger.e("HANDLER","VIVO执行register");
        // initialize() is called on the client before turnOnPush, so the client is set up before
        // push is switched on.
        PushClient.getInstance(context).initialize();
        PushClient.getInstance(context).turnOnPush(code -> {
            String token;
            if (code == 0) {
                QLogger.e(this, "打开push成功");
                // The token is read from the client only after turnOnPush reports 0, and it fills
                // both commandResult and extra.
                token = PushClient.getInstance(context).getRegId();
                QLogger.i(this, "regId为:" + token);
                QPushCommandBean qPushCommandBean = QPushCommandBean.builder()
                    .code(QConstantCode.SUCCESS)
                    .brandType(BrandType.VIVO)
                    .commandResult(token)
                    .commandType(CommandType.REGISTER)
                    .extra(token)
                    .build();
                CommandMessageDispatcher
                    .create(context, qPushCommandBean, true)
                    .dispatch();
                // The token is stored after the dispatch, keyed by the brand name. It is the same
                // store AbstractHandler.getCompanyToken reads, as HwPushClient does for HUAWEI.
                putCompanyToken(context, BrandType.VIVO.name(), token);
            } else {
                QLogger.e(this, "打开push失败");
            }
        });
    }

    @Override
    public void onUnRegister(Context context, String cpAppId,
        String cpAppKey) {
        // The code 0 check decides whether an UNREGISTER bean is dispatched. On any other code
        // only an error is logged.
        PushClient.getInstance(context).turnOffPush(code -> {
            if (code == 0) {
                QLogger.e(this, "关闭成功");
                // commandResult and extra carry empty text here, since no data comes back with the
                // switch-off.
                QPushCommandBean qPushCommandBean = QPushCommandBean.builder()
                    .code(QConstantCode.SUCCESS)
                    .brandType(BrandType.VIVO)
                    .commandResult("")
                    .commandType(CommandType.UNREGISTER)
                    .extra("")
                    .build();
                CommandMessageDispatcher
                    .create(context, qPushCommandBean, true)
                    .dispatch();
            } else {
                QLogger.e(this, "关闭异常");
            }
        });
    }

    @Override
    public void onSetAlias(Context context, String cpAppId, String cpAppKey,
        String alias) {
        // cpAppKey and cpAppId are not used.
        PushClient.getInstance(context).bindAlias(alias, code -> {
            // On success the bound alias is echoed back as both commandResult and extra, so
            // receivers see which alias was set.
            if (code == 0) {
                QLogger.e(this, "设置别名成功: " + alias);
                QPushCommandBean qPushCommandBean = QPushCommandBean.builder()
                    .code(QConstantCode.SUCCESS)
                    .brandType(BrandType.VIVO)
                    .commandResult(alias)
                    .commandType(CommandType.SET_ALIAS)
                    .extra(alias)
                    .build();
                CommandMessageDispatcher
                    .create(context, qPushCommandBean, true)
                    .dispatch();
            } else {
                QLogger.e(this, "设置别名失败");
            }
        });
    }

    @Override
    public void onUnsetAlias(Context context, String cpAppId, String cpAppKey,
        String alias) {
        // cpAppId and cpAppKey are not used; only the alias reaches unBindAlias.
        PushClient.getInstance(context).unBindAlias(alias, code -> {
            if (code == 0) {
                QLogger.e(this, "取消别名成功");
                QPushCommandBean qPushCommandBean = QPushCommandBean.builder()
                    .code(QConstantCode.SUCCESS)
                    .brandType(BrandType.VIVO)
                    .commandResult(alias)
                    .commandType(CommandType.UNSET_ALIAS)
                    .extra(alias)
                    .build();
                CommandMessageDispatcher
                    .create(context, qPushCommandBean, true)
                    .dispatch();
            } else {
                QLogger.e(this, "取消别名失败");
            }
        });
    }

    @Override
    public boolean isCurrentModel(QPushContext pushContext) {
        // Matches the device manufacturer against VIVO.
        return QPushUtil.isCurrentPhoneManufacturer(pushContext.channel().context(), BrandType.VIVO);
    }

    @Override
    public String getBrandName() {
        return BrandType.VIVO.name();
    }

    @Override
    protected boolean isDispatchToQReceiver(CommandType commandType) {
        // Exactly the four command types dispatched above return true, and every other type
        // returns false.
        switch (commandType) {
            case REGISTER:
            case UNREGISTER:
            case SET_ALIAS:
            case UNSET_ALIAS:
                return true;
            default:
                return false;
        }
    }

}
