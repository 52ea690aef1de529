/*
 * Contract for uploading a signature file path, then submitting remark, sign images and offer.
 */
package com.qcloud.liangjian.ui.device.viewmodel

interface IFinishCheckVM {
    /**
     * 上传签名
     */
    fun uploadSign(path: String)

    /**
     * 提交数据
     */
    fun submit(remark: String, signBillImages: String, offer: Double)
}
