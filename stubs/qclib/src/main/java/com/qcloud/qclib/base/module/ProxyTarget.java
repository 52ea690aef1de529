// Stand-in for com.qcloud.qclib.base.module.ProxyTarget: names the class that carries out a module interface.
package com.qcloud.qclib.base.module;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProxyTarget {
    Class<?> value();
}
