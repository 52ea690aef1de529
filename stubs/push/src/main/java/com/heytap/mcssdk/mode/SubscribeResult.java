// Stand-in for OPPO push's (heytap mcssdk) SubscribeResult: one alias/tag the server confirmed.
package com.heytap.mcssdk.mode;

public class SubscribeResult {
    private final String content;

    public SubscribeResult(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "SubscribeResult{content='" + content + "'}";
    }
}
