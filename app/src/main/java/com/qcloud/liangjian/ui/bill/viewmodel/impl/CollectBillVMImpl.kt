/*
 * Fetches collect-bill pages for the current type, twenty per request, and publishes them through
 * listValue. Failures are reported to errorValue with the server message, or with a generic
 * message when the list is missing. pageNo carries over between calls: isPush true starts again at
 * 1, and false asks for the page after the last one requested. type is read when each request is
 * sent.
 */
package com.qcloud.liangjian.ui.bill.viewmodel.impl

import androidx.lifecycle.MutableLiveData

import com.qcloud.liangjian.beans.BillBean
import com.qcloud.liangjian.module.IBillModule
import com.qcloud.liangjian.ui.bill.viewmodel.ICollectBillVM
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.beans.PageBean
import com.qcloud.qclib.beans.ReturnDataBean

class CollectBillVMImpl : BaseViewModel(), ICollectBillVM {
    private val mModule = getModule(IBillModule::class.java)

    val listValue = MutableLiveData<PageBean<BillBean>>()

    private var pageNo = 1

    var type = 0

    override fun loadData(isPush: Boolean) {
        // The page number advances before the request and is stepped back if a next-page load
        // fails.
        pageNo = if (isPush) 1 else pageNo + 1
        // The page is captured here so the rollback below only fires if no newer call has changed
        // pageNo since. For example, a load of page 5 that fails after a refresh has already reset
        // pageNo to 1 leaves it at 1.
        val page = pageNo

        // The page size 20 here has to match noMoreData(20) below, or the no-more flag would be
        // computed against the wrong size.
        mModule.list(0, type, pageNo, 20).enqueue(object : ModuleCallback<BaseResponse<ReturnDataBean<BillBean>>>() {
            override fun onSuccess(t: BaseResponse<ReturnDataBean<BillBean>>) {
                // A present but empty list is still published, so the view receives an empty page
                // rather than an error.
                if (t.data?.list != null) {
                    listValue.value = PageBean.builder<BillBean>()
                        .isFirstPage(isPush)
                        .noMore(t.data?.noMoreData(20) ?: true)
                        .list(t.data?.list ?: mutableListOf())
                        .build()
                } else {
                    if (!isPush && pageNo == page) pageNo--
                    errorValue.value = LoadResBean.builder()
                        .isHandle(isPush)
                        .message("哎呀，加载失败了")
                        .build()
                }
            }

            override fun onError(status: Int, message: String) {
                // Server errors take the same rollback and report path as a missing list, except
                // that they carry the server message.
                if (!isPush && pageNo == page) pageNo--
                errorValue.value = LoadResBean.builder()
                    .isHandle(isPush)
                    .message(message)
                    .build()
            }
        })
    }
}
