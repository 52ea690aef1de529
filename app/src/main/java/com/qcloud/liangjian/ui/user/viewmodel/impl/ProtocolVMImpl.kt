/*
 * Fetches the registration agreement text and hands it to the view through the inherited
 * errorValue, using isHandle to tell the outcomes apart.
 */
package com.qcloud.liangjian.ui.user.viewmodel.impl

import com.qcloud.liangjian.beans.ProtocolBean
import com.qcloud.liangjian.module.IUserModule
import com.qcloud.liangjian.ui.user.viewmodel.IProtocolVM
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.LoadResBean

class ProtocolVMImpl : BaseViewModel(), IProtocolVM {
    private val mModule = getModule(IUserModule::class.java)

    override fun getProtocol() {
        mModule.getProtocol().enqueue(object : ModuleCallback<BaseResponse<ProtocolBean>>() {
            override fun onSuccess(t: BaseResponse<ProtocolBean>) {
                // A present registrationProtocol is delivered as the message with isHandle true; a
                // missing one or a failed request gives isHandle false with an error text, so
                // observers must read the flag rather than treat every errorValue as an error.
                if (t.data?.registrationProtocol != null) {
                    errorValue.value = LoadResBean.builder().isHandle(true).message(t.data?.registrationProtocol ?: "").build()
                } else {
                    errorValue.value = LoadResBean.builder().isHandle(false).message("获取协议出错").build()
                }
            }

            override fun onError(status: Int, message: String) {
                errorValue.value = LoadResBean.builder().isHandle(false).message(message).build()
            }
        })
    }
}
