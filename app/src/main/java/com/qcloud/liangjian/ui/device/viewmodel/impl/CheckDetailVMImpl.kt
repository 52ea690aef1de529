/*
 * Loads one check detail record by id and publishes it through LiveData. Callers set id, observe
 * detailValue and errorValue, then call loadData. Two cases land in errorValue with isHandle true.
 * A success with null data sends a fixed message, and a request failure sends the server's
 * message.
 */
package com.qcloud.liangjian.ui.device.viewmodel.impl

import androidx.lifecycle.MutableLiveData

import com.qcloud.liangjian.beans.CheckDetailBean
import com.qcloud.liangjian.module.IDeviceModule
import com.qcloud.liangjian.ui.device.viewmodel.ICheckDetailVM
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.LoadResBean

class CheckDetailVMImpl : BaseViewModel(), ICheckDetailVM {

    private val mModule: IDeviceModule = getModule(IDeviceModule::class.java)

    public val detailValue: MutableLiveData<CheckDetailBean> = MutableLiveData<CheckDetailBean>()

    /**
     * Must be assigned before loadData, which passes it unchanged to getCheckDetail.
     */
    public var id: String = ""

    override fun loadData() {
        mModule.getCheckDetail(id)
                .enqueue(object : ModuleCallback<BaseResponse<CheckDetailBean>>() {
                    override fun onSuccess(t: BaseResponse<CheckDetailBean>) {
                        if (t.data != null) {
                            detailValue.value = t.data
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
