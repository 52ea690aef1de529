/*
 * Like the add-engineer contract but without SMS steps: uploads three image sets, loads existing
 * data, and submits a name plus image strings.
 */
package com.qcloud.liangjian.ui.user.viewmodel

import com.qcloud.liangjian.beans.UploadPicBean

interface IEngineerInfoVM {
    fun uploadIdCardMain(list: List<String>)
    fun uploadIdCardBack(list: List<String>)
    fun uploadTechnology(list: List<String>)
    fun createEmptyTechnology(): List<UploadPicBean>
    fun loadData()
    fun submit(name: String, cardFrontImg: String, cardBackImg: String, professionalFile: String)
}
