/*
 * Loads the recovered-device information for one id and splits it across two LiveData: the whole
 * bean goes to infoValue and its device list to listDevice. A null payload or a failed request
 * goes to the inherited errorValue instead, and neither LiveData is touched.
 */
package com.qcloud.liangjian.ui.device.viewmodel.impl

import androidx.lifecycle.MutableLiveData

import com.qcloud.liangjian.beans.RecoveryDeviceBean
import com.qcloud.liangjian.beans.RecoveryDeviceInfoBean
import com.qcloud.liangjian.module.IDeviceModule
import com.qcloud.liangjian.ui.device.viewmodel.IRecoveryDeviceVM
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.LoadResBean

/**
 *    回收的设备
 */
class RecoveryDeviceVMImpl: BaseViewModel(), IRecoveryDeviceVM {

    private val mModule = getModule(IDeviceModule::class.java)

    val infoValue = MutableLiveData<RecoveryDeviceInfoBean>()

    /**
     * Set in the same callback, right after infoValue, so both observers receive data from the
     * same response.
     */
    val listDevice = MutableLiveData<List<RecoveryDeviceBean>>()

    var id: String = ""

    override fun loadData() {
        mModule.getRecoveryDevice(id)
            .enqueue(object : ModuleCallback<BaseResponse<RecoveryDeviceInfoBean>>() {
                override fun onSuccess(t: BaseResponse<RecoveryDeviceInfoBean>) {
                    if (t.data != null) {
                        infoValue.value = t.data
                        // The list inside the bean may still be null, so it falls back to an empty
                        // list; observers receive an empty list rather than null.
                        listDevice.value = t.data?.list?: ArrayList()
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
