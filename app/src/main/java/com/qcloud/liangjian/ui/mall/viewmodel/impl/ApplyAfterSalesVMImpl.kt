/*
 * Backs an after-sales request screen with three separate flows, each reporting through its own
 * LiveData: uploading picture paths through the file module into listPicture, fetching the
 * selectable reasons into listAfterSalesReason, and posting the request into applyRes. Upload
 * failures go to the inherited toastValue instead. The flows share no state, so they can run in
 * any order. submit takes the images as one string, so turning listPicture into that string is
 * left to the caller.
 */
package com.qcloud.liangjian.ui.mall.viewmodel.impl

import androidx.lifecycle.MutableLiveData

import com.qcloud.liangjian.beans.UploadPicBean
import com.qcloud.liangjian.module.IFileModule
import com.qcloud.liangjian.module.IMallModule
import com.qcloud.liangjian.module.impl.FileModuleImpl
import com.qcloud.liangjian.ui.mall.viewmodel.IApplyAfterSalesVM
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.beans.PageBean
import com.qcloud.qclib.beans.ProgressBean
import com.qcloud.qclib.beans.ReturnDataBean
import com.qcloud.qclib.callback.UploadCallback

import org.json.JSONObject

import timber.log.Timber

class ApplyAfterSalesVMImpl : BaseViewModel(), IApplyAfterSalesVM {
    private val fileModule: IFileModule = FileModuleImpl()
    private val mModule: IMallModule = getModule(IMallModule::class.java)

    /**
     * Replaced as a whole by the server's returned list after each successful upload call, not
     * appended to.
     */
    val listPicture = MutableLiveData<MutableList<UploadPicBean>>()
    val listAfterSalesReason = MutableLiveData<PageBean<String>>()
    val applyRes = MutableLiveData<LoadResBean>()

    override fun uploadPictures(list: MutableList<String>) {
        fileModule.uploadPictures(list, object : UploadCallback<ReturnDataBean<UploadPicBean>>() {
            // Accept, progress and completion events only log; observers learn the outcome only
            // from onSuccess or onError.
            override fun onAccept(acceptStr: String) {
                Timber.e("onAccept: $acceptStr")
            }

            override fun onProgress(bean: ProgressBean) {
                Timber.e("total: ${bean.total}, progress: ${bean.progress}")
            }

            override fun onComplete(completeMsg: String) {
                Timber.e("onComplete: $completeMsg")
            }

            // A response without a list counts as a failure and is shown as a toast, and
            // listPicture keeps its previous value.
            override fun onSuccess(t: ReturnDataBean<UploadPicBean>?) {
                if (t?.list != null) {
                    listPicture.value = t.list!!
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


    override fun loadAfterSalesReason() {
        mModule.loadAfterSalesReason().enqueue(object :
            ModuleCallback<BaseResponse<ReturnDataBean<String>>>() {
            override fun onSuccess(t: BaseResponse<ReturnDataBean<String>>) {
                // Missing data or a missing list yields an empty first page rather than an error,
                // so the screen can still render an empty reason list.
                listAfterSalesReason.value = PageBean.builder<String>()
                    .isFirstPage(true)
                    .list(t.data?.list ?: mutableListOf())
                    .build()
            }

            override fun onError(status: Int, message: String) {
                // Failure is signalled by isFirstPage false with no list set, which is how
                // observers tell it apart from success.
                listAfterSalesReason.value = PageBean.builder<String>()
                    .isFirstPage(false)
                    .build()
            }
        })
    }

    override fun submit(
        orderId: String,
        number: Int,
        reason: String,
        content: String,
        images: String
    ) {
        mModule.applyAfterSales(orderId, number, reason, content, images)
            .enqueue(object : ModuleCallback<BaseResponse<JSONObject>>() {
                override fun onSuccess(t: BaseResponse<JSONObject>) {
                    // isHandle true marks success with a fixed message, while onError passes the
                    // server's message with isHandle false.
                    applyRes.value = LoadResBean.builder()
                        .isHandle(true)
                        .message("申请成功")
                        .build()
                }

                override fun onError(status: Int, message: String) {
                    applyRes.value = LoadResBean.builder()
                        .isHandle(false)
                        .message(message)
                        .build()
                }
            })
    }
}
