/*
 * Thin wrapper over android.util.Log that prefixes every tag with "QPUSH->" and lets one static
 * switch, on by default, silence all log levels at once.
 */
package com.qcloud.qpush.utils;

import android.util.Log;

public class QLogger {

    public static final String TAG = "QPUSH";

    private static boolean isLog = true;

    /**
     * 是否打印日志,默认是开启
     *
     * @param log
     */
    public static void isLog(boolean log) {
        isLog = log;
    }

    public static void i(Object object, String msg) {
        if (isLog) {
            Log.i(getLogTAG(object), msg);
        }
    }

    public static void d(Object object, String msg) {
        if (isLog) {
            Log.d(getLogTAG(object), msg);
        }
    }

    public static void w(Object object, String msg) {
        if (isLog) {
            Log.w(getLogTAG(object), msg);
        }
    }

    public static void e(Object object, String msg) {
        if (isLog) {
            Log.e(getLogTAG(object), msg);
        }
    }

    public static void e(Object object, String msg, Throwable tr) {
        if (isLog) {
            // The stack trace is appended directly to msg with no separator, so callers end msg
            // with a space, as processMessage does.
            Log.e(getLogTAG(object), msg + Log.getStackTraceString(tr));
        }
    }

    /**
     * Builds the tag from a Class, a String, or an object's runtime class. For example, passing
     * this from QPushReceiverHandlerProxy gives "QPUSH->QPushReceiverHandlerProxy", while null or
     * an anonymous class gives only "QPUSH->".
     */
    private static String getLogTAG(Object object) {
        String msg = "";
        if (object != null) {
            if (object instanceof Class<?>) {
                msg = ((Class<?>) object).getSimpleName();
            } else if (object instanceof String) {
                msg = (String) object;
            } else {
                msg = object.getClass().getSimpleName();
            }
        }
        return TAG + "->" + msg;
    }
}
