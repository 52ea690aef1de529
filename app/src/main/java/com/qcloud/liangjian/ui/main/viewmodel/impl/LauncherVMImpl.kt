/*
 * Launch-screen view model that sends three independent requests through the user module.
 * checkNewVersion and loadUserInfo each post a LoadResBean to their own LiveData from the module
 * callback: isHandle is true on success and false on error. getServiceTel posts nothing and only
 * stores the returned phone number in shared preferences. The calls share no state, so they can
 * run in any order.
 */
package com.qcloud.liangjian.ui.main.viewmodel.impl

import androidx.lifecycle.MutableLiveData
import com.qcloud.liangjian.beans.ServiceTelBean
import com.qcloud.liangjian.beans.UserBean
import com.qcloud.liangjian.beans.VersionBean
import com.qcloud.liangjian.module.IUserModule
import com.qcloud.liangjian.ui.main.viewmodel.ILauncherVM
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.utils.SharedUtil

class LauncherVMImpl: BaseViewModel(),ILauncherVM{
    /**
     * Obtained from BaseViewModel's getModule and shared by all three requests.
     */
    private val mModule: IUserModule = getModule(IUserModule::class.java)

    /**
     * isHandle true means an update exists and message holds its url; false means no update or a
     * failed request, and only the message tells which.
     */
    val newVersion =  MutableLiveData<LoadResBean>()
    /***
     * 检测新版本
     */
    override fun checkNewVersion(version: Int) {
        mModule.checkVersion(version).enqueue(object :  ModuleCallback<BaseResponse<VersionBean>>() {
            override fun onSuccess(t: BaseResponse<VersionBean>) {
                // The version number isn't compared here; a non-null data.url alone signals an
                // update. For example, a response carrying a url yields isHandle true with that
                // url as the message.
                if(t.data?.url!=null){
                    newVersion.value =LoadResBean.builder().isHandle(true).message(t.data?.url?:"").build()
                }else{
                    newVersion.value =LoadResBean.builder().isHandle(false).message("未发现新版本").build()
                }
            }

            // Errors also give isHandle false, the same flag as "no new version", so observers
            // must read the message to distinguish them.
            override fun onError(status: Int, message: String) {
                newVersion.value =LoadResBean.builder().isHandle(false).message(message).build()
            }
        })
    }
    /**
     * Reports only success or failure; the returned UserBean is neither stored nor exposed by this
     * class.
     */
    val loadUserRes = MutableLiveData<LoadResBean>()
    /**
     * 加载用户信息
     */
    override fun loadUserInfo() {
        mModule.getUserInfo().enqueue(object : ModuleCallback<BaseResponse<UserBean>>(){
            override fun onSuccess(t: BaseResponse<UserBean>) {
                loadUserRes.value =LoadResBean.builder().isHandle(true).message("加载成功").build()
            }

            override fun onError(status: Int, message: String) {
                loadUserRes.value =LoadResBean.builder().isHandle(false).message(message).build()
            }
        })
    }

    /**
     * 获取客服电话
     */
    override fun getServiceTel() {
        mModule.getServiceTel().enqueue(object : ModuleCallback<BaseResponse<ServiceTelBean>>(){
            override fun onSuccess(t: BaseResponse<ServiceTelBean>) {
                // Stores under the key "contact_tel"; a null data or tel passes null to
                // writeString. Errors are ignored, so any number stored earlier stays.
                SharedUtil.writeString("contact_tel",t.data?.tel)
            }

            override fun onError(status: Int, message: String) {
            }
        })
    }
}
