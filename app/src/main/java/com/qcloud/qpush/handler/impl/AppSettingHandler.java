/*
 * Chooses registration credentials by phone manufacturer and then registers through
 * QPushContext.doRegister. For supported brands, credentials come from preferences first and from
 * manifest meta-data second. Manifest values are cached into preferences. The alias and unregister
 * commands skip the base class hooks and call QPushContext directly.
 */
package com.qcloud.qpush.handler.impl;

import android.content.Context;
import android.text.TextUtils;

import com.qcloud.qpush.enums.BrandType;
import com.qcloud.qpush.handler.AbstractHandler;
import com.qcloud.qpush.platform.QPushContext;
import com.qcloud.qpush.utils.QLogger;
import com.qcloud.qpush.utils.QPushUtil;

public class AppSettingHandler extends AbstractHandler {
    public AppSettingHandler() {
    }

    /**
     * Checks run in this order: Meizu, Xiaomi, Huawei, Oppo, Vivo. Only MEIZU, XIAOMI and OPPO can
     * get credentials, and only when the meta-data "<BRAND>_IS_SUPPORT" equals 1. Every other path
     * calls doRegister with three nulls. For example, a Xiaomi phone with XIAOMI_IS_SUPPORT set to
     * 0 gives doRegister(null, null, null).
     */
    public void register(QPushContext context, String cpAppId, String cpAppKey, String cpAppSecret) {
        QLogger.e("HANDLER","AppSettingHandler");
        Context ctx = context.channel().context();
        if (QPushUtil.isCurrentPhoneManufacturer(ctx, BrandType.MEIZU)) {
            if (QPushUtil.getMetaIntValueByName(ctx, BrandType.MEIZU.name() + "_IS_SUPPORT") == 1) {
                this.setAppInfo(context, BrandType.MEIZU);
            } else {
                context.doRegister(null, null, null);
            }
        } else if (QPushUtil.isCurrentPhoneManufacturer(ctx, BrandType.XIAOMI)) {
            if (QPushUtil.getMetaIntValueByName(ctx, BrandType.XIAOMI.name() + "_IS_SUPPORT") == 1) {
                this.setAppInfo(context, BrandType.XIAOMI);
            } else {
                context.doRegister(null, null, null);
            }
        } else if (QPushUtil.isCurrentPhoneManufacturer(ctx, BrandType.HUAWEI)) {
            context.doRegister(null, null, null);
        } else if (QPushUtil.isCurrentPhoneManufacturer(ctx, BrandType.OPPO)) {
            if (QPushUtil.getMetaIntValueByName(ctx, BrandType.OPPO.name() + "_IS_SUPPORT") == 1) {
                this.setAppInfo(context, BrandType.OPPO);
            } else {
                context.doRegister(null, null, null);
            }
        } else if (QPushUtil.isCurrentPhoneManufacturer(ctx, BrandType.VIVO)) {
            context.doRegister(null, null, null);
        } else {
            context.doRegister(null, null, null);
        }

    }

    /**
     * For each value, stored preferences win. A missing value is read from the meta-data
     * "<BRAND>_APP_ID", "_APP_KEY" or "_APP_SECRET" and stored if it is non-empty, so later reads
     * such as the Meizu branch of AbstractHandler.unRegister can find it. Values that are still
     * empty are passed on unchanged.
     */
    void setAppInfo(QPushContext context, BrandType brandType) {
        Context ctx = context.channel().context();
        QLogger.e(this, "current device model is " + brandType.name());
        String cpAppId = getAppId(ctx, brandType.name());
        String cpAppKey = getAppKey(ctx, brandType.name());
        String cpAppSecret = getAppSecret(ctx, brandType.name());
        if (TextUtils.isEmpty(cpAppId)) {
            cpAppId = QPushUtil.getMetaStringValueByName(ctx, brandType.name() + "_APP_ID");
            if (!TextUtils.isEmpty(cpAppId)) {
                QLogger.e(this, "store cpAppId " + cpAppId + " from manifest");
                putAppId(ctx, brandType.name(), cpAppId);
            }
        }

        if (TextUtils.isEmpty(cpAppKey)) {
            cpAppKey = QPushUtil.getMetaStringValueByName(ctx, brandType.name() + "_APP_KEY");
            if (!TextUtils.isEmpty(cpAppKey)) {
                QLogger.e(this, "store cpAppKey " + cpAppKey + " from manifest");
                putAppKey(ctx, brandType.name(), cpAppKey);
            }
        }

        if (TextUtils.isEmpty(cpAppSecret)) {
            cpAppSecret = QPushUtil.getMetaStringValueByName(ctx, brandType.name() + "_APP_SECRET");
            if (!TextUtils.isEmpty(cpAppSecret)) {
                putAppSecret(ctx, brandType.name(), cpAppSecret);
            }
        }

        QLogger.i(this, "cpAppId " + cpAppId + " cpAppKey " + cpAppKey + " doRegister");
        context.doRegister(cpAppId, cpAppKey, cpAppSecret);
    }

    /**
     * These overrides call QPushContext directly, so no hook runs and no bean is dispatched for
     * this handler.
     */
    @Override
    public void unRegister(QPushContext context) {
        context.doUnRegister();
    }

    @Override
    public void setAlias(QPushContext context, String alias) {
        context.doSetAlias(alias);
    }

    @Override
    public void unSetAlias(QPushContext context, String alias) {
        context.doUnSetAlias(alias);
    }

    /**
     * Returns DEFAULT, a constant that BrandType.fromValue never yields.
     */
    public String getBrandName() {
        return BrandType.DEFAULT.name();
    }

    /**
     * Always true, so this handler reports every device as its own.
     */
    public boolean isCurrentModel(QPushContext context) {
        return true;
    }
}
