/*
 * Loads the service record for the work order whose id is stored in id, so id must be set before
 * loadData. It posts the whole record to infoValue, its part list to listFittingValue and its
 * images to listRepairValue as upload-picture items. A null body or request error posts a message
 * to errorValue with isHandle set to true.
 */
package com.qcloud.liangjian.ui.order.viewmodel.impl

import androidx.lifecycle.MutableLiveData
import com.qcloud.liangjian.beans.FittingInfoBean
import com.qcloud.liangjian.beans.ServerSituationBean
import com.qcloud.liangjian.beans.UploadPicBean
import com.qcloud.liangjian.module.IWorkOrderModule
import com.qcloud.liangjian.ui.order.viewmodel.IServerSituationVM
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.utils.StringUtil

class ServerSituationVMImpl : BaseViewModel(), IServerSituationVM {
    private val mModule = getModule(IWorkOrderModule::class.java)

    val infoValue=MutableLiveData<ServerSituationBean>()
    val listRepairValue = MutableLiveData<List<UploadPicBean>>()
    val listFittingValue=MutableLiveData<List<FittingInfoBean>>()

    var id = ""

    override fun loadData() {
        mModule.getServerSituation(id)
            .enqueue(object : ModuleCallback<BaseResponse<ServerSituationBean>>() {
                override fun onSuccess(t: BaseResponse<ServerSituationBean>) {
                    if (t.data!=null){
                        infoValue.value=t.data!!
                        // A null partList is posted as an empty list.
                        listFittingValue.value=t.data?.partList?: ArrayList()
                        disposePicture(t.data!!)
                    }else {
                        errorValue.value=LoadResBean.builder().isHandle(true).message("哎呀，加载失败了").build()
                    }
                }

                override fun onError(status: Int, message: String) {
                    errorValue.value=LoadResBean.builder().isHandle(true).message(message).build()
                }

            })
    }


    /**
     * Turns each image entry into an UploadPicBean with its url and marks it as video when format
     * is exactly "mp4" or "MP4"; other casings such as "Mp4" count as images. A null imagesList
     * posts an empty list, which clears any images shown before.
     */
    private fun disposePicture(bean: ServerSituationBean){
        val list:MutableList<UploadPicBean> = java.util.ArrayList()
        bean.imagesList?.let {
            bean.imagesList?.forEach {
                val b=UploadPicBean()
                b.setUrl(it.url)
                b.setVideo(StringUtil.isEquals(it.format,"mp4") || StringUtil.isEquals(it.format,"MP4"))
                list.add(b)
            }
        }
        listRepairValue.value=list

    }
}
