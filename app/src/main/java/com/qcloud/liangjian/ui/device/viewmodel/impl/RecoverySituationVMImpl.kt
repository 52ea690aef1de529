/*
 * Fetches the server-situation record for `id` through the work-order module and publishes it to
 * `infoValue`, or posts a handled error to `errorValue`. Set `id` before calling `loadData`; its
 * default is an empty string, which is passed through unchanged.
 */
package com.qcloud.liangjian.ui.device.viewmodel.impl

import androidx.lifecycle.MutableLiveData

import com.qcloud.liangjian.beans.ServerSituationBean
import com.qcloud.liangjian.module.IWorkOrderModule
import com.qcloud.liangjian.ui.device.viewmodel.IRecoverySituationVM
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.LoadResBean

class RecoverySituationVMImpl : BaseViewModel(), IRecoverySituationVM {
    val infoValue = MutableLiveData<ServerSituationBean>()

    var id: String = ""

    private val mModule = getModule(IWorkOrderModule::class.java)

    override fun loadData() {
        mModule.getServerSituation(id).enqueue(object :
            ModuleCallback<BaseResponse<ServerSituationBean>>() {
            override fun onSuccess(t: BaseResponse<ServerSituationBean>) {
                // A success response whose data is null is still treated as a failure with a fixed
                // message, so this callback sets `infoValue` only with non-null data.
                if (t.data != null) {
                    infoValue.value = t.data
                } else {
                    errorValue.value =
                        LoadResBean.builder().isHandle(true).message("哎呀，加载失败了").build()
                }
            }

            // Request errors are also marked as handled, so observers show them as an error state,
            // using the callback's message.
            override fun onError(status: Int, message: String) {
                errorValue.value = LoadResBean.builder().isHandle(true).message(message).build()
            }
        })
    }
}
