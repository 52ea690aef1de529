// Stand-in for Meizu push's RegisterStatus: the result of a register.
package com.meizu.cloud.pushsdk.platform.message;

import java.io.Serializable;

public class RegisterStatus implements Serializable {
    private String code;
    private String message;
    private String pushId;

    public RegisterStatus(String code, String message, String pushId) {
        this.code = code;
        this.message = message;
        this.pushId = pushId;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getPushId() {
        return pushId;
    }

    @Override
    public String toString() {
        return "RegisterStatus{code='" + code + "', message='" + message + "', pushId='" + pushId + "'}";
    }
}
