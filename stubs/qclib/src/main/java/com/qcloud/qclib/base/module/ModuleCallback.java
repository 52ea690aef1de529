// Stand-in for com.qcloud.qclib.base.module.ModuleCallback: success (status 200) or failure of a module call.
package com.qcloud.qclib.base.module;

public abstract class ModuleCallback<T> {
    public abstract void onSuccess(T t);

    public abstract void onError(int status, String message);
}
