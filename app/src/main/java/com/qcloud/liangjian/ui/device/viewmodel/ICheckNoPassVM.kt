/*
 * Contract for a no-pass check screen: picture upload, repair type loading, and submitting the
 * result.
 */
package com.qcloud.liangjian.ui.device.viewmodel

interface ICheckNoPassVM {
    /**
     * 上传图片
     */
    fun uploadPicture(list: List<String>)

    /**
     * 加载维修方式
     */
    fun loadRepairType()

    /**
     * 提交
     */
    fun submit(remarks: String, handleMethod: Int, images: String, remarkType: String, isOwn: Int)
}
