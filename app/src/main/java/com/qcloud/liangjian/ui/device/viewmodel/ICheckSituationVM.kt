/*
 * Contract for a view model that requests check situation data.
 */
package com.qcloud.liangjian.ui.device.viewmodel

interface ICheckSituationVM {
    /**
     * 请求数据
     */
    fun loadData()
}
