/*
 * Backs the finish-service screen: it uploads repair, fitting and signature pictures and a video
 * through the file module, loads maintenance plans and repair types through the work-order module,
 * and submits the completed order. Every call is asynchronous, and its callback writes the outcome
 * into one of the LiveData fields the screen observes. Upload failures surface through toastValue.
 * Load failures become empty lists, and a failed submit becomes a LoadResBean with isHandle false.
 * The id field must be assigned before submit, because it is sent as the order identifier.
 */
package com.qcloud.liangjian.ui.order.viewmodel.impl

import androidx.lifecycle.MutableLiveData

import com.qcloud.liangjian.beans.UpkeepPlanBean
import com.qcloud.liangjian.beans.UploadPicBean
import com.qcloud.liangjian.module.IFileModule
import com.qcloud.liangjian.module.IWorkOrderModule
import com.qcloud.liangjian.module.impl.FileModuleImpl
import com.qcloud.liangjian.ui.order.viewmodel.IFinishServerVM
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.beans.ProgressBean
import com.qcloud.qclib.beans.ReturnDataBean
import com.qcloud.qclib.callback.UploadCallback

import org.json.JSONObject

import timber.log.Timber

class FinishServerVMImpl : BaseViewModel(), IFinishServerVM {

    /**
     * Work-order requests use a module obtained from the base class lookup, while the file module
     * is constructed directly.
     */
    private val mModule = getModule(IWorkOrderModule::class.java)
    private val fileModule: IFileModule = FileModuleImpl()

    /**
     * Each upload LiveData holds only the latest server reply, so a new upload replaces the whole
     * list rather than appending to it.
     */
    val listRepairPicture = MutableLiveData<List<UploadPicBean>>()
    val addRepairVideo = MutableLiveData<UploadPicBean>()

    val listFittingPicture = MutableLiveData<List<UploadPicBean>>()

    val addSignPicture = MutableLiveData<UploadPicBean>()

    val listUpkeepPlan = MutableLiveData<List<UpkeepPlanBean>>()
    val listRepairType = MutableLiveData<List<String>>()

    val submitRes = MutableLiveData<LoadResBean>()

    var serverType = 1
    /**
     * This is the order identifier passed first to finishServer; it starts empty, so callers set
     * it before calling submit.
     */
    var id = ""

    /**
     * Uploads all given local paths in one request and publishes the returned list as the repair
     * pictures. A reply without a list shows a fixed error toast instead. The accept, progress and
     * complete callbacks only log.
     */
    override fun uploadRepair(list: MutableList<String>) {
        fileModule.uploadPictures(list, object :
                UploadCallback<ReturnDataBean<UploadPicBean>?>() {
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
                if (t?.list != null) {
                    listRepairPicture.value = t.list!!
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

    /**
     * Follows the same flow as uploadRepair but fills the fitting pictures, and a null list is
     * replaced by an empty one before the upload.
     */
    override fun uploadFitting(list: MutableList<String>?) {
        fileModule.uploadPictures(list ?: listOf(), object :
                UploadCallback<ReturnDataBean<UploadPicBean>?>() {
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
                if (t?.list != null) {
                    listFittingPicture.value = t.list!!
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

    /**
     * Only the first returned item becomes the signature, so an empty list is treated as an error
     * just like a missing one.
     */
    override fun uploadSign(list: MutableList<String>) {
        fileModule.uploadPictures(list, object :
                UploadCallback<ReturnDataBean<UploadPicBean>?>() {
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
                if (t?.list != null && t.list!!.isNotEmpty()) {
                    addSignPicture.value = t.list!![0]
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

    /**
     * A null path is sent as an empty string. As with the signature, only the first returned item
     * is kept, and a missing or empty list raises a fixed video error toast.
     */
    override fun uploadVideo(path: String?) {
        fileModule.uploadVideo(path ?: "", object : UploadCallback<ReturnDataBean<UploadPicBean>?>() {
            override fun onError(message: String) {
                Timber.e(message)
                toastValue.value = message
            }

            override fun onSuccess(t: ReturnDataBean<UploadPicBean>?) {
                if (t?.list != null && t.list!!.size > 0) {
                    addRepairVideo.value = t.list!![0]
                } else {
                    toastValue.value = "上传视频出错"
                }
            }

            override fun onAccept(acceptStr: String) {
                Timber.e("onAccept: $acceptStr")
            }

            override fun onProgress(bean: ProgressBean) {
                Timber.e("total: ${bean.total}, progress: ${bean.progress}")
            }

            override fun onComplete(completeMsg: String) {
                Timber.e("onComplete: $completeMsg")
            }
        })
    }

    /**
     * Loads the plans for the given id, with null sent as an empty string. On error the list is
     * set to empty and the message is dropped, so observers receive a value on every outcome.
     */
    override fun loadUpkeepPlan(upkeepPlanId: String?) {
        mModule.getUpkeepPlan(upkeepPlanId ?: "")
                .enqueue(object :
                        ModuleCallback<BaseResponse<ReturnDataBean<UpkeepPlanBean>?>>() {
                    override fun onSuccess(t: BaseResponse<ReturnDataBean<UpkeepPlanBean>?>) {
                        val list = t.data?.list ?: arrayListOf()
                        listUpkeepPlan.value = list
                    }

                    override fun onError(status: Int, message: String) {
                        listUpkeepPlan.value = arrayListOf()
                    }
                })
    }

    /**
     * Repair types are requested with the fixed argument 2. Success without data and any error
     * both yield an empty list.
     */
    override fun loadRepairType() {
        mModule.getRepairType(2)
                .enqueue(object :
                        ModuleCallback<BaseResponse<ReturnDataBean<String>?>>() {
                    override fun onSuccess(t: BaseResponse<ReturnDataBean<String>?>) {
                        val list = t.data?.list ?: arrayListOf()
                        listRepairType.value = list
                    }

                    override fun onError(status: Int, message: String) {
                        listRepairType.value = arrayListOf()
                    }
                })
    }

    /**
     * Sends the completion data for the order stored in id. Each nullable string argument becomes
     * an empty string before the call, while remark and both prices are passed unchanged.
     */
    override fun submit(remarkType: String?,
                        remark: String,
                        images: String?,
                        partJson: String?,
                        partPrice: Double,
                        laborPrice: Double,
                        signBillImages: String?
    ) {
        mModule.finishServer(id, remarkType ?: "", remark, images ?: "", partJson ?: "", partPrice,
                laborPrice, signBillImages ?: "")
                .enqueue(object : ModuleCallback<BaseResponse<JSONObject?>>() {
                    // Success is reported with isHandle true and a fixed message; the returned
                    // JSON body is not read.
                    override fun onSuccess(t: BaseResponse<JSONObject?>) {
                        submitRes.value = LoadResBean.builder()
                                .isHandle(true)
                                .message("提交成功")
                                .build()
                    }

                    // Failure carries the server message with isHandle false, so the screen tells
                    // success and failure apart by the flag.
                    override fun onError(status: Int, message: String) {
                        submitRes.value = LoadResBean.builder()
                                .isHandle(false)
                                .message(message)
                                .build()
                    }
                })
    }

}
