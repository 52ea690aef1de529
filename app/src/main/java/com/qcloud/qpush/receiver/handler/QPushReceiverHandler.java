package com.qcloud.qpush.receiver.handler;

import android.content.Intent;

/**
 * Contract for proxy dispatch: the proxy stops at the first handler whose sendMessage returns
 * true.
 */
public interface QPushReceiverHandler {
    /**
     * 消息匹配
     * @param intent
     * @return true 消息为本Handler监听类型
     */
    boolean messageMatch(Intent intent);

    /**
     * 发送消息
     * @param intent
     * @return true 消息发送成功
     * @return false 消息发送失败
     */
    boolean sendMessage(Intent intent);

    /***
     * 获取当前的Handler名称
     * @return
     */
    String getProcessorName();
}
