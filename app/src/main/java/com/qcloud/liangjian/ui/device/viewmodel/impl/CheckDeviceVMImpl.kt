/*
 * Loads the devices of a work order and lets the caller change a car number on one of them.
 * loadData fetches a CheckDeviceInfoBean for workOrderId. It publishes the whole bean to infoValue
 * and its list to listDevice, or an error to errorValue. editCarNo sends the device id with the
 * same workOrderId and reports through editCarNoRes, so workOrderId must be set before either
 * call.
 */
package com.qcloud.liangjian.ui.device.viewmodel.impl

import androidx.lifecycle.MutableLiveData

import com.qcloud.liangjian.beans.CheckDeviceBean
import com.qcloud.liangjian.beans.CheckDeviceInfoBean
import com.qcloud.liangjian.module.IDeviceModule
import com.qcloud.liangjian.ui.device.viewmodel.ICheckDeviceVM
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.LoadResBean

import org.json.JSONObject

class CheckDeviceVMImpl : BaseViewModel(), ICheckDeviceVM {

    private val mModule: IDeviceModule = getModule(IDeviceModule::class.java)

    public val infoValue: MutableLiveData<CheckDeviceInfoBean> = MutableLiveData()
    public val listDevice: MutableLiveData<List<CheckDeviceBean>> = MutableLiveData()
    /**
     * isHandle true means the edit succeeded, and message then holds the new carNo rather than a
     * server text. isHandle false carries the error message.
     */
    public val editCarNoRes: MutableLiveData<LoadResBean> = MutableLiveData()

    public var workOrderId: String = ""

    override fun loadData() {
        mModule.getCheckDevice(workOrderId)
                .enqueue(object : ModuleCallback<BaseResponse<CheckDeviceInfoBean>>() {
                    override fun onSuccess(t: BaseResponse<CheckDeviceInfoBean>) {
                        if (t.data != null) {
                            // infoValue is set before listDevice, so observers of the list can
                            // already read the stored info.
                            infoValue.value = t.data
                            // A missing list becomes an empty one, so listDevice is still set when
                            // the bean has no list.
                            val list = t.data?.list ?: ArrayList()
                            listDevice.value = list
                        } else {
                            errorValue.value = LoadResBean.builder().isHandle(true).message("哎呀，加载失败了").build()
                        }
                    }

                    override fun onError(status: Int, message: String) {
                        errorValue.value = LoadResBean.builder().isHandle(true).message(message).build()
                    }

                })
    }

    override fun editCarNo(id: String, carNo: String) {
        mModule.editCarNo(id, workOrderId, carNo)
                .enqueue(object : ModuleCallback<BaseResponse<JSONObject>>() {
                    override fun onSuccess(t: BaseResponse<JSONObject>) {
                        // The response body is ignored; only the fact of success is reported.
                        editCarNoRes.value = LoadResBean.builder()
                                .isHandle(true)
                                .message(carNo)
                                .build()
                    }

                    override fun onError(status: Int, message: String) {
                        editCarNoRes.value = LoadResBean.builder()
                                .isHandle(false)
                                .message(message)
                                .build()
                    }

                })
    }
}
