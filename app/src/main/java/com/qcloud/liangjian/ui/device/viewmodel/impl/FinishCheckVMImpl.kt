/*
 * Drives the finish-inspection form: it uploads a signature image and submits the form. uploadSign
 * sends one local path through a FileModuleImpl created directly, and publishes the first returned
 * picture to addSignPicture. submit sends id, the remark, the signBillImages string and the offer
 * to finishServer, and reports the result in submitRes. The two calls share no state here, so
 * whatever signBillImages holds comes from the caller.
 */
package com.qcloud.liangjian.ui.device.viewmodel.impl

import androidx.lifecycle.MutableLiveData

import com.qcloud.liangjian.beans.UploadPicBean
import com.qcloud.liangjian.module.IFileModule
import com.qcloud.liangjian.module.IWorkOrderModule
import com.qcloud.liangjian.module.impl.FileModuleImpl
import com.qcloud.liangjian.ui.device.viewmodel.IFinishCheckVM
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.beans.ProgressBean
import com.qcloud.qclib.beans.ReturnDataBean
import com.qcloud.qclib.callback.UploadCallback

import org.json.JSONObject

import timber.log.Timber

/**
 * 完成检修
 */
class FinishCheckVMImpl: BaseViewModel(), IFinishCheckVM {

    private val mModule = getModule(IWorkOrderModule::class.java)

    private val fileModule: IFileModule = FileModuleImpl()

    val addSignPicture = MutableLiveData<UploadPicBean>()

    val submitRes = MutableLiveData<LoadResBean>()

    var id = ""

    /**
     * The accept, progress and complete events are only logged; the UI learns of the upload only
     * through addSignPicture or toastValue.
     */
    override fun uploadSign(path: String) {
        fileModule.uploadPicture(path, object : 
            UploadCallback<ReturnDataBean<UploadPicBean>>() {
            override fun onAccept(acceptStr: String) {
                Timber.e("onAccept: $acceptStr")
            }

            override fun onProgress(bean: ProgressBean) {
                Timber.e("total: ${bean.total}, progress: ${bean.progress}")
            }

            override fun onComplete(completeMsg: String) {
                Timber.e("onComplete: $completeMsg")
            }

            override fun onSuccess(t: ReturnDataBean<UploadPicBean>?) {
                val lis = t?.list
                // Only the first picture is used. An empty or missing list, for example a response
                // with list = [], is shown as an upload-error toast instead.
                if (!lis.isNullOrEmpty()) {
                    addSignPicture.value = lis[0]
                } else {
                    toastValue.value = "上传图片出错"
                }
            }

            // An upload error is both logged and shown to the user as a toast, and nothing is
            // posted to addSignPicture.
            override fun onError(message: String) {
                Timber.e(message)
                toastValue.value = message
            }
        })
    }

    override fun submit(remark: String, signBillImages: String, offer: Double) {
        // The empty strings and 0.0 are fixed positional arguments; only id, remark, offer and
        // signBillImages vary between calls.
        mModule.finishServer(id, "", remark, "", "",
            offer, 0.0, signBillImages)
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
