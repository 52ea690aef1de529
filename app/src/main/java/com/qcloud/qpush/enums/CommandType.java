/*
 * The push commands that handlers report back, each tagged with a numeric code.
 */
package com.qcloud.qpush.enums;

/**
 * 命令类型
 *
 */
public enum CommandType {
    ERROR(0),
    REGISTER(1),
    UNREGISTER(2),
    SET_ALIAS(3),
    UNSET_ALIAS(4);

    int code;

    CommandType(int code) {
        this.code = code;
    }
}
