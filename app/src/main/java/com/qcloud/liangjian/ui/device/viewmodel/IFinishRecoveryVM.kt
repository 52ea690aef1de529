/*
 * Contract for uploading pictures and submitting recovery content, images and an offer.
 */
package com.qcloud.liangjian.ui.device.viewmodel

interface IFinishRecoveryVM {
    /**
     * 上传图片
     */
    fun uploadPicture(list: List<String>)

    /**
     * 提交
     */
    fun submit(content: String, images: String, offer: Double)
}
