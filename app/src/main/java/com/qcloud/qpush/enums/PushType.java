/*
 * The beans carry these constants across parcels by name and rebuild them with valueOf.
 */
package com.qcloud.qpush.enums;

/**
 * 推送的类型: 透传或通知
 */
public enum PushType {
    THROUGH_MESSAGE,
    NOTIFICATION_MESSAGE
}
