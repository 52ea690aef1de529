package com.qcloud.liangjian.ui.user.viewmodel.impl

import androidx.lifecycle.MutableLiveData

import com.qcloud.liangjian.beans.AreaBean
import com.qcloud.liangjian.module.IUserModule
import com.qcloud.liangjian.ui.user.viewmodel.IServiceAreaVM
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.ReturnDataBean

class ServiceAreaVMImpl : BaseViewModel(), IServiceAreaVM {
    private val mModule = getModule(IUserModule::class.java)

    val listArea = MutableLiveData<List<AreaBean>>()
    val areaError = MutableLiveData<String>()

    override fun loadArea() {
        mModule.loadArea().enqueue(object : ModuleCallback<BaseResponse<ReturnDataBean<AreaBean>>>(){
            override fun onSuccess(t: BaseResponse<ReturnDataBean<AreaBean>>) {
                // An empty list is treated like missing data. areaError gets a fixed message and
                // listArea is left as it was.
                if (t.data?.list != null && t.data?.list!!.isNotEmpty())
                    listArea.value = t.data?.list!!
                else areaError.value = "加载区域信息失败"

            }

            override fun onError(status: Int, message: String) {
                // Server errors use the same areaError, so observers cannot tell them apart from
                // an empty result.
                areaError.value = message
            }

        })
    }
}
