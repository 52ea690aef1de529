/*
 * Contract for uploading pictures and submitting a passed check with gpsNo, remarks and images.
 */
package com.qcloud.liangjian.ui.device.viewmodel

interface ICheckPassVM {
    /**
     * 上传图片
     */
    fun uploadPicture(list: List<String>)

    /**
     * 提交
     */
    fun submit(gpsNo: String, remarks: String, images: String)
}
