// Stand-in for com.qcloud.qclib.utils.TokenUtil: the login token, kept in SharedUtil and sent as header "token".
package com.qcloud.qclib.utils;

public final class TokenUtil {
    private static final String KEY = "token";

    private TokenUtil() {
    }

    public static void saveToken(String token) { SharedUtil.writeString(KEY, token); }

    public static void clearToken() { SharedUtil.writeString(KEY, null); }

    public static String getToken() { return SharedUtil.getString(KEY); }
}
