/*
 * Backs an address edit screen by sending area, save and delete requests through the user module
 * and publishing each result to its own LiveData. Area loading reports failures as a plain string
 * in areaError. Saving reports success and failure through the inherited toastValue and publishes
 * the returned id. Deletion reports both outcomes through deleteAddress, with isHandle telling
 * them apart.
 */
package com.qcloud.liangjian.ui.mall.viewmodel.impl

import androidx.lifecycle.MutableLiveData

import com.qcloud.liangjian.beans.AddAddressResBean
import com.qcloud.liangjian.beans.AreaBean
import com.qcloud.liangjian.module.IUserModule
import com.qcloud.liangjian.ui.mall.viewmodel.IEditAddressVM
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.beans.ReturnDataBean

import org.json.JSONObject

class EditAddressVMImpl : BaseViewModel(), IEditAddressVM {

    private val mModule = getModule(IUserModule::class.java)

    val listArea = MutableLiveData<List<AreaBean>>()
    val areaError = MutableLiveData<String>()
    val addAddressRes = MutableLiveData<String>()
    val deleteAddress = MutableLiveData<LoadResBean>()

    override fun loadArea() {
        mModule.loadArea().enqueue(object : ModuleCallback<BaseResponse<ReturnDataBean<AreaBean>>>() {
            override fun onSuccess(t: BaseResponse<ReturnDataBean<AreaBean>>) {
                // Both a null and an empty list fall through to the fixed failure message, so
                // listArea never receives an empty list.
                if (t.data?.list != null && !t.data!!.list.isNullOrEmpty()) {
                    listArea.value = t.data!!.list!!
                } else {
                    areaError.value = "加载区域信息失败"
                }

            }

            override fun onError(status: Int, message: String) {
                areaError.value = message
            }
        })
    }

    override fun save(id: String, name: String, mobile: String, province: AreaBean,
                      city: AreaBean, district: AreaBean, address: String, isDefault: Int) {
        mModule.saveAddress(id, name, mobile, province, city,
                district, address, isDefault).enqueue(object : ModuleCallback<BaseResponse<AddAddressResBean>>() {
            override fun onSuccess(t: BaseResponse<AddAddressResBean>) {
                // A response without data still counts as success: addAddressRes gets an empty
                // string and the success toast is still shown.
                addAddressRes.value = t.data?.id ?: ""
                toastValue.value = "地址保存成功"
            }

            override fun onError(status: Int, message: String) {
                toastValue.value = message
            }
        })
    }

    override fun delete(id: String) {
        mModule.deleteAddress(id).enqueue(object : ModuleCallback<BaseResponse<JSONObject>>() {
            override fun onSuccess(t: BaseResponse<JSONObject>) {
                deleteAddress.value = LoadResBean.builder().isHandle(true).message("删除地址成功").build()
            }

            override fun onError(status: Int, message: String) {
                // isHandle false marks the failed delete, so observers can tell it apart from the
                // success value set above.
                deleteAddress.value = LoadResBean.builder().isHandle(false).message(message).build()
            }
        })
    }
}
