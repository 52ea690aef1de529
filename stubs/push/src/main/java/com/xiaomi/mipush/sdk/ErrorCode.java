// Stand-in for Xiaomi MiPush's ErrorCode: the result code of a successful command.
package com.xiaomi.mipush.sdk;

public class ErrorCode {
    public static final long SUCCESS = 0L;
}
