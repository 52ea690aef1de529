/*
 * Backs an order list filtered by status: it loads pages of 20 orders, fetches cancel reasons, and
 * cancels or confirms receipt of an order chosen by id. The status field filters the list and must
 * be set before loadData runs; pageNo carries paging state between calls. Unlike the detail view
 * model, the order id is passed into each action, so one instance can act on any row of the list.
 * Results reach observers through per-action LiveData fields, while list failures go to
 * errorValue.
 */
package com.qcloud.liangjian.ui.mall.viewmodel.impl

import androidx.lifecycle.MutableLiveData
import com.qcloud.liangjian.beans.OrderBean
import com.qcloud.liangjian.module.IMallModule
import com.qcloud.liangjian.ui.mall.viewmodel.IOrderInfoVM
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.beans.PageBean
import com.qcloud.qclib.beans.ReturnDataBean
import org.json.JSONObject

class OrderInfoVMImpl : BaseViewModel(), IOrderInfoVM {

    private val mModule: IMallModule = getModule(IMallModule::class.java)

    /**
     * Status code sent with every list request; changing it takes effect on the next loadData
     * call, and a refresh is needed to start again from page 1.
     */
    var status = 0
    val listValue = MutableLiveData<PageBean<OrderBean>>()
    val listCancelReason = MutableLiveData<PageBean<String>>()
    val cancelRes = MutableLiveData<LoadResBean>()
    val confirmRes = MutableLiveData<LoadResBean>()
    /**
     * The 1-based page number last requested; a refresh resets it to 1 and a load-more increments
     * it.
     */
    private var pageNo = 1

    /**
     * Paging works as on the after-sales list. pageNo advances before the call and is stepped back
     * when a load-more fails.
     */
    override fun loadData(isPush: Boolean) {
        if (!isPush) {
            pageNo++
        } else {
            pageNo = 1
        }
        // Snapshot of the requested page, sent to the server and compared in both failure branches
        // so that a newer request's pageNo is not undone.
        val page = pageNo
        mModule.listOrder(page, 20, status)
            .enqueue(object : ModuleCallback<BaseResponse<ReturnDataBean<OrderBean>>>() {
                override fun onSuccess(t: BaseResponse<ReturnDataBean<OrderBean>>) {
                    // A response without a list is handled as a failure, not as an empty page: if
                    // a load-more of page 4 returns no list, pageNo falls back to 3 and a generic
                    // load-failed message is published.
                    if (t.data?.list != null) {
                        listValue.value = PageBean.builder<OrderBean>()
                            .isFirstPage(isPush)
                            .noMore(t.data?.noMoreData(20) ?: true)
                            .list(t.data?.list ?: ArrayList())
                            .build()
                    } else {
                        // Same rollback rule as onError below, so a retry of load-more asks for
                        // the same page again.
                        if (!isPush && pageNo == page) pageNo--
                        errorValue.setValue(
                            LoadResBean.builder()
                                .isHandle(isPush)
                                .message("哎呀，加载失败了")
                                .build()
                        )
                    }
                }

                override fun onError(status: Int, message: String) {
                    // Here the status parameter is the error code and shadows the view model's
                    // status field inside this callback.
                    if (!isPush && pageNo == page) pageNo--
                    errorValue.setValue(LoadResBean.builder().isHandle(isPush).message(message).build())
                }
            })
    }

    /**
     * Same behaviour as in the detail view model: success sets isFirstPage true with the list,
     * failure sets isFirstPage false with no list.
     */
    override fun loadCancelReason() {
        mModule.loadCancelReason()
            .enqueue(object : ModuleCallback<BaseResponse<ReturnDataBean<String>>>() {
                override fun onSuccess(t: BaseResponse<ReturnDataBean<String>>) {
                    listCancelReason.value = PageBean.builder<String>()
                        .isFirstPage(true)
                        .list(t.data?.list ?: ArrayList())
                        .build()
                }

                override fun onError(status: Int, message: String) {
                    listCancelReason.value = PageBean.builder<String>()
                        .isFirstPage(false)
                        .build()
                }
            })
    }

    /**
     * Takes the id explicitly because this list holds many orders; both outcomes go to cancelRes.
     */
    override fun cancelOrder(id: String, reason: String) {
        mModule.cancelOrder(id, reason).enqueue(object : ModuleCallback<BaseResponse<JSONObject>>() {
            override fun onSuccess(t: BaseResponse<JSONObject>) {
                cancelRes.value =
                    LoadResBean.builder()
                        .isHandle(true)
                        .message("取消订单成功")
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
     * Uses the given id; the outcome goes to confirmRes, with a fixed message on success or the
     * server's message on failure.
     */
    override fun confirmReceive(id: String) {
        mModule.confirmReceive(id).enqueue(object : ModuleCallback<BaseResponse<JSONObject>>() {
            override fun onSuccess(t: BaseResponse<JSONObject>) {
                confirmRes.value =
                    LoadResBean.builder()
                        .isHandle(true)
                        .message("确认收货成功")
                        .build()
            }

            override fun onError(status: Int, message: String) {
                confirmRes.value =
                    LoadResBean.builder()
                        .isHandle(false)
                        .message(message)
                        .build()
            }
        })
    }
}
