// Stand-in for vivo push's UPSNotificationMessage: a pushed notification.
package com.vivo.push.model;

import java.io.Serializable;

public class UPSNotificationMessage implements Serializable {
    private final long msgId;
    private final String title;
    private final String content;
    private final int notifyType;
    private final String skipContent;

    public UPSNotificationMessage(long msgId, String title, String content, int notifyType, String skipContent) {
        this.msgId = msgId;
        this.title = title;
        this.content = content;
        this.notifyType = notifyType;
        this.skipContent = skipContent;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public String getSkipContent() {
        return skipContent;
    }
}
