/*
 * Handles the recovery completion form: several local images are uploaded in one batch, then the
 * form is submitted. uploadPicture passes all paths to FileModuleImpl.uploadPictures and publishes
 * the returned list to listPicture. submit calls finishServer with id, content, images and offer,
 * and reports the outcome in submitRes. Upload problems surface only as toastValue messages, while
 * submit errors arrive in submitRes with isHandle false.
 */
package com.qcloud.liangjian.ui.device.viewmodel.impl

import androidx.lifecycle.MutableLiveData

import com.qcloud.liangjian.beans.UploadPicBean
import com.qcloud.liangjian.module.IFileModule
import com.qcloud.liangjian.module.IWorkOrderModule
import com.qcloud.liangjian.module.impl.FileModuleImpl
import com.qcloud.liangjian.ui.device.viewmodel.IFinishRecoveryVM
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
 *    完结工单回收提交
 */
class FinishRecoveryVMImpl: BaseViewModel(), IFinishRecoveryVM {

    private val mModule = getModule(IWorkOrderModule::class.java)

    private val fileModule: IFileModule = FileModuleImpl()

    /**
     * Replaced as a whole on each successful upload rather than appended to, so a second batch
     * replaces the first for observers.
     */
    val listPicture = MutableLiveData<List<UploadPicBean>>()

    val submitRes = MutableLiveData<LoadResBean>()

    var id = ""

    override fun uploadPicture(list: List<String>) {

        fileModule.uploadPictures(
            list, object : UploadCallback<ReturnDataBean<UploadPicBean>>() {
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
                    // Unlike the signature upload in FinishCheckVMImpl, only null counts as a
                    // failure here; an empty list is published as it is.
                    if (lis != null) {
                        listPicture.value = lis
                    } else {
                        toastValue.value = "上传图片出错"
                    }
                }

                override fun onError(message: String) {
                    Timber.e(message)
                    toastValue.value = message
                }
            })

    }

    override fun submit(content: String, images: String, offer: Double) {
        // Uses the same finishServer argument layout as FinishCheckVMImpl.submit: content and
        // images fill the slots that remark and signBillImages fill there, and the empty strings
        // and 0.0 stay fixed.
        mModule.finishServer(id, "", content, "", "",
            offer, 0.0, images)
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
