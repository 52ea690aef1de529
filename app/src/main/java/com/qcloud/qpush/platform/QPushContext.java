package com.qcloud.qpush.platform;

import com.qcloud.qpush.handler.IPushHandler;

/**
 * 命令传递的执行者和调度者
 */

public interface QPushContext {
    /**
     * 注册 token
     *
     * @param appId     推送操作所需要的key
     * @param appKey    推送操作所需要的key
     * @param appSecret 推送操作所需要的key
     */
    void doRegister(String appId, String appKey, String appSecret);

    /**
     * 取消注册
     *
     * @see #doRegister(String, String, String)
     */
    void doUnRegister();

    /**
     * 设置别名
     *
     * @param alias key
     */
    void doSetAlias(String alias);

    /**
     * 取消别名
     *
     * @param alias key
     */
    void doUnSetAlias(String alias);

    /**
     * 释放资源
     */
    void doRecycle();

    IPushChannel channel();

    /**
     * The handler that is called when this context is chosen as the target.
     */
    IPushHandler handler();

    /**
     * True makes this context the target when a command is passed along from an earlier context.
     */
    boolean isNextHandlerContext();
}
