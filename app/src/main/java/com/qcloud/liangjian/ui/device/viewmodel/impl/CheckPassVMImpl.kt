/*
 * Backs a passed check result. Pictures are uploaded first, and then the result is submitted with
 * their images string. Upload results go to addPictureRes or toastValue. submit reports to
 * submitRes, where isHandle tells success from failure. id must be set before submit.
 */
package com.qcloud.liangjian.ui.device.viewmodel.impl

import androidx.lifecycle.MutableLiveData

import com.qcloud.liangjian.beans.UploadPicBean
import com.qcloud.liangjian.module.IDeviceModule
import com.qcloud.liangjian.module.IFileModule
import com.qcloud.liangjian.module.impl.FileModuleImpl
import com.qcloud.liangjian.ui.device.viewmodel.ICheckPassVM
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.beans.ProgressBean
import com.qcloud.qclib.beans.ReturnDataBean
import com.qcloud.qclib.callback.UploadCallback

import org.json.JSONObject

import timber.log.Timber

class CheckPassVMImpl : BaseViewModel(), ICheckPassVM {

    private val mModule: IDeviceModule = getModule(IDeviceModule::class.java)
    /**
     * Built directly, not through getModule like mModule.
     */
    private val fileModule: IFileModule = FileModuleImpl()

    /**
     * Typed as a read-only List, while CheckNoPassVMImpl publishes a MutableList.
     */
    public val addPictureRes: MutableLiveData<List<UploadPicBean>> = MutableLiveData()
    public val submitRes: MutableLiveData<LoadResBean> = MutableLiveData()

    public var id: String = ""

    override fun uploadPicture(list: List<String>) {

        // Only onSuccess and onError reach observers; the other callbacks just log.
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
                // A null response or a null list shows a fixed toast and keeps the last picture
                // list.
                if (t?.list != null) {
                    addPictureRes.value = t.list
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

    override fun submit(gpsNo: String, remarks: String, images: String) {
        // Sends 1 as the second argument, 0 for the handling method, an empty remark type and 0
        // for isOwn. Only id, gpsNo, remarks and images vary.
        mModule.submitCheck(id, 1, 0, gpsNo, remarks, images, "", 0)
                .enqueue(object : ModuleCallback<BaseResponse<JSONObject>>() {
                    override fun onSuccess(t: BaseResponse<JSONObject>) {
                        // Fixed success text with isHandle true; on error, the server message with
                        // isHandle false.
                        submitRes.value = LoadResBean.builder().isHandle(true).message("提交成功").build()
                    }

                    override fun onError(status: Int, message: String) {
                        submitRes.value = LoadResBean.builder().isHandle(false).message(message).build()
                    }

                })
    }
}
