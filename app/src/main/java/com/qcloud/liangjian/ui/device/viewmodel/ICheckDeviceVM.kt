/*
 * Contract for loading check device data and changing a car number by id.
 */
package com.qcloud.liangjian.ui.device.viewmodel

interface ICheckDeviceVM {
    /**
     * 请求数据
     */
    fun loadData()

    /**
     * 编辑车牌
     */
    fun editCarNo(id: String, carNo: String)
}
