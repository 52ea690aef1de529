/*
 * Loads the evaluation for work order id through the module and publishes it to infoValue. A
 * response without data, or a request error, goes to errorValue with isHandle true instead.
 */
package com.qcloud.liangjian.ui.order.viewmodel.impl

import androidx.lifecycle.MutableLiveData
import com.qcloud.liangjian.beans.EvaluationBean
import com.qcloud.liangjian.module.IWorkOrderModule
import com.qcloud.liangjian.ui.order.viewmodel.IEvaluationVM
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.LoadResBean

class EvaluationVMImpl : BaseViewModel(), IEvaluationVM {

    private val mModule: IWorkOrderModule = getModule(IWorkOrderModule::class.java)

    val infoValue = MutableLiveData<EvaluationBean>()

    /**
     * Must be set before loadData, which sends it unchanged; it stays empty until the caller
     * assigns it.
     */
    var id: String = ""

    override fun loadData() {
        mModule.getEvaluation(id).enqueue(object : ModuleCallback<BaseResponse<EvaluationBean>>() {
            override fun onSuccess(t: BaseResponse<EvaluationBean>) {
                if (t.data != null) {
                    infoValue.value = t.data
                } else {
                    errorValue.value = LoadResBean.builder().isHandle(true).message("哎呀，加载失败了").build()
                }
            }

            override fun onError(status: Int, message: String) {
                errorValue.value = LoadResBean.builder().isHandle(true).message(message).build()
            }
        })
    }
}
