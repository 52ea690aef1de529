/*
 * Backs a request to make the current user an engineer. Three upload methods each send a list of
 * picture paths in one uploadPictures call and keep only the first returned picture in their own
 * LiveData. submit passes three strings to setMyselfToEngineer and reports the result in
 * submitRes. createEmptyTechnology gives the view a one-element starting list. Upload failures go
 * to the inherited toastValue, while a submit failure goes to submitRes with isHandle false.
 */
package com.qcloud.liangjian.ui.user.viewmodel.impl

import androidx.lifecycle.MutableLiveData

import com.qcloud.liangjian.beans.UploadPicBean
import com.qcloud.liangjian.module.IFileModule
import com.qcloud.liangjian.module.IUserModule
import com.qcloud.liangjian.module.impl.FileModuleImpl
import com.qcloud.liangjian.ui.user.viewmodel.IToEngineerVM
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.beans.ProgressBean
import com.qcloud.qclib.beans.ReturnDataBean
import com.qcloud.qclib.callback.UploadCallback

import org.json.JSONObject

import timber.log.Timber

class ToEngineerVMImpl : BaseViewModel(), IToEngineerVM {
    private val mModule = getModule(IUserModule::class.java)
    /**
     * Constructed directly rather than obtained through getModule; the three upload methods share
     * it.
     */
    private val fileModule: IFileModule = FileModuleImpl()

    val submitRes = MutableLiveData<LoadResBean>()
    val idCardMainValue = MutableLiveData<UploadPicBean>()
    val idCardBackValue = MutableLiveData<UploadPicBean>()
    /**
     * Like the two ID card fields, this holds only the first picture of its latest upload.
     */
    val technologyValue = MutableLiveData<UploadPicBean>()

    /**
     * Builds a fresh mutable list holding one default UploadPicBean, so the caller starts with
     * size 1 rather than an empty list.
     */
    override fun createEmptyTechnology(): MutableList<UploadPicBean> {
        val res = mutableListOf<UploadPicBean>()
        res.add(UploadPicBean())
        return res
    }

    /**
     * The whole list is sent in one call. If the server returns three pictures for three paths,
     * only the first reaches idCardMainValue.
     */
    override fun uploadIdCardMain(list: List<String>) {
        fileModule.uploadPictures(list, object : UploadCallback<ReturnDataBean<UploadPicBean>>() {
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
                // A null response, null list or empty list all produce the fixed error toast
                // instead.
                if (t?.list != null && t.list!!.size > 0)
                    idCardMainValue.value = t.list!![0]
                else toastValue.value = "上传图片出错"
            }

            override fun onError(message: String) {
                Timber.e(message)
                // The error is logged and also surfaced to the user.
                toastValue.value = message
            }

        })
    }

    /**
     * Same flow as uploadIdCardMain, publishing to idCardBackValue.
     */
    override fun uploadIdCardBack(list: List<String>) {
        fileModule.uploadPictures(list, object : UploadCallback<ReturnDataBean<UploadPicBean>>() {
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
                if (t?.list != null && t.list!!.size > 0)
                    idCardBackValue.value = t.list!![0]
                else toastValue.value = "上传图片出错"
            }

            override fun onError(message: String) {
                Timber.e(message)
                toastValue.value = message
            }

        })
    }

    /**
     * Same flow, publishing to technologyValue; a multi-picture upload still keeps only its first
     * result here.
     */
    override fun uploadTechnology(list: List<String>) {
        fileModule.uploadPictures(list, object : UploadCallback<ReturnDataBean<UploadPicBean>>() {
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
                if (t?.list != null && t.list!!.size > 0)
                    technologyValue.value = t.list!![0]
                else toastValue.value = "上传图片出错"
            }

            override fun onError(message: String) {
                Timber.e(message)
                toastValue.value = message
            }

        })
    }

    /**
     * The three strings go to setMyselfToEngineer in order. No upload LiveData field is read, so
     * the caller must pass the uploaded values itself.
     */
    override fun submit(cardFrontImg: String, cardBackImg: String, professionalFile: String) {
        mModule.setMyselfToEngineer(cardFrontImg, cardBackImg, professionalFile).enqueue(object :
            ModuleCallback<BaseResponse<JSONObject>>() {
            // Success ignores the JSONObject payload and sets isHandle true with a fixed message.
            override fun onSuccess(t: BaseResponse<JSONObject>) {
                submitRes.value = LoadResBean.builder()
                    .isHandle(true)
                    .message("操作成功")
                    .build()
            }

            // Failure sets isHandle false and passes the server message on; the status code is not
            // kept.
            override fun onError(status: Int, message: String) {
                submitRes.value = LoadResBean.builder()
                    .isHandle(false)
                    .message(message)
                    .build()
            }

        })
    }
}
