// Stand-in for Huawei HMS 2.x's ConnectionResult: why a connection failed (never, with this stand-in).
package com.huawei.hms.api;

public class ConnectionResult {
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }
}
