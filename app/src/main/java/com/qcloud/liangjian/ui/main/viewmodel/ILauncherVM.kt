/*
 * Declares launch-time requests: version check, user info and service phone.
 */
package com.qcloud.liangjian.ui.main.viewmodel

 interface ILauncherVM {
    /**
     * 检测新版本
     */
    fun checkNewVersion(version:Int)
    /**
     * 加载用户信息
     */
    fun loadUserInfo()

    /**
     * 获取客服电话
     */
    fun getServiceTel()
}
