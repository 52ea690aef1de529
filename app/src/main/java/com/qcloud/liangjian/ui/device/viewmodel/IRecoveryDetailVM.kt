/*
 * Contract for loading recovery detail and submitting fittingFull with remarks.
 */
package com.qcloud.liangjian.ui.device.viewmodel

interface IRecoveryDetailVM {
    /**
     * 加载数据
     */
    fun loadData()

    /**
     * 提交数据
     */
    fun submit(fittingFull:Int, remarks:String)
}
