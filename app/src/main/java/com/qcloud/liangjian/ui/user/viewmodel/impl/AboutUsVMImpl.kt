/*
 * Asks the user module whether the server returns an update url for the given version number, and
 * reports the outcome through newVersion instead of a return value. isHandle is true only when a
 * url came back, and that url becomes the message. In every other case isHandle is false and the
 * message is either a fixed text or the error text.
 */
package com.qcloud.liangjian.ui.user.viewmodel.impl

import androidx.lifecycle.MutableLiveData
import com.qcloud.liangjian.beans.VersionBean
import com.qcloud.liangjian.module.IUserModule
import com.qcloud.liangjian.ui.user.viewmodel.IAboutUsVM
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.LoadResBean

class AboutUsVMImpl : BaseViewModel(), IAboutUsVM {
    private val mModule = getModule(IUserModule::class.java)

    /**
     * When isHandle is true, message holds the update url; when it is false, message holds the
     * fixed no-update text or the error message.
     */
    val newVersion = MutableLiveData<LoadResBean>()

    override fun checkNewVersion(version: Int) {
        mModule.checkVersion(version)
                .enqueue(object : ModuleCallback<BaseResponse<VersionBean>>() {
                    override fun onSuccess(t: BaseResponse<VersionBean>) {
                        // A response with null data or a null url counts as no update, not as an
                        // error.
                        if (t.data?.url != null) {
                            newVersion.value = LoadResBean.builder().isHandle(true).message(t.data?.url
                                    ?: "").build()
                        } else {
                            newVersion.value = LoadResBean.builder().isHandle(false).message("未发现新版本").build()
                        }
                    }

                    // status is dropped; only the message is passed on to observers.
                    override fun onError(status: Int, message: String) {
                        newVersion.value = LoadResBean.builder().isHandle(false).message(message).build()
                    }
                })
    }
}
