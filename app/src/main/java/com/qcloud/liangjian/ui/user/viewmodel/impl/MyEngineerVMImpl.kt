/*
 * Loads the user's engineer list in one request and exposes it as a single complete page, plus a
 * flag telling whether any entry is marked isEngineer. updateStatus sends one engineer id and
 * reports success or the error text through updateRes. Load failures, including a response without
 * a list, go to the inherited errorValue instead of listValue.
 */
package com.qcloud.liangjian.ui.user.viewmodel.impl

import androidx.lifecycle.MutableLiveData

import com.qcloud.liangjian.beans.EngineerBean
import com.qcloud.liangjian.module.IUserModule
import com.qcloud.liangjian.ui.user.viewmodel.IMyEngineerVM
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.beans.PageBean
import com.qcloud.qclib.beans.ReturnDataBean

import org.json.JSONObject

class MyEngineerVMImpl : BaseViewModel(), IMyEngineerVM {
    private val mModule = getModule(IUserModule::class.java)
    val listValue = MutableLiveData<PageBean<EngineerBean>>()
    val isHasMyself = MutableLiveData<Boolean>()
    val updateRes = MutableLiveData<LoadResBean>()

    override fun loadData() {
        mModule.listEngineer().enqueue(object : ModuleCallback<BaseResponse<ReturnDataBean<EngineerBean>>>() {
            override fun onSuccess(t: BaseResponse<ReturnDataBean<EngineerBean>>) {
                if (t.data?.list != null) {
                    // The whole list arrives at once, so the page is marked both first and last
                    // and the view should not ask for more.
                    listValue.value = PageBean.builder<EngineerBean>()
                            .isFirstPage(true)
                            .noMore(true)
                            .list(t.data?.list ?: arrayListOf())
                            .build()
                    isHasMyself(t.data?.list ?: arrayListOf())
                } else {
                    // A null list is reported with isHandle true, the same flag the onError path
                    // uses.
                    errorValue.value = LoadResBean.builder().isHandle(true).message("哎呀，加载失败了").build()
                }
            }

            override fun onError(status: Int, message: String) {
                errorValue.value = LoadResBean.builder().isHandle(true).message(message).build()
            }
        })
    }

    override fun updateStatus(id: String) {
        mModule.updateEngineer(id).enqueue(object : ModuleCallback<BaseResponse<JSONObject>>() {
            override fun onSuccess(t: BaseResponse<JSONObject>) {
                // The response body is not read; any success yields a fixed message.
                updateRes.value = LoadResBean.builder()
                        .isHandle(true)
                        .message("操作成功")
                        .build()
            }

            override fun onError(status: Int, message: String) {
                updateRes.value = LoadResBean.builder()
                        .isHandle(false)
                        .message(message)
                        .build()
            }
        })
    }

    /**
     * Posts true when at least one entry has isEngineer set; an empty list gives false.
     */
    private fun isHasMyself(list: List<EngineerBean>) {
        isHasMyself.value = list.any { it.isEngineer }
    }
}
