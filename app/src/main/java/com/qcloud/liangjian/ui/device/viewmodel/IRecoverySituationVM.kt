/*
 * Contract for a view model that loads recovery situation data.
 */
package com.qcloud.liangjian.ui.device.viewmodel

interface IRecoverySituationVM {
    /**
     * 加载数据
     */
    fun loadData()
}
