/*
 * Order-list view model contract with a single initialisation entry point.
 */
package com.qcloud.liangjian.ui.mall.viewmodel

interface IMyOrderVM {

    /**
     * 初始化数据
     * 包括页码
     */
    fun initData()
}
