/*
 * After-sales application contract: load reasons, upload picture paths and submit a request with
 * images passed as a string.
 */
package com.qcloud.liangjian.ui.mall.viewmodel

interface IApplyAfterSalesVM {

    /**
     * 加载售后原因
     */
    fun loadAfterSalesReason()

    /**
     * 提交售后申请
     */
    fun submit(orderId: String, number: Int , reason : String,content : String, images : String)

    /**
     * 上传图片
     */
    fun uploadPictures(list : MutableList<String>)

}
