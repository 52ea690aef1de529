// Stand-in for Meizu push's SubAliasStatus: the result of an alias (un)subscription.
package com.meizu.cloud.pushsdk.platform.message;

import java.io.Serializable;

public class SubAliasStatus implements Serializable {
    private String code;
    private String message;
    private String alias;

    public SubAliasStatus() {
    }

    public SubAliasStatus(String code, String message, String alias) {
        this.code = code;
        this.message = message;
        this.alias = alias;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getAlias() {
        return alias;
    }

    @Override
    public String toString() {
        return "SubAliasStatus{code='" + code + "', message='" + message + "', alias='" + alias + "'}";
    }
}
