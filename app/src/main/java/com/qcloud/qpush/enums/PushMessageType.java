/*
 * Kinds of push event, from notification arrival, click and deletion to THROUGH_MESSAGE, each with
 * a numeric code.
 */
package com.qcloud.qpush.enums;

/**
 * 推送消息的类型
 *
 */
public enum  PushMessageType {
    NOTIFICATION_ARRIVED(1),
    NOTIFICATION_CLICK(2),
    NOTIFICATION_DELETE(3),
    THROUGH_MESSAGE(4);

    int code;

    PushMessageType(int code) {
        this.code = code;
    }
}
