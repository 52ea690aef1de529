/*
 * Uploads take a single path each, unlike the list-based engineer contracts; submit carries eight
 * string fields, including the three image values.
 */
package com.qcloud.liangjian.ui.user.viewmodel

interface IServerInfoVM {
    fun uploadIdCardMain(path: String)
    fun uploadIdCardBack(path: String)
    fun uploadQualification(path: String)
    fun loadData()
    fun submit(realName: String, idCardNo: String, serviceProvision: String, employmentDate: String, areaCode: String, idCardMain: String, idCardBack: String, qualification: String)
}
