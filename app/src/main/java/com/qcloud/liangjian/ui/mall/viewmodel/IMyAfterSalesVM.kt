/*
 * After-sales list contract: loading with an isPush flag, plus cancel or delete by id.
 */
package com.qcloud.liangjian.ui.mall.viewmodel

interface IMyAfterSalesVM {

    /**
     * 获取售后列表
     */
    fun loadData(isPush: Boolean)

    /**
     * 取消售后
     */
    fun cancel(id: String)

    /**
     * 删除售后
     */
    fun delete(id: String)

}
