// Stand-in for Meizu push's MzPushMessage: a pushed notification.
package com.meizu.cloud.pushsdk.handler;

import java.io.Serializable;

public class MzPushMessage implements Serializable {
    private final String title;
    private final String content;
    private final int notifyId;
    private final String selfDefineContentString;

    public MzPushMessage(String title, String content, int notifyId, String selfDefineContentString) {
        this.title = title;
        this.content = content;
        this.notifyId = notifyId;
        this.selfDefineContentString = selfDefineContentString;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }

    @Override
    public String toString() {
        return "MzPushMessage{title='" + title + "', content='" + content + "', notifyId=" + notifyId
                + ", selfDefineContentString='" + selfDefineContentString + "'}";
    }
}
