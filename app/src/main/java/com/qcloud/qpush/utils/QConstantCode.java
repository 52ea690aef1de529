/*
 * Holds 200 as the code for a successful service response.
 */
package com.qcloud.qpush.utils;

public class QConstantCode {
    /**
     * 服务返回成功
     */
    public static final int SUCCESS = 200;
}
