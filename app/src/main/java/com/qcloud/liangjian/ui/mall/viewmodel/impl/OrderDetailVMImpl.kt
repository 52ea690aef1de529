/*
 * Loads and acts on one order identified by the id field: it fetches the order's detail, fetches
 * the list of cancel reasons, cancels the order with a chosen reason, and confirms receipt. Each
 * request is enqueued, and its callback writes to its own LiveData; detail-load failures go to the
 * shared errorValue instead. Every order call reads id, so id must be assigned before any of them
 * runs.
 */
package com.qcloud.liangjian.ui.mall.viewmodel.impl

import androidx.lifecycle.MutableLiveData
import com.qcloud.liangjian.beans.OrderDetailBean
import com.qcloud.liangjian.module.IMallModule
import com.qcloud.liangjian.ui.mall.viewmodel.IOrderDetailVM
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.beans.PageBean
import com.qcloud.qclib.beans.ReturnDataBean
import org.json.JSONObject

class OrderDetailVMImpl : BaseViewModel(), IOrderDetailVM {

    private val mModule: IMallModule = getModule(IMallModule::class.java)

    /**
     * Receives a value only when the server returns a non-null order body.
     */
    val detailValue = MutableLiveData<OrderDetailBean>()
    /**
     * Its isFirstPage flag marks the outcome: true with the server's list on success, false with
     * no list on failure.
     */
    val listCancelReason = MutableLiveData<PageBean<String>>()
    val cancelRes = MutableLiveData<LoadResBean>()
    val confirmRes = MutableLiveData<LoadResBean>()
    /**
     * Starts empty, and loadData, cancelOrder and confirmReceive all send whatever value it holds
     * at call time.
     */
    var id = ""

    override fun loadData() {
        mModule.orderDetail(id).enqueue(object : ModuleCallback<BaseResponse<OrderDetailBean>>() {
            override fun onSuccess(t: BaseResponse<OrderDetailBean>) {
                // A successful response with no body is treated as a missing order and reported
                // through errorValue, the same channel as a failed request.
                if (t.data != null) {
                    detailValue.value = t.data!!
                } else {
                    errorValue.setValue(
                        LoadResBean.builder()
                            .isHandle(true)
                            .message("订单不存在")
                            .build()
                    )
                }
            }

            override fun onError(status: Int, message: String) {
                // Both failure paths here set isHandle true, unlike the list view models, where
                // isHandle follows the refresh flag.
                errorValue.setValue(
                    LoadResBean.builder()
                        .isHandle(true)
                        .message(message)
                        .build()
                )
            }
        })
    }

    /**
     * Does not depend on id; the same reason list is fetched for any order.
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
                    // No list is set on failure, so an observer should check isFirstPage before
                    // reading the list.
                    listCancelReason.value = PageBean.builder<String>()
                        .isFirstPage(false)
                        .build()
                }
            })
    }

    /**
     * Combines the stored id with the reason picked by the caller; success and failure both land
     * in cancelRes, distinguished by isHandle.
     */
    override fun cancelOrder(reason: String) {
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
     * Uses the stored id; the result goes to confirmRes, with isHandle false and the server's
     * message on failure.
     */
    override fun confirmReceive() {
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
