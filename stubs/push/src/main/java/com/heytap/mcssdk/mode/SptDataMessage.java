// Stand-in for OPPO push's (heytap mcssdk) SptDataMessage: a pass-through message.
package com.heytap.mcssdk.mode;

import java.io.Serializable;

public class SptDataMessage implements Serializable {
    private final String content;
    private final String description;

    public SptDataMessage(String content, String description) {
        this.content = content;
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "SptDataMessage{content='" + content + "', description='" + description + "'}";
    }
}
