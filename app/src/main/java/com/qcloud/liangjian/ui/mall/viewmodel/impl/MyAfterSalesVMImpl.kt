/*
 * Backs an after-sales list screen by loading pages of 20 records through the mall module and
 * sending cancel and delete requests for single records. Every request is enqueued, and its
 * callback publishes the outcome to a LiveData field, so observers see results only after the call
 * returns. Paging state lives in pageNo across successive loadData calls, and pageNo starts at 1,
 * so the first call should be a refresh: a load-more first would ask for page 2.
 */
package com.qcloud.liangjian.ui.mall.viewmodel.impl

import androidx.lifecycle.MutableLiveData
import com.qcloud.liangjian.beans.AfterSalesBean
import com.qcloud.liangjian.module.IMallModule
import com.qcloud.liangjian.ui.mall.viewmodel.IMyAfterSalesVM
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.beans.PageBean
import com.qcloud.qclib.beans.ReturnDataBean
import org.json.JSONObject

class MyAfterSalesVMImpl : BaseViewModel(), IMyAfterSalesVM {

    /**
     * Fetched once when the view model is built, and used by the list, cancel and delete requests.
     */
    private val mModule: IMallModule = getModule(IMallModule::class.java)

    /**
     * Each emission is one page of results, not the whole accumulated list.
     */
    val listValue = MutableLiveData<PageBean<AfterSalesBean>>()
    /**
     * cancelRes and deleteRes carry isHandle true with a fixed success message, or isHandle false
     * with the server's message on failure.
     */
    val cancelRes = MutableLiveData<LoadResBean>()
    val deleteRes = MutableLiveData<LoadResBean>()
    /**
     * The 1-based page number last requested.
     */
    private var pageNo = 1
    /**
     * isPush true restarts at page 1, and false moves to the next page. pageNo changes before the
     * request is sent and is stepped back when a next page fails.
     */
    override fun loadData(isPush: Boolean) {
        if (!isPush) {
            pageNo++
        } else {
            pageNo = 1
        }
        // Snapshot of the page this call asks for, so the error callback can tell whether a later
        // call has already moved pageNo.
        val page = pageNo
        mModule.listAfterSales(pageNo, 20).enqueue(object :
            ModuleCallback<BaseResponse<ReturnDataBean<AfterSalesBean>>>() {
            override fun onSuccess(t: BaseResponse<ReturnDataBean<AfterSalesBean>>) {
                // A missing data body counts as the last page with an empty list, so the observer
                // still gets a page rather than nothing.
                listValue.value = PageBean.builder<AfterSalesBean>()
                    .isFirstPage(isPush)
                    .noMore(t.data?.noMoreData(20) ?: true)
                    .list(t.data?.list ?: ArrayList())
                    .build()
            }

            override fun onError(status: Int, message: String) {
                // Rolls back only a failed load-more that is still the latest request: if page 3
                // fails after a refresh has reset pageNo to 1, pageNo stays at 1.
                if (!isPush && pageNo == page) pageNo--
                errorValue.setValue(
                    LoadResBean.builder()
                        .isHandle(isPush)
                        .message(message)
                        .build()
                )
            }
        })
    }

    /**
     * The id is passed straight to the module, and every outcome goes to cancelRes rather than
     * errorValue.
     */
    override fun cancel(id: String) {
        mModule.cancelAfterSales(id).enqueue(object : ModuleCallback<BaseResponse<JSONObject>>() {
            override fun onSuccess(t: BaseResponse<JSONObject>) {
                cancelRes.value =
                    LoadResBean.builder()
                        .isHandle(true)
                        .message("取消成功")
                        .build()
            }

            override fun onError(status: Int, message: String) {
                cancelRes.value =
                    LoadResBean.builder()
                        .isHandle(false)
                        .message(message)
                        .build()
            }
        })
    }

    /**
     * Mirrors cancel, but reports to deleteRes.
     */
    override fun delete(id: String) {
        mModule.deleteAfterSales(id).enqueue(object : ModuleCallback<BaseResponse<JSONObject>>() {
            override fun onSuccess(t: BaseResponse<JSONObject>) {
                deleteRes.value =
                    LoadResBean.builder()
                        .isHandle(true)
                        .message("删除成功")
                        .build()
            }

            override fun onError(status: Int, message: String) {
                deleteRes.value =
                    LoadResBean.builder()
                        .isHandle(false)
                        .message(message)
                        .build()
            }
        })
    }
}
