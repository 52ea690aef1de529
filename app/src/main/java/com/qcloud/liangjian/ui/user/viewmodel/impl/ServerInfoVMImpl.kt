/*
 * Backs a server-information form. loadData fetches the existing record into serverInfoValue.
 * Three upload methods each send one picture file and publish the first returned picture to their
 * own LiveData. submit sends eight form strings and reports the outcome through submitRes. Every
 * request is asynchronous and answers only through its callback, so the view must observe these
 * LiveData fields rather than expect return values. Load and upload failures go to the inherited
 * errorValue and toastValue, while a submit failure goes to submitRes with isHandle false.
 */
package com.qcloud.liangjian.ui.user.viewmodel.impl

import androidx.lifecycle.MutableLiveData

import com.qcloud.liangjian.beans.ServerInfoBean
import com.qcloud.liangjian.beans.UploadPicBean
import com.qcloud.liangjian.module.IFileModule
import com.qcloud.liangjian.module.IUserModule
import com.qcloud.liangjian.module.impl.FileModuleImpl
import com.qcloud.liangjian.ui.user.viewmodel.IServerInfoVM
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.beans.ProgressBean
import com.qcloud.qclib.beans.ReturnDataBean
import com.qcloud.qclib.callback.UploadCallback

import org.json.JSONObject

import timber.log.Timber

class ServerInfoVMImpl : BaseViewModel(), IServerInfoVM {
    /**
     * User module obtained through the base class's getModule; it serves both the load request and
     * the submit request.
     */
    private val mModule = getModule(IUserModule::class.java)
    /**
     * File module is constructed directly here rather than obtained through getModule; all three
     * upload methods share it.
     */
    private val fileModule: IFileModule = FileModuleImpl()

    /**
     * Set only when a load returns a non-null data payload, so observers never receive null from
     * this field.
     */
    val serverInfoValue = MutableLiveData<ServerInfoBean>()
    /**
     * Each of these three picture fields holds the first entry returned by its own latest upload;
     * uploading again replaces the earlier value.
     */
    val idCardMainValue = MutableLiveData<UploadPicBean>()
    val idCardBackValue = MutableLiveData<UploadPicBean>()
    val qualificationValue = MutableLiveData<UploadPicBean>()
    /**
     * Carries the submit outcome: isHandle true with a fixed success message, or isHandle false
     * with the server's message.
     */
    val submitRes = MutableLiveData<LoadResBean>()

    override fun loadData() {
        mModule.getServerInfo().enqueue(object : ModuleCallback<BaseResponse<ServerInfoBean>>(){
            override fun onSuccess(t: BaseResponse<ServerInfoBean>) {
                // A successful response with null data is still treated as a failure, so the view
                // gets errorValue with a fixed message instead of an empty record.
                if (t.data != null) serverInfoValue.value = t.data!!
                else errorValue.value = LoadResBean.builder().isHandle(true).message("哎呀，加载失败了").build()
            }

            override fun onError(status: Int, message: String) {
                // A request error passes the server message through with isHandle true; the status
                // code is dropped.
                errorValue.value = LoadResBean.builder().isHandle(true).message(message).build()
            }

        })
    }

    /**
     * Sends the single file at path. The accept, progress and completion callbacks only log, and
     * the result lands in idCardMainValue or toastValue.
     */
    override fun uploadIdCardMain(path: String) {
        fileModule.uploadPicture(path, object: UploadCallback<ReturnDataBean<UploadPicBean>>(){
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
                // Only index 0 is used: a returned list of two pictures publishes just the first,
                // and a null response, null list or empty list all fall to the fixed error toast.
                if (t?.list != null && t.list!!.size > 0)
                    idCardMainValue.value = t.list!![0]
                else toastValue.value = "上传图片出错"
            }

            // Upload errors are logged and also shown to the user through toastValue.
            override fun onError(message: String) {
                Timber.e(message)
                toastValue.value = message
            }

        })
    }

    /**
     * Same flow as uploadIdCardMain, but the picture goes to idCardBackValue.
     */
    override fun uploadIdCardBack(path: String) {
        fileModule.uploadPicture(path, object: UploadCallback<ReturnDataBean<UploadPicBean>>(){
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
     * Same flow again, publishing to qualificationValue.
     */
    override fun uploadQualification(path: String) {
        fileModule.uploadPicture(path, object: UploadCallback<ReturnDataBean<UploadPicBean>>(){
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
                    qualificationValue.value = t.list!![0]
                else toastValue.value = "上传图片出错"
            }

            override fun onError(message: String) {
                Timber.e(message)
                toastValue.value = message
            }

        })
    }

    /**
     * Nothing here reads the three picture LiveData fields, so the caller must turn the uploaded
     * pictures into these strings itself.
     */
    override fun submit(
        realName: String,
        idCardNo: String,
        serviceProvision: String,
        employmentDate: String,
        areaCode: String,
        idCardMain: String,
        idCardBack: String,
        qualification: String
    ) {
        mModule.submitServerInfo(
            realName,
            idCardNo,
            serviceProvision,
            employmentDate,
            areaCode,
            idCardMain,
            idCardBack,
            qualification
        ).enqueue(object: ModuleCallback<BaseResponse<JSONObject>>(){
            // Any successful response counts as success, and the JSONObject payload is not read.
            override fun onSuccess(t: BaseResponse<JSONObject>) {
                submitRes.value = LoadResBean.builder()
                    .isHandle(true)
                    .message("提交成功，请耐心等待审核")
                    .build()
            }

            // A failure sets isHandle false with the server message, so observers of submitRes can
            // tell the two outcomes apart by that flag.
            override fun onError(status: Int, message: String) {
                submitRes.value = LoadResBean.builder()
                    .isHandle(false)
                    .message(message)
                    .build()
            }

        })
    }
}
