/*
 * Loads the message list 20 items per page and posts each page to listValue, or an error to
 * getErrorValue(). The only shared state is pageNo. A refresh (isPush) resets it to 1. Any other
 * call advances it before the request, and a failed load-more rolls it back so the next attempt
 * retries the same page.
 */
package com.qcloud.liangjian.ui.main.viewmodel.impl

import androidx.lifecycle.MutableLiveData
import com.qcloud.liangjian.beans.MessageBean
import com.qcloud.liangjian.module.IUserModule
import com.qcloud.liangjian.ui.main.viewmodel.IMessageVM
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.beans.PageBean
import com.qcloud.qclib.beans.ReturnDataBean

class MessageVMImpl: BaseViewModel(),IMessageVM{
    private val mModule: IUserModule = getModule(IUserModule::class.java)

    val listValue = MutableLiveData<PageBean<MessageBean>>()
    /**
     * Last requested page number; starts at 1.
     */
    private var pageNo = 1

    override fun loadData(isPush:Boolean) {
        pageNo = if(isPush) 1 else pageNo + 1
        // Captures this request's page so a late callback can't roll back a newer request. For
        // example, pages 3 then 4 are requested; when 3 fails late, pageNo is 4, not 3, and stays
        // unchanged.
        val page = pageNo
        mModule.listMessage(pageNo,20).enqueue(object :
            ModuleCallback<BaseResponse<ReturnDataBean<MessageBean>>>() {
            override fun onError(status: Int, message: String) {
                // A refresh needs no rollback because pageNo is already 1. isHandle carries isPush
                // so the view can tell refresh errors from load-more errors.
                if (!isPush && pageNo == page) pageNo--
                getErrorValue().value =LoadResBean.builder().isHandle(isPush).message(message).build()
            }

            override fun onSuccess(t: BaseResponse<ReturnDataBean<MessageBean>>) {
                if(t.data?.list!=null){
                    // noMore comes from noMoreData(20) and defaults to true when data is null.
                    listValue.value = PageBean.builder<MessageBean>().isFirstPage(isPush)
                        .noMore(t.data?.noMoreData(20)?:true)
                        .list(t.data?.list?:ArrayList()).build()
                }else{
                    // A success without a list is handled like a failure, including the rollback.
                    if (!isPush && pageNo == page) pageNo--
                    getErrorValue().value = LoadResBean.builder().isHandle(isPush).message("哎呀，加载失败了").build()
                }
            }
        })
    }
}
