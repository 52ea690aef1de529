/*
 * Loads the user's address list from IUserModule in one request and publishes it as a single
 * complete page. The page is marked as the first page with no more to load, so a list screen never
 * asks for further pages.
 */
package com.qcloud.liangjian.ui.mall.viewmodel.impl

import androidx.lifecycle.MutableLiveData

import com.qcloud.liangjian.beans.AddressBean
import com.qcloud.liangjian.module.IUserModule
import com.qcloud.liangjian.ui.mall.viewmodel.ISelectAddressVM
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.beans.PageBean
import com.qcloud.qclib.beans.ReturnDataBean

class SelectAddressVMImpl : BaseViewModel(), ISelectAddressVM {
    private val mModule = getModule(IUserModule::class.java)

    /**
     * Each successful load replaces the value with a fresh first page.
     */
    val listValue = MutableLiveData<PageBean<AddressBean>>()

    override fun loadData() {
        mModule.listAddress()
            .enqueue(object : ModuleCallback<BaseResponse<ReturnDataBean<AddressBean>>>() {
                override fun onSuccess(t: BaseResponse<ReturnDataBean<AddressBean>>) {

                    // Only a missing list counts as failure, reported to errorValue with
                    // isHandle(true). An empty but present list is still published as a normal
                    // page.
                    if (t.data?.list != null) {
                        listValue.value = PageBean.builder<AddressBean>()
                            .isFirstPage(true)
                            .noMore(true)
                            .list(t.data?.list ?: ArrayList())
                            .build()
                    } else {
                        errorValue.value = LoadResBean.builder()
                            .isHandle(true)
                            .message("哎呀，加载失败了")
                            .build()
                    }
                }

                override fun onError(status: Int, message: String) {
                    errorValue.value = LoadResBean.builder()
                        .isHandle(true)
                        .message(message)
                        .build()
                }
            })
    }
}
