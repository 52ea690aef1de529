/*
 * Contract for loading exchange devices and exchanging the one with changeId.
 */
package com.qcloud.liangjian.ui.device.viewmodel

interface IExchangeDeviceVM {
    /**
     * 加载置换设备
     */
    fun loadData()

    /**
     * 置换设备
     */
    fun exchange(changeId: String)
}
