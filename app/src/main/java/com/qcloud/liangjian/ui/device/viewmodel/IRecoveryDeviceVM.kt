/*
 * Contract for a view model that requests recovery device data.
 */
package com.qcloud.liangjian.ui.device.viewmodel

interface IRecoveryDeviceVM {
    /**
     * 请求数据
     */
    fun loadData()
}
