package com.qcloud.qpush.handler;

import com.qcloud.qpush.platform.QPushContext;

/**
 * Push命令的处理类
 *
 */
public interface IPushHandler {

    /**
     * 注册操作
     *
     * @param context 上下文
     * @param cpAppId 提供AppId
     * @param cpAppKey 提供AppKey
     * @param cpAppSecret 提供AppSecret
     */
    void register(QPushContext context, String cpAppId, String cpAppKey, String cpAppSecret);

    /**
     * 注销操作
     *
     * @param context 上下文
     */
    void unRegister(QPushContext context);

    /**
     * 设置别名
     *
     * @param alias
     * @param context 上下文
     */
    void setAlias(QPushContext context, String alias);

    /**
     * 注销别名
     *
     * @param alias
     * @param context 上下文
     */
    void unSetAlias(QPushContext context, String alias);

    /**
     * 注销操作
     *
     * @param context 上下文
     */
    void recycle(QPushContext context);

    /**
     * 是否为当前机型
     *
     * @param context
     * @return
     */
    boolean isCurrentModel(QPushContext context);

    /**
     * 获取品牌名称
     *
     * @return
     */
    String getBrandName();

}
