/*
 * Contract for one after-sales order's detail: load, cancel and delete.
 */
package com.qcloud.liangjian.ui.mall.viewmodel

interface IAfterSalesDetailVM {

    /**
     * 获取售后单详情
     */
    fun loadData()

    /**
     * 取消售后申请
     */
    fun cancel()

    /**
     * 删除售后申请
     */
    fun delete()
}
