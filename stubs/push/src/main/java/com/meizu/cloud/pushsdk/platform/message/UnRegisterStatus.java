// Stand-in for Meizu push's UnRegisterStatus: the result of an unregister.
package com.meizu.cloud.pushsdk.platform.message;

import java.io.Serializable;

public class UnRegisterStatus implements Serializable {
    private String code;
    private String message;
    private boolean unRegisterSuccess;

    public UnRegisterStatus() {
    }

    public UnRegisterStatus(String code, String message, boolean unRegisterSuccess) {
        this.code = code;
        this.message = message;
        this.unRegisterSuccess = unRegisterSuccess;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isUnRegisterSuccess() {
        return unRegisterSuccess;
    }

    @Override
    public String toString() {
        return "UnRegisterStatus{code='" + code + "', message='" + message + "', unRegisterSuccess=" + unRegisterSuccess + '}';
    }
}
