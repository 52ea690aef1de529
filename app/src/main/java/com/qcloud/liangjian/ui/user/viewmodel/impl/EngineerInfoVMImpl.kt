/*
 * Backs an engineer profile screen: it loads the current profile from the user module, uploads
 * three kinds of picture through a file module, and submits the edited profile. Results reach the
 * UI only through LiveData: engineerInfoValue, the three picture values and submitRes here, plus
 * errorValue and toastValue from BaseViewModel. The three upload methods share the same callback
 * logic and differ only in which LiveData receives the first returned picture. Nothing links
 * uploads to submit, so the caller must pass the image strings taken from the upload results into
 * submit itself.
 */
package com.qcloud.liangjian.ui.user.viewmodel.impl

import androidx.lifecycle.MutableLiveData
import com.qcloud.liangjian.beans.EngineerInfoBean
import com.qcloud.liangjian.beans.UploadPicBean
import com.qcloud.liangjian.module.IFileModule
import com.qcloud.liangjian.module.IUserModule
import com.qcloud.liangjian.module.impl.FileModuleImpl
import com.qcloud.liangjian.ui.user.viewmodel.IEngineerInfoVM
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.beans.ProgressBean
import com.qcloud.qclib.beans.ReturnDataBean
import com.qcloud.qclib.callback.UploadCallback
import org.json.JSONObject
import timber.log.Timber

class EngineerInfoVMImpl : BaseViewModel(), IEngineerInfoVM {
    /**
     * The user module comes from the base class's getModule, while the file module is built
     * directly here.
     */
    private val mModule = getModule(IUserModule::class.java)
    private val fileModule: IFileModule = FileModuleImpl()

    val engineerInfoValue = MutableLiveData<EngineerInfoBean>()
    val submitRes = MutableLiveData<LoadResBean>()
    val idCardMainValue = MutableLiveData<UploadPicBean>()
    val idCardBackValue = MutableLiveData<UploadPicBean>()
    val technologyValue = MutableLiveData<UploadPicBean>()

    override fun loadData() {
        mModule.getEngineerInfo()
            .enqueue(object : ModuleCallback<BaseResponse<EngineerInfoBean>>() {
                override fun onSuccess(t: BaseResponse<EngineerInfoBean>) {
                    if (null != t.data) {
                        // A success response with no data counts as a failure and is reported on
                        // errorValue, not engineerInfoValue.
                        engineerInfoValue.value = t.data!!
                    } else {
                        errorValue.value = LoadResBean.builder()
                            .isHandle(true).message("获取工程师资料失败").build()
                    }
                }

                override fun onError(status: Int, message: String) {
                    // Both the empty-data branch and network errors post isHandle true on
                    // errorValue, so observers cannot tell them apart by that flag.
                    errorValue.value = LoadResBean.builder().isHandle(true).message(message).build()
                }
            })
    }

    /**
     * Returns a new list holding exactly one default UploadPicBean and changes no LiveData.
     */
    override fun createEmptyTechnology(): MutableList<UploadPicBean> {
        val list = mutableListOf<UploadPicBean>()
        list.add(UploadPicBean())
        return list
    }

    override fun uploadIdCardMain(list: List<String>) {
        // Only onSuccess and onError change state; the accept, progress and complete callbacks
        // just log.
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
                // Only the first returned picture is kept, even when several paths were uploaded;
                // a null result or an empty list shows the upload error toast instead.
                if (null != t?.list && t.list!!.size > 0) {
                    idCardMainValue.value = t.list!![0]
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

    override fun uploadIdCardBack(list: List<String>) {
        // Same flow as uploadIdCardMain, but the first picture goes to idCardBackValue.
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
                if (null != t?.list && t.list!!.size > 0) {
                    idCardBackValue.value = t.list!![0]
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

    override fun uploadTechnology(list: List<String>) {
        // Same flow again, with the first picture going to technologyValue.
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
                if (null != t?.list && t.list!!.size > 0) {
                    technologyValue.value = t.list!![0]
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
     * The image arguments are sent as given; this method does not read the picture LiveData
     * values.
     */
    override fun submit(name: String, cardFrontImg: String, cardBackImg: String, professionalFile: String) {
        mModule.updateEngineerInfo(name, cardFrontImg, cardBackImg, professionalFile)
            .enqueue(object : ModuleCallback<BaseResponse<JSONObject>>() {
                override fun onSuccess(t: BaseResponse<JSONObject>) {
                    // The response body is ignored; any success posts isHandle true with a fixed
                    // message.
                    submitRes.value = LoadResBean.builder().isHandle(true).message("更新成功").build()
                }

                override fun onError(status: Int, message: String) {
                    // Failures post isHandle false on submitRes, so observers tell success from
                    // failure by that flag rather than by the message.
                    submitRes.value = LoadResBean.builder().isHandle(false).message(message).build()
                }
            })
    }
}
