// Stand-in for OPPO push's (heytap mcssdk) AppMessage: a pushed notification.
package com.heytap.mcssdk.mode;

import java.io.Serializable;

public class AppMessage implements Serializable {
    private final String title;
    private final String content;
    private final int messageID;

    public AppMessage(String title, String content, int messageID) {
        this.title = title;
        this.content = content;
        this.messageID = messageID;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getMessageID() {
        return messageID;
    }

    @Override
    public String toString() {
        return "AppMessage{title='" + title + "', content='" + content + "', messageID=" + messageID + '}';
    }
}
