/*
 * Lists the devices that can be exchanged for a given device within a work order, and performs the
 * exchange. Both calls read deviceId and workOrderId, so the caller sets them before calling
 * loadData or exchange. The list is published to listValue as a single, complete page. Load
 * failures go to the inherited errorValue, while every exchange outcome, success or failure, goes
 * to submitRes.
 */
package com.qcloud.liangjian.ui.device.viewmodel.impl

import androidx.lifecycle.MutableLiveData

import com.qcloud.liangjian.beans.RecoveryDeviceBean
import com.qcloud.liangjian.module.IDeviceModule
import com.qcloud.liangjian.ui.device.viewmodel.IExchangeDeviceVM
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.beans.PageBean
import com.qcloud.qclib.beans.ReturnDataBean

import org.json.JSONObject

/**
 * 选择回收的设备
 */
class ExchangeDeviceVMImpl: BaseViewModel(), IExchangeDeviceVM {

    private var mModule = getModule(IDeviceModule::class.java)

    /**
     * Always emitted as a first page with noMore set, because the whole list arrives in one
     * response and nothing here requests further pages.
     */
    val listValue = MutableLiveData<PageBean<RecoveryDeviceBean>>()

    val submitRes = MutableLiveData<LoadResBean>()

    var deviceId = ""

    var workOrderId = ""

    override fun loadData() {
        mModule.listExchangeDevice(deviceId, workOrderId)
            .enqueue(object : ModuleCallback<BaseResponse<ReturnDataBean<RecoveryDeviceBean>>>() {
                override fun onSuccess(t: BaseResponse<ReturnDataBean<RecoveryDeviceBean>>) {
                    // A response that has data but no list counts as a failure, the same as a
                    // response whose data is null.
                    if (t.data?.list != null) {
                        listValue.value = PageBean.builder<RecoveryDeviceBean>()
                            .isFirstPage(true)
                            .noMore(true)
                            .list(t.data?.list?: ArrayList())
                            .build()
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

    /**
     * changeId is the chosen replacement and is sent alongside the current deviceId and
     * workOrderId; the JSON body of a success is ignored.
     */
    override fun exchange(changeId: String) {
        mModule.exchangeDevice(deviceId, workOrderId, changeId)
            .enqueue(object : ModuleCallback<BaseResponse<JSONObject>>() {
                override fun onSuccess(t: BaseResponse<JSONObject>) {
                    submitRes.value = LoadResBean.builder()
                        .isHandle(true)
                        .message("更换成功")
                        .build()
                }

                // isHandle is false here and true on success, so an observer of submitRes can tell
                // the two outcomes apart.
                override fun onError(status: Int, message: String) {
                    submitRes.value = LoadResBean.builder()
                        .isHandle(false)
                        .message(message)
                        .build()
                }
            })
    }
}
