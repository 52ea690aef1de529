/*
 * Drives the add-engineer form. Each method starts one asynchronous request and posts the outcome
 * to a LiveData that the screen observes, so nothing is returned. Picture code, SMS code and
 * submit go through the user module and wrap results in LoadResBean, where isHandle marks success.
 * The three image uploads go through a directly built file module; they publish only the first
 * uploaded picture and send failures to the inherited toastValue. Submit takes plain strings from
 * the caller, and this class keeps no link between the uploaded beans and what is submitted.
 */
package com.qcloud.liangjian.ui.user.viewmodel.impl

import androidx.lifecycle.MutableLiveData
import com.qcloud.liangjian.beans.GetCodeBean
import com.qcloud.liangjian.beans.PicCodeBean
import com.qcloud.liangjian.beans.UploadPicBean
import com.qcloud.liangjian.module.IFileModule
import com.qcloud.liangjian.module.IUserModule
import com.qcloud.liangjian.module.impl.FileModuleImpl
import com.qcloud.liangjian.ui.user.viewmodel.IAddEngineerVM
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.beans.ProgressBean
import com.qcloud.qclib.beans.ReturnDataBean
import com.qcloud.qclib.callback.UploadCallback
import org.json.JSONObject
import timber.log.Timber

class AddEngineerVMImpl : BaseViewModel(), IAddEngineerVM {
    /**
     * Obtained through the base class lookup, while fileModule is constructed directly.
     */
    private val mModule = getModule(IUserModule::class.java)
    private val fileModule: IFileModule = FileModuleImpl()

    /**
     * On success, message carries the picture-code image value; on failure, it carries the error
     * text.
     */
    val refreshPicCode = MutableLiveData<LoadResBean>()
    /**
     * On success, the message quotes the mobile number the code was sent to.
     */
    val getCodeRes = MutableLiveData<LoadResBean>()
    val submitRes = MutableLiveData<LoadResBean>()

    /**
     * Each holds the first bean returned by the matching upload, and a later upload of the same
     * kind replaces it.
     */
    val idCardMainValue = MutableLiveData<UploadPicBean>()
    val idCardBackValue = MutableLiveData<UploadPicBean>()
    val technologyValue = MutableLiveData<UploadPicBean>()

    /**
     * If the response has no image, refreshPicCode gets an empty message with isHandle still true.
     */
    override fun getPicCode() {
        mModule.getPicCode()
                .enqueue(object : ModuleCallback<BaseResponse<PicCodeBean>>() {
                    override fun onSuccess(t: BaseResponse<PicCodeBean>) {
                        refreshPicCode.value = LoadResBean.builder().isHandle(true)
                                .message(t.data?.vcodeImage ?: "").build()
                    }

                    override fun onError(status: Int, message: String) {
                        refreshPicCode.value =
                            LoadResBean.builder().isHandle(false).message(message).build()
                    }
                })
    }

    /**
     * The response body is ignored, and any success is reported as a sent message that embeds the
     * mobile argument.
     */
    override fun getCode(mobile: String, picCode: String) {
        mModule.getCode(mobile, picCode)
                .enqueue(object : ModuleCallback<BaseResponse<GetCodeBean>>() {
                    override fun onSuccess(t: BaseResponse<GetCodeBean>) {
                        getCodeRes.value = LoadResBean.builder().isHandle(true).message("短信验证码已发送到手机$mobile").build()
                    }

                    override fun onError(status: Int, message: String) {
                        getCodeRes.value = LoadResBean.builder().isHandle(false).message(message).build()
                    }
                })
    }

    /**
     * Returns a new list holding exactly one default UploadPicBean.
     */
    override fun createEmptyTechnology(): List<UploadPicBean> {
        val list = arrayListOf<UploadPicBean>()
        list.add(UploadPicBean())
        return list
    }

    /**
     * Sends all paths in one upload call but keeps only element 0 of the returned list; an empty
     * or missing list shows a fixed toast instead.
     */
    override fun uploadIdCardMain(list: List<String>) {
        fileModule.uploadPictures(list, object : UploadCallback<ReturnDataBean<UploadPicBean>>() {
            // Accept, progress and complete events are only logged at error level and change no
            // state.
            override fun onAccept(acceptStr: String) {
                Timber.e("onAccept: $acceptStr")
            }

            override fun onProgress(bean: ProgressBean) {
                Timber.e("total: ${bean.total}, progress: ${bean.progress}")
            }

            override fun onComplete(completeMsg: String) {
                Timber.e("onComplete: $completeMsg")
            }

            // t may be null; the null-safe check covers both a null result and a null list before
            // the !! reads.
            override fun onSuccess(t: ReturnDataBean<UploadPicBean>?) {
                if (t?.list != null && t.list!!.size > 0) {
                    idCardMainValue.value = t.list!![0]
                } else {
                    toastValue.value = "上传图片出错"
                }
            }

            // Failure text goes straight to the toast, and idCardMainValue keeps whatever bean it
            // held before.
            override fun onError(message: String) {
                Timber.e(message)
                toastValue.value = message
            }
        })
    }

    /**
     * Same flow as uploadIdCardMain, but the first bean is published to idCardBackValue.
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
                if (t?.list != null && t.list!!.size > 0) {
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

    /**
     * Same flow again, publishing only to technologyValue, so an upload of several technology
     * pictures still keeps one bean.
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
                if (t?.list != null && t.list!!.size > 0) {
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
     * All six strings go to the module unchecked, and success posts a fixed message whatever the
     * JSONObject body holds.
     */
    override fun submit(name: String, mobile: String, smsCode: String, cardFrontImg: String, cardBackImg: String, professionalFile: String) {
        mModule.addEngineer(name, mobile, smsCode, cardFrontImg, cardBackImg, professionalFile)
                .enqueue(object : ModuleCallback<BaseResponse<JSONObject>>() {
                    override fun onSuccess(t: BaseResponse<JSONObject>) {
                        submitRes.value = LoadResBean.builder().isHandle(true).message("添加成功").build()
                    }

                    // status is discarded; only the message reaches submitRes.
                    override fun onError(status: Int, message: String) {
                        submitRes.value = LoadResBean.builder().isHandle(false).message(message).build()
                    }
                })
    }
}
