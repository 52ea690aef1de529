/*
 * Loads the recovery details of one device and submits the recovery result for it. Both calls are
 * keyed on deviceId, which the caller sets first. Details go to infoValue and load failures to the
 * inherited errorValue. The submission outcome goes to submitRes, with isHandle true on success
 * and false on failure.
 */
package com.qcloud.liangjian.ui.device.viewmodel.impl

import androidx.lifecycle.MutableLiveData

import com.qcloud.liangjian.beans.RecoveryDetailBean
import com.qcloud.liangjian.module.IDeviceModule
import com.qcloud.liangjian.ui.device.viewmodel.IRecoveryDetailVM
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.LoadResBean

import org.json.JSONObject

/**
 *    完结工单回收
 */
class RecoveryDetailVMImpl: BaseViewModel(), IRecoveryDetailVM {

    private val mModule = getModule(IDeviceModule::class.java)

    val infoValue = MutableLiveData<RecoveryDetailBean>()

    val submitRes = MutableLiveData<LoadResBean>()

    var deviceId: String = ""

    /**
     * A response whose data is null is treated like a failed request and reported with a fixed
     * failure message.
     */
    override fun loadData() {
        mModule.getRecoveryDetail(deviceId)
            .enqueue(object : ModuleCallback<BaseResponse<RecoveryDetailBean>>() {
                override fun onSuccess(t: BaseResponse<RecoveryDetailBean>) {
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

    /**
     * fittingFull and remarks are passed through unchecked. The success body is ignored, and only
     * a fixed success message is published.
     */
    override fun submit(fittingFull: Int, remarks: String) {
        mModule.submitRecovery(deviceId, fittingFull, remarks)
            .enqueue(object : ModuleCallback<BaseResponse<JSONObject>>() {
                override fun onSuccess(t: BaseResponse<JSONObject>) {
                    submitRes.value = LoadResBean.builder()
                        .isHandle(true)
                        .message("提交成功")
                        .build()
                }

                override fun onError(status: Int, message: String) {
                    submitRes.value = LoadResBean.builder()
                        .isHandle(false)
                        .message(message)
                        .build()
                }
            })
    }

}
