/*
 * Backs a no-pass check result. The caller uploads pictures, may load repair type choices, and
 * then submits. Uploads go through a FileModuleImpl and end up in addPictureRes or toastValue.
 * Repair types come from the work order module and land in listRepairType. The submission goes to
 * submitCheck and reports through submitRes, so id must be set before submit.
 */
package com.qcloud.liangjian.ui.device.viewmodel.impl

import androidx.lifecycle.MutableLiveData

import com.qcloud.liangjian.beans.UploadPicBean
import com.qcloud.liangjian.module.IDeviceModule
import com.qcloud.liangjian.module.IFileModule
import com.qcloud.liangjian.module.IWorkOrderModule
import com.qcloud.liangjian.module.impl.FileModuleImpl
import com.qcloud.liangjian.ui.device.viewmodel.ICheckNoPassVM
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.beans.ProgressBean
import com.qcloud.qclib.beans.ReturnDataBean
import com.qcloud.qclib.callback.UploadCallback

import org.json.JSONObject

import timber.log.Timber

class CheckNoPassVMImpl : BaseViewModel(), ICheckNoPassVM {

    private val mModule: IDeviceModule = getModule(IDeviceModule::class.java)
    /**
     * Constructed directly rather than through getModule, unlike mModule.
     */
    private val fileModule: IFileModule = FileModuleImpl()

    public val addPictureRes: MutableLiveData<MutableList<UploadPicBean>> = MutableLiveData()
    public val listRepairType: MutableLiveData<List<String>> = MutableLiveData()
    public val submitRes: MutableLiveData<LoadResBean> = MutableLiveData()

    public var id: String = ""

    /**
     * 上传图片
     */
    override fun uploadPicture(list: List<String>) {

        // onAccept, onProgress and onComplete only log, so observers hear only from onSuccess and
        // onError.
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
                // A null response or a null list shows a fixed toast and leaves addPictureRes at
                // its previous value.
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

    override fun loadRepairType() {
        // Looked up on each call instead of being held in a field.
        val moduleWorkOrder = getModule(IWorkOrderModule::class.java)
        moduleWorkOrder.getRepairType(2)
                .enqueue(object : ModuleCallback<BaseResponse<ReturnDataBean<String>>>() {
                    override fun onSuccess(t: BaseResponse<ReturnDataBean<String>>) {
                        // A missing list and a failed request both publish an empty list.
                        // Observers therefore can't tell them apart, and the error message is
                        // dropped.
                        val listData = t.data?.list ?: ArrayList()
                        listRepairType.value = listData
                    }

                    override fun onError(status: Int, message: String) {
                        listRepairType.value = ArrayList()
                    }

                })
    }

    override fun submit(remarks: String, handleMethod: Int, images: String, remarkType: String, isOwn: Int) {
        // Passes 0 where CheckPassVMImpl passes 1, and an empty gpsNo. The caller's handleMethod,
        // remarkType and isOwn are sent as given.
        mModule.submitCheck(id, 0, handleMethod, "", remarks, images, remarkType, isOwn)
                .enqueue(object : ModuleCallback<BaseResponse<JSONObject>>() {
                    override fun onSuccess(t: BaseResponse<JSONObject>) {
                        // Success reports a fixed message with isHandle true; failure carries the
                        // server message with isHandle false.
                        submitRes.value = LoadResBean.builder().isHandle(true).message("提交成功").build()
                    }

                    override fun onError(status: Int, message: String) {
                        submitRes.value = LoadResBean.builder().isHandle(false).message(message).build()
                    }

                })
    }
}
