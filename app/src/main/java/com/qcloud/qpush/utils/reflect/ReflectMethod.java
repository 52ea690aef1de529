/*
 * Calls a method of a class named by a string through reflection, passing ReflectClass's receiver,
 * and returns a Result holding the return value and an ok flag instead of throwing.
 */
package com.qcloud.qpush.utils.reflect;

import com.qcloud.qpush.utils.QLogger;

import java.lang.reflect.Method;

public class ReflectMethod {
    private String TAG = "ReflectMethod";
    private ReflectClass mReflectClass;
    private String mMethodName;
    private Class<?>[] mParameterTypes;

    ReflectMethod(ReflectClass reflectClass, String methodName, Class<?>... parameterTypes) {
        this.mReflectClass = reflectClass;
        this.mMethodName = methodName;
        this.mParameterTypes = parameterTypes;
    }

    /**
     * ok is set true only after the call returns. A missing class or method, or an exception
     * thrown by the target, is logged, and the Result comes back without ok set.
     */
    public <T> Result<T> invoke(Object... args) {
        Result<T> result = new Result<>();
        try {
            Method method = mReflectClass.getRealClass().getDeclaredMethod(mMethodName, mParameterTypes);
            method.setAccessible(true);
            result.value = (T) method.invoke(mReflectClass.getReceiver(), args);
            result.ok = true;
        } catch (Exception e) {
            QLogger.e(TAG, "invoke" + e);
        }
        return result;
    }
}
