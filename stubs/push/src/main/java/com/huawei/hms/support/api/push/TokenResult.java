// Stand-in for Huawei HMS 2.x's TokenResult: the answer of a token request (retCode 0 = success).
package com.huawei.hms.support.api.push;

public class TokenResult {
    private final TokenRes tokenRes;

    TokenResult(int retCode) {
        tokenRes = new TokenRes(retCode);
    }

    public TokenRes getTokenRes() {
        return tokenRes;
    }

    public static class TokenRes {
        private final int retCode;

        TokenRes(int retCode) {
            this.retCode = retCode;
        }

        public int getRetCode() {
            return retCode;
        }
    }
}
