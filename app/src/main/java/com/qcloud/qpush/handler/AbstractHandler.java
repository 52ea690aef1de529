/*
 * Base class for brand push handlers. The public command methods take the Android Context out of
 * QPushContext and forward it to empty onX hooks that subclasses override. After unRegister,
 * setAlias and unSetAlias return from their hooks, a QPushCommandBean is dispatched through
 * CommandMessageDispatcher, flagged by isDispatchToQReceiver. register and recycle dispatch
 * nothing here. The class also stores per-brand app id, key, secret and company token, plus one
 * device id, in a single preference file shared by all handlers.
 */
package com.qcloud.qpush.handler;

import android.content.Context;

import com.qcloud.qpush.beans.QPushCommandBean;
import com.qcloud.qpush.dispatcher.CommandMessageDispatcher;
import com.qcloud.qpush.enums.BrandType;
import com.qcloud.qpush.enums.CommandType;
import com.qcloud.qpush.platform.QPushContext;
import com.qcloud.qpush.utils.QLogger;
import com.qcloud.qpush.utils.QPreferenceUtil;

/**
 *
 * push命令处理的抽象类，留给具体的品牌实现；
 *
 */
public abstract class AbstractHandler implements IPushHandler {
    /**
     * Every setting lives in this one preference file. Per-brand keys are built as brand + "." +
     * package name + suffix, so MEIZU in package com.example.app gives
     * "MEIZU.com.example.app.app_id".
     */
    private static final String APP_PUSH_SETTING_PREFERENCE_NAME = "app_push_setting";
    private static final String KEY_APP_ID_SUFFIX = ".app_id";
    private static final String KEY_APP_KEY_SUFFIX = ".app_key";
    private static final String KEY_APP_SECRET_SUFFIX = ".app_secret";
    private static final String KEY_APP_COMPANY_TOKEN = ".company_token";

    @Override
    public void register(QPushContext context, String cpAppId, String cpAppKey, String cpAppSecret) {
        // cpAppSecret is not handed to onRegister, and no bean is dispatched here, so a subclass
        // that wants to report registration must dispatch it itself, as JPushHandler does.
        onRegister(context.channel().context(), cpAppId, cpAppKey);
    }

    @Override
    public void unRegister(QPushContext context) {
        // Only MEIZU reads its stored app id and key, because the Meizu hooks pass them on to the
        // SDK. Other brands get nulls. Both values may be absent if nothing was stored earlier.
        if (BrandType.MEIZU.name().equals(getBrandName())) {
            String cpAppId = getAppId(context.channel().context(), getBrandName());
            String cpAppKey = getAppKey(context.channel().context(), getBrandName());
            onUnRegister(context.channel().context(), cpAppId, cpAppKey);
        } else {
            onUnRegister(context.channel().context(), null, null);
        }
        // BrandType.valueOf needs getBrandName to return an exact constant name, or it throws
        // IllegalArgumentException. The bean is sent after the hook returns, with an empty result
        // string.
        dispatcherToQReceiver(context.channel().context(), BrandType.valueOf(getBrandName()), CommandType.UNREGISTER, isDispatchToQReceiver(CommandType.UNREGISTER), "");
    }

    @Override
    public void setAlias(QPushContext context, String alias) {
        if (BrandType.MEIZU.name().equals(getBrandName())) {
            String cpAppId = getAppId(context.channel().context(), getBrandName());
            String cpAppKey = getAppKey(context.channel().context(), getBrandName());
            onSetAlias(context.channel().context(), cpAppId, cpAppKey,alias);
        } else {
            onSetAlias(context.channel().context(), null, null,alias);
        }
        // The alias itself becomes the command result of the dispatched bean.
        dispatcherToQReceiver(context.channel().context(), BrandType.valueOf(getBrandName()), CommandType.SET_ALIAS, isDispatchToQReceiver(CommandType.SET_ALIAS), alias);
    }

    @Override
    public void unSetAlias(QPushContext context, String alias) {
        if (BrandType.MEIZU.name().equals(getBrandName())) {
            String cpAppId = getAppId(context.channel().context(), getBrandName());
            String cpAppKey = getAppKey(context.channel().context(), getBrandName());
            onUnsetAlias(context.channel().context(), cpAppId, cpAppKey,alias);
        } else {
            onUnsetAlias(context.channel().context(), null, null,alias);
        }
        // Same flow as setAlias, with UNSET_ALIAS and the alias as the result.
        dispatcherToQReceiver(context.channel().context(),BrandType.valueOf(getBrandName()),CommandType.UNSET_ALIAS, isDispatchToQReceiver(CommandType.UNSET_ALIAS), alias);
    }

    /**
     * 注销操作
     *
     * @param context 上下文
     */
    @Override
    public void recycle(QPushContext context) {
        // Only forwards to onRecycle and sends no bean.
        onRecycle(context.channel().context());
    }

    /**
     * 各枚举值命令处理情况
     * @param commandType
     * @return
     */
    protected boolean isDispatchToQReceiver(CommandType commandType) {
        // The default of false still sends a bean. The flag is only passed on to
        // CommandMessageDispatcher.create, so what false changes is decided there.
        return false;
    }

    /**
     * 注册
     *
     * @param context
     * @param cpAppId
     * @param cpAppKey
     */
    public void onRegister(Context context, String cpAppId, String cpAppKey) {

    }

    /**
     * 注销
     *
     * @param cpAppId
     * @param cpAppKey
     */
    public void onUnRegister(Context context, String cpAppId, String cpAppKey) {
    }

    /**
     * 设置别名
     *
     * @param context
     * @param cpAppId
     * @param cpAppKey
     * @param alias
     */
    public void onSetAlias(Context context, String cpAppId, String cpAppKey, String alias) {
    }

    /**
     * 取消别名
     *
     * @param context
     * @param cpAppId
     * @param cpAppKey
     * @param alias
     */
    public void onUnsetAlias(Context context, String cpAppId, String cpAppKey, String alias) {
    }

    /**
     * 注销操作
     *
     * @param context 上下文
     */
    public void onRecycle(Context context) {
    }

    /**
     * Builds a bean from brand, command and result, creates a dispatcher with the flag and
     * dispatches it at once.
     */
    public void dispatcherToQReceiver(Context context, BrandType brandType, CommandType commandType, boolean shouldDispatchCommandToQCRReceiver, String commandResult) {

        QLogger.i(this, "dispatcherToQcwReceiver to brand " + brandType + " commandType " + commandType + " commandResult " + commandResult);

        CommandMessageDispatcher.create(context, QPushCommandBean.builder().brandType(brandType).commandType(commandType)
                .commandResult(commandResult).build(), shouldDispatchCommandToQCRReceiver).dispatch();
    }

    /**
     * Same as the five-argument form, but also sets the bean's message.
     */
    public void dispatcherToQReceiver(Context context, BrandType brandType, CommandType commandType, boolean shouldDispatchCommandToQCRReceiver, String commandResult, String message) {

        QLogger.i(this, "dispatcherToQReceiver to brand " + brandType + " commandType " + commandType + " commandResult " + commandResult);

        CommandMessageDispatcher.create(context, QPushCommandBean.builder().brandType(brandType).commandType(commandType)
                .commandResult(commandResult).message(message).build(), shouldDispatchCommandToQCRReceiver).dispatch();
    }

    /**
     * Each put/get pair uses the same key format, so a value can only be read back with the same
     * brand name and package.
     */
    protected void putAppId(Context context, String brandName, String cpAppID) {
        QPreferenceUtil.putStringByKey(context, APP_PUSH_SETTING_PREFERENCE_NAME, brandName + "." + context.getPackageName() + KEY_APP_ID_SUFFIX, cpAppID);
    }

    public static String getAppId(Context context, String brandName) {
        return QPreferenceUtil.getStringByKey(context, APP_PUSH_SETTING_PREFERENCE_NAME, brandName + "." + context.getPackageName() + KEY_APP_ID_SUFFIX);
    }

    protected void putAppKey(Context context, String brandName, String cpAppKey) {
        QPreferenceUtil.putStringByKey(context, APP_PUSH_SETTING_PREFERENCE_NAME, brandName + "." + context.getPackageName() + KEY_APP_KEY_SUFFIX, cpAppKey);
    }

    public static String getAppKey(Context context, String brandName) {
        return QPreferenceUtil.getStringByKey(context, APP_PUSH_SETTING_PREFERENCE_NAME, brandName + "." + context.getPackageName() + KEY_APP_KEY_SUFFIX);
    }

    protected void putAppSecret(Context context, String brandName, String cpAppSecret) {
        QPreferenceUtil.putStringByKey(context, APP_PUSH_SETTING_PREFERENCE_NAME, brandName + "." + context.getPackageName() + KEY_APP_SECRET_SUFFIX, cpAppSecret);
    }

    public static String getAppSecret(Context context, String brandName) {
        return QPreferenceUtil.getStringByKey(context, APP_PUSH_SETTING_PREFERENCE_NAME, brandName + "." + context.getPackageName() + KEY_APP_SECRET_SUFFIX);
    }

    /**
     * Unlike the other setters, this one is public static, so code outside the handlers can write
     * the token.
     */
    public static void putCompanyToken(Context context, String brandName, String companyToken) {
        QPreferenceUtil.putStringByKey(context, APP_PUSH_SETTING_PREFERENCE_NAME, brandName + "." + context.getPackageName() + KEY_APP_COMPANY_TOKEN, companyToken);
    }

    public static String getCompanyToken(Context context, String brandName) {
        return QPreferenceUtil.getStringByKey(context, APP_PUSH_SETTING_PREFERENCE_NAME, brandName + "." + context.getPackageName() + KEY_APP_COMPANY_TOKEN);
    }

    /**
     * The device id key has no brand or package prefix, so one value is shared by all brands.
     */
    private static final String KEY_STATISTICS_IMEI = "statistics_imei_key";

    /**
     * 存储设备标识
     *
     * @param context  上下文
     * @param deviceId 设备标识
     */
    public static void putDeviceId(Context context, String deviceId) {
        QPreferenceUtil.putStringByKey(context, APP_PUSH_SETTING_PREFERENCE_NAME, KEY_STATISTICS_IMEI, deviceId);
    }

    /**
     * 获取设备标识
     *
     * @param context 上下文
     * @return
     */
    public static String getDeviceId(Context context) {
        return QPreferenceUtil.getStringByKey(context, APP_PUSH_SETTING_PREFERENCE_NAME, KEY_STATISTICS_IMEI);
    }
}
