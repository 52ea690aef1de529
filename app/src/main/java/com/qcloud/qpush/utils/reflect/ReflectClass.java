package com.qcloud.qpush.utils.reflect;

/**
 * A class looked up by name, for calling its static members.
 */
public class ReflectClass {
    private final String mClassName;

    private ReflectClass(String className) {
        this.mClassName = className;
    }

    public static ReflectClass forName(String className) {
        return new ReflectClass(className);
    }

    public ReflectMethod method(String name, Class<?>... parameterTypes) {
        return new ReflectMethod(this, name, parameterTypes);
    }

    public Class<?> getRealClass() throws ClassNotFoundException {
        return Class.forName(mClassName);
    }

    /**
     * Static members only, so there is no instance to call on.
     */
    public Object getReceiver() {
        return null;
    }
}
