/*
 * Loads audit info from the user module and publishes it on auditInfoValue. A null body or a
 * failed request posts to the inherited errorValue instead, so observers of auditInfoValue see
 * only successful loads.
 */
package com.qcloud.liangjian.ui.user.viewmodel.impl

import androidx.lifecycle.MutableLiveData
import com.qcloud.liangjian.beans.AuditInfoBean
import com.qcloud.liangjian.module.IUserModule
import com.qcloud.liangjian.ui.user.viewmodel.IAuditResultVM
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.LoadResBean

class AuditResultVMImpl : BaseViewModel(), IAuditResultVM {
    private val mModule = getModule(IUserModule::class.java)

    val auditInfoValue = MutableLiveData<AuditInfoBean>()

    override fun getData() {
        mModule.getAuditInfo().enqueue(object : ModuleCallback<BaseResponse<AuditInfoBean>>() {
            override fun onSuccess(t: BaseResponse<AuditInfoBean>) {
                // Null data is reported through errorValue with a fixed message, so this class
                // sets auditInfoValue only to non-null beans.
                if (t.data != null) {
                    auditInfoValue.value = t.data
                } else {
                    errorValue.value = LoadResBean.builder().isHandle(true).message("获取信息失败").build()
                }
            }

            override fun onError(status: Int, message: String) {
                // status is dropped, and the server message is passed through unchanged with
                // isHandle set to true.
                errorValue.value = LoadResBean.builder().isHandle(true).message(message).build()
            }
        })
    }
}
