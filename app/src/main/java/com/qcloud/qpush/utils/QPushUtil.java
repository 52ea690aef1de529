/*
 * Reads push settings from the app's manifest meta-data and decides which phone vendor's push
 * channel applies. Each brand check needs a meta-data flag named after the BrandType constant plus
 * "_IS_SUPPORT" that parses to 1, and then a vendor signal: a system property, Build fields, or
 * the vendor SDK's own support call. currentBrand and getMobileBrand test brands in one fixed
 * order, so a device passing several checks gets the first.
 */
package com.qcloud.qpush.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.mcssdk.PushManager;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.qcloud.qpush.enums.BrandType;
import com.vivo.push.PushClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class QPushUtil {

    private static final String TAG = "QPushUtil";


    /**
     * Returns the named string meta-data with a leading "QPUSH_" stripped, e.g. "QPUSH_abc" gives
     * "abc". A value without the prefix comes back unchanged, and a missing key, missing meta-data
     * bundle or failed lookup gives null.
     */
    public static String getMetaStringValueByName(Context context, String metaName) {
        String metaValue = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            metaValue = appInfo.metaData != null ? appInfo.metaData.getString(metaName) : null;

            if (metaValue != null && metaValue.startsWith("QPUSH_")) {
                metaValue = metaValue.substring("QPUSH_".length());
            }

            QLogger.e(TAG, metaName + " = " + metaValue);
        } catch (PackageManager.NameNotFoundException e) {
            QLogger.e(TAG, "getMetaValueByName exception " + e);
        }
        return metaValue;
    }

    /**
     * Parses the int after "QPUSH_", e.g. "QPUSH_1" gives 1. It falls back to -1 when the value
     * lacks the prefix, is not a number after it (as in "QPUSH_x"), or cannot be read, so a bare
     * "1" also yields -1.
     */
    public static int getMetaIntValueByName(Context context, String metaName) {
        int metaValue = -1;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            String strMetaValue = appInfo.metaData != null ? appInfo.metaData.getString(metaName) : null;

            if (strMetaValue != null && strMetaValue.startsWith("QPUSH_")) {
                strMetaValue = strMetaValue.substring("QPUSH_".length());
                try {
                    metaValue = Integer.parseInt(strMetaValue);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            QLogger.e(TAG, metaName + " = " + strMetaValue);
        } catch (PackageManager.NameNotFoundException e) {
            QLogger.e(TAG, "getMetaValueByName exception " + e.getMessage());
        }
        return metaValue;
    }

    /**
     * Bundle.getFloat yields 0.0 for an absent key, so a missing entry reads as "0.0" rather than
     * null. Null comes only when there is no meta-data bundle or the package lookup fails.
     */
    public static String getMetaFloatValueByName(Context context, String metaName) {
        String metaValue = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            metaValue = appInfo.metaData != null ? String.valueOf(appInfo.metaData.getFloat(metaName)) : null;
            QLogger.e(TAG, metaName + " = " + metaValue);
        } catch (PackageManager.NameNotFoundException e) {
            QLogger.e(TAG, "getMetaValueByName exception " + e);
        }
        return metaValue;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Any exception from the Meizu utility is logged and becomes a null result.
     */
    public static String getDeviceId(Context context) {
        String deviceId = null;
        try {
            deviceId = MzSystemUtils.getDeviceId(context);
            QLogger.e(TAG, "get deviceId from telephony " + deviceId);
        } catch (Exception e) {
            QLogger.e(TAG, "get deviceId error " + e.getMessage());
        }
        return deviceId;
    }

    /**
     * In each brand check the manifest flag is read first, and the vendor-side test runs only when
     * that flag is exactly 1.
     */
    public static boolean isMeizu(Context context) {
        return (getMetaIntValueByName(context, BrandType.MEIZU.name() + "_IS_SUPPORT") == 1 && MzSystemUtils.isBrandMeizu(context));
    }

    public static boolean isHuaWei(Context context) {
        // The EMUI version property is read through reflection; a null or empty result counts as
        // not Huawei.
        return (getMetaIntValueByName(context, BrandType.HUAWEI.name() + "_IS_SUPPORT") == 1
                && !TextUtils.isEmpty(SystemProperties.get("ro.build.version.emui")));
    }

    public static boolean isXiaoMi(Context context) {
        // The comparison is exact and case-sensitive against either the model or the manufacturer,
        // so "xiaomi" would not match.
        return (getMetaIntValueByName(context, BrandType.XIAOMI.name() + "_IS_SUPPORT") == 1 && ("Xiaomi".equals(Build.MODEL)
                || "Xiaomi".equals(Build.MANUFACTURER)));
    }

    public static boolean isOppo(Context context) {
        return (getMetaIntValueByName(context, BrandType.OPPO.name() + "_IS_SUPPORT") == 1 && PushManager.isSupportPush(context));
    }

    public static boolean isVivo(Context context) {
        return (getMetaIntValueByName(context, BrandType.VIVO.name() + "_IS_SUPPORT") == 1 && PushClient.getInstance(context).isSupport());
    }

    public static boolean isOther(Context context) {
        // True only when all five vendor checks fail, which costs up to five meta-data lookups.
        return !isMeizu(context) && !isHuaWei(context) && !isXiaoMi(context) && !isVivo(context) && !isOppo(context);
    }

    /**
     * Any BrandType constant not handled in the switch leaves the result false.
     */
    public static boolean isCurrentPhoneManufacturer(Context context, BrandType brandType) {
        boolean iscurrentType = false;
        switch (brandType) {
            case HUAWEI:
                iscurrentType = isHuaWei(context);
                break;
            case MEIZU:
                iscurrentType = isMeizu(context);
                break;
            case OPPO:
                iscurrentType = isOppo(context);
                break;
            case VIVO:
                iscurrentType = isVivo(context);
                break;
            case XIAOMI:
                iscurrentType = isXiaoMi(context);
                break;
            case OTHER:
                iscurrentType = isOther(context);
                break;
        }
        QLogger.i(TAG, "current phone is " + (iscurrentType ? "" : "not ") + brandType);
        return iscurrentType;
    }

    /**
     * Tests Meizu, Xiaomi, Huawei, Oppo and Vivo in that order and returns the first match's code
     * as text, else OTHER's code. getMobileBrand repeats the same order.
     */
    public static String currentBrand(Context context) {
        String currentBrand;
        if (isMeizu(context))
            currentBrand = String.valueOf(BrandType.MEIZU.code());
        else if (isXiaoMi(context))
            currentBrand = String.valueOf(BrandType.XIAOMI.code());
        else if (isHuaWei(context))
            currentBrand = String.valueOf(BrandType.HUAWEI.code());
        else if (isOppo(context))
            currentBrand = String.valueOf(BrandType.OPPO.code());
        else if (isVivo(context))
            currentBrand = String.valueOf(BrandType.VIVO.code());
        else
            currentBrand = String.valueOf(BrandType.OTHER.code());
        QLogger.i(TAG, "current brand is " + currentBrand);
        return currentBrand;
    }

    /**
     * Same order as currentBrand, but returns the code as an int and does not log.
     */
    public static int getMobileBrand(Context context) {
        int brand;
        if (isMeizu(context))
            brand = BrandType.MEIZU.code();
        else if (isXiaoMi(context))
            brand = BrandType.XIAOMI.code();
        else if (isHuaWei(context))
            brand = BrandType.HUAWEI.code();
        else if (isOppo(context))
            brand = BrandType.OPPO.code();
        else if (isVivo(context))
            brand = BrandType.VIVO.code();
        else
            brand = BrandType.OTHER.code();
        return brand;
    }

    /**
     * Runs the getprop shell command and returns only the first line of its output. The result is
     * null if the process fails with an IOException or prints nothing, since readLine returns null
     * at end of stream.
     */
    public static String getProp(String propName) {
        BufferedReader bufferedReader = null;
        try {
            java.lang.Process exec = Runtime.getRuntime().exec("getprop " + propName);
            bufferedReader = new BufferedReader(new InputStreamReader(exec.getInputStream()), 1024);
            String result = bufferedReader.readLine();
            bufferedReader.close();
            return result;
        } catch (IOException e) {
            Log.e(TAG, "Unable to read prop " + propName, e);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * True when the calling thread owns the app's main Looper.
     */
    public static boolean isOnMainThread(Context context) {
        return Thread.currentThread() == context.getMainLooper().getThread();
    }

    /**
     * Action and package are set only when non-empty. If no receiver class resolves, the broadcast
     * still goes out, scoped only by whatever action and package were set.
     */
    public static void sendMessageFromBroadcast(Context context, Intent intent, String action, String packageName) {
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        String receiver = findReceiver(context, action, packageName);
        // packageName is non-empty here, because findReceiver returns null unless both action and
        // package are given.
        if (!TextUtils.isEmpty(receiver)) {
            intent.setClassName(packageName, receiver);
        }
        context.sendBroadcast(intent);
    }

    /**
     * Queries receivers registered for the action inside the package and returns the class name of
     * the first hit. It returns null if either argument is empty or nothing matches.
     */
    private static String findReceiver(Context context, String action, String packageName) {
        if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(packageName)) {
            Intent intent = new Intent(action);
            intent.setPackage(packageName);
            List<ResolveInfo> resolveInfo = context.getPackageManager().queryBroadcastReceivers(intent, 0);
            if (resolveInfo != null && resolveInfo.size() > 0) {
                return resolveInfo.get(0).activityInfo.name;
            }
        }
        return null;
    }
}
