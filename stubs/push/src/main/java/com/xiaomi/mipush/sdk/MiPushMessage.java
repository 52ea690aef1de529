// Stand-in for Xiaomi MiPush's MiPushMessage: a pushed notification or pass-through message.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * Only title, description, content and notify id; MiPush's own class also carries a message id, a
 * pass-through flag and extras.
 */
public class MiPushMessage implements Serializable {
    private final String title;
    private final String description;
    private final String content;
    private final int notifyId;

    public MiPushMessage(String title, String description, String content, int notifyId) {
        this.title = title;
        this.description = description;
        this.content = content;
        this.notifyId = notifyId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    public int getNotifyId() {
        return notifyId;
    }

    @Override
    public String toString() {
        return "MiPushMessage{title='" + title + "', description='" + description + "', content='" + content
                + "', notifyId=" + notifyId + '}';
    }
}
