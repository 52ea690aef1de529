/*
 * Declares the add-engineer form steps: fetch a picture code, request an SMS code, upload ID card
 * and technology images from path lists, and submit.
 */
package com.qcloud.liangjian.ui.user.viewmodel

import com.qcloud.liangjian.beans.UploadPicBean

interface IAddEngineerVM {
    fun getPicCode()
    fun getCode(mobile: String, picCode: String)
    fun uploadIdCardMain(list: List<String>)
    fun uploadIdCardBack(list: List<String>)
    fun uploadTechnology(list: List<String>)
    /**
     * Returns a starting list of UploadPicBean for the technology pictures.
     */
    fun createEmptyTechnology(): List<UploadPicBean>
    fun submit(name: String, mobile: String, smsCode: String, cardFrontImg: String, cardBackImg: String, professionalFile: String)
}
