/*
 * Fetches the work order counts and posts them to numValue. A response without data posts a fixed
 * failure message to errorValue, and a request error posts the server message, both with isHandle
 * true.
 */
package com.qcloud.liangjian.ui.order.viewmodel.impl

import androidx.lifecycle.MutableLiveData
import com.qcloud.liangjian.beans.WorkOrderNumBean
import com.qcloud.liangjian.module.IWorkOrderModule
import com.qcloud.liangjian.ui.order.viewmodel.IWorkOrderVM
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.LoadResBean

class WorkOrderVMImpl :BaseViewModel(), IWorkOrderVM {
    private val mModule = getModule(IWorkOrderModule::class.java)
    val numValue = MutableLiveData<WorkOrderNumBean>()
    override fun loadData() {
        mModule.getWorkOrderNum().enqueue(object :ModuleCallback<BaseResponse<WorkOrderNumBean>>(){
            override fun onSuccess(t: BaseResponse<WorkOrderNumBean>) {
                // On failure only errorValue is set, so observers of numValue keep the last
                // counts.
                if (t.data!=null){
                    numValue.value=t.data!!
                }else {
                    errorValue.value= LoadResBean.builder().isHandle(true).message("哎呀，加载失败了").build()
                }
            }

            override fun onError(status: Int, message: String) {
                errorValue.value= LoadResBean.builder().isHandle(true).message(message).build()
            }

        })
    }
}
