/*
 * Fetches the service situation for one work order and hands it to the UI through LiveData. The
 * caller sets id and then calls loadData. A non-null payload lands in infoValue. A null payload or
 * a failed request is reported through the inherited errorValue, so an observer must watch both.
 */
package com.qcloud.liangjian.ui.device.viewmodel.impl

import androidx.lifecycle.MutableLiveData

import com.qcloud.liangjian.beans.ServerSituationBean
import com.qcloud.liangjian.module.IWorkOrderModule
import com.qcloud.liangjian.ui.device.viewmodel.ICheckSituationVM
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.LoadResBean

/**
 * 检修情况
 */
class CheckSituationVMImpl: BaseViewModel(), ICheckSituationVM {

    private val mModule = getModule(IWorkOrderModule::class.java)

    /**
     * Updated only when a response carries non-null data; setting value is allowed only on the
     * main thread.
     */
    val infoValue = MutableLiveData<ServerSituationBean>()

    /**
     * Read when loadData builds the request, so it must be assigned before that call.
     */
    var id = ""

    override fun loadData() {
        mModule.getServerSituation(id)
            .enqueue(object : ModuleCallback<BaseResponse<ServerSituationBean>>() {
                override fun onSuccess(t: BaseResponse<ServerSituationBean>) {
                    if (t.data != null) {
                        infoValue.value = t.data
                    } else {
                        errorValue.value = LoadResBean.builder()
                            .isHandle(true)
                            .message("哎呀，加载失败了")
                            .build()
                    }
                }

                override fun onError(status: Int, message: String) {
                    errorValue.value = LoadResBean.builder()
                        .isHandle(true)
                        .message(message)
                        .build()
                }
            })

    }

}
