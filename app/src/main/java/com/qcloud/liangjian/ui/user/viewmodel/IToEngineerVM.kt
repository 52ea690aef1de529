/*
 * Like the add-engineer contract without the name and SMS fields: three image uploads, a
 * technology list factory, and submit with image strings.
 */
package com.qcloud.liangjian.ui.user.viewmodel

import com.qcloud.liangjian.beans.UploadPicBean

interface IToEngineerVM {
    fun uploadIdCardMain(list: List<String>)
    fun uploadIdCardBack(list: List<String>)
    fun uploadTechnology(list: List<String>)
    fun createEmptyTechnology(): List<UploadPicBean>
    fun submit(cardFrontImg: String, cardBackImg: String, professionalFile: String)
}
