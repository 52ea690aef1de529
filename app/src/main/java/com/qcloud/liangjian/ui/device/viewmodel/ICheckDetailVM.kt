/*
 * Contract for a view model that requests check detail data.
 */
package com.qcloud.liangjian.ui.device.viewmodel

interface ICheckDetailVM {
    /**
     * 请求数据
     */
    fun loadData()
}
