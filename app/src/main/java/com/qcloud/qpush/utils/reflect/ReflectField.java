/*
 * Reads and writes one named field on the class held by a ReflectClass, using that ReflectClass's
 * receiver, and reports each outcome through a Result rather than throwing.
 */
package com.qcloud.qpush.utils.reflect;

import com.qcloud.qpush.utils.QLogger;

import java.lang.reflect.Field;

public class ReflectField {
    private String TAG = "ReflectField";
    private ReflectClass mReflectClass;
    private String mFieldName;

    ReflectField(ReflectClass reflectClass, String fieldName) {
        this.mReflectClass = reflectClass;
        this.mFieldName = fieldName;
    }

    private Field getField() throws ClassNotFoundException, NoSuchFieldException {
        // getDeclaredField sees only fields declared on that exact class, not inherited ones;
        // setAccessible lets private fields be read and written.
        Field field = mReflectClass.getRealClass().getDeclaredField(mFieldName);
        field.setAccessible(true);
        return field;
    }

    public <T> Result<T> set(T value) {
        Result<T> result = new Result<>();
        try {
            Field field = getField();
            field.set(mReflectClass.getReceiver(), value);
            result.value = value;
            result.ok = true;
        } catch (Exception e) {
            QLogger.e(TAG, "set" + e);
        }
        return result;
    }

    public <T> Result<T> get() {
        Result<T> result = new Result<>();
        try {
            Field field = getField();
            // The cast is unchecked, so a wrong T surfaces only where the caller uses the value.
            result.value = (T) field.get(mReflectClass.getReceiver());
            result.ok = true;
        } catch (Exception e) {
            QLogger.e(TAG, "get" + e);
        }
        return result;
    }
}
