/*
 * Serves a work-order list filtered by status and loaded page by page, plus an engineer list and
 * four single-order requests: receive, grab, assign an engineer and start service. Every request
 * goes through the work-order module from getModule and is enqueued, and its callbacks write the
 * outcome into a LiveData that the screen observes. The only mutable state shared between calls is
 * pageNo. loadData moves it before the response arrives, and the list callbacks roll it back on a
 * failed load-more. List failures go to errorValue, which this class does not declare, while each
 * other request has its own result field.
 */
package com.qcloud.liangjian.ui.order.viewmodel.impl

import androidx.lifecycle.MutableLiveData

import com.qcloud.liangjian.beans.EngineerBean
import com.qcloud.liangjian.beans.WorkOrderBean
import com.qcloud.liangjian.module.IWorkOrderModule
import com.qcloud.liangjian.ui.order.viewmodel.IOrderListVM
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.beans.PageBean
import com.qcloud.qclib.beans.ReturnDataBean
import com.qcloud.qclib.utils.StringUtil

import org.json.JSONObject

/**
 * A paged work-order list plus single-order actions. Each action posts a LoadResBean whose
 * isHandle is true on success and false on error.
 */
class OrderListVMImpl : BaseViewModel(), IOrderListVM {

    private val mModule = getModule(IWorkOrderModule::class.java)
    /**
     * Starts at 1 and is incremented before the request, so a first call of loadData(false) asks
     * for page 2; the first load has to pass true to get page 1.
     */
    private var pageNo = 1

    val listValue = MutableLiveData<PageBean<WorkOrderBean>>()
    val listEngineer = MutableLiveData<List<EngineerBean>>()
    /**
     * Engineer-list failures are posted here instead of errorValue, keeping them apart from
     * list-loading errors.
     */
    val loadEngineerError = MutableLiveData<String>()
    /**
     * Each order action writes to its own result field, so an observer knows which request a
     * result belongs to.
     */
    val receiveRes = MutableLiveData<LoadResBean>()
    val grabRes = MutableLiveData<LoadResBean>()
    val sendEngineerRes = MutableLiveData<LoadResBean>()
    val startServerRes = MutableLiveData<LoadResBean>()


    /**
     * Sent as the first argument of list. Call loadData(true) after changing it so paging
     * restarts.
     */
    var status = 3

    override fun loadData(isPush: Boolean) {
        // isPush restarts at page 1; otherwise the next page is requested. For example, starting
        // at 1, two loadData(false) calls request pages 2 and 3. The counter moves before the
        // response arrives and steps back when a next page fails.
        pageNo = if (isPush) 1 else pageNo + 1
        // Captures the page this request asked for. A callback steps pageNo back only while it
        // still equals this value. For example, if pages 2 and 3 are requested and page 2 then
        // fails, pageNo is already 3, so it is left alone.
        val page = pageNo
        // The page size of 20 here is the same value that noMoreData is checked against below; the
        // two must change together.
        mModule.list(status, pageNo, 20)
                .enqueue(object :
                        ModuleCallback<BaseResponse<ReturnDataBean<WorkOrderBean>>>() {
                    override fun onSuccess(t: BaseResponse<ReturnDataBean<WorkOrderBean>>) {
                        if (t.data != null) {
                            // isFirstPage passes isPush through, so the observer can tell a
                            // refreshed first page from an appended one.
                            val pageBean = PageBean.builder<WorkOrderBean>()
                                    .isFirstPage(isPush)
                                    .noMore(t.data?.noMoreData(20) ?: true)
                                    .list(t.data?.list ?: arrayListOf())
                                    .build()
                            listValue.value = pageBean
                        } else {
                            // isHandle carries isPush here, so observers can tell a failed refresh
                            // from a failed load-more.
                            if (!isPush && pageNo == page) pageNo--
                            errorValue.value = LoadResBean.builder().isHandle(isPush)
                                    .message("哎呀，加载失败了").build()
                        }
                    }

                    override fun onError(status: Int, message: String) {
                        // A failed request rolls the page counter back under the same rule as a
                        // response with null data.
                        if (!isPush && pageNo == page) pageNo--
                        errorValue.value = LoadResBean.builder().isHandle(isPush)
                                .message(message).build()
                    }

                })
    }

    override fun loadEngineer() {
        mModule.getEngineer().enqueue(object :
                ModuleCallback<BaseResponse<ReturnDataBean<EngineerBean>?>>() {
            // The response body is read only for its list; the status argument of onError is
            // ignored everywhere in this class.
            override fun onSuccess(t: BaseResponse<ReturnDataBean<EngineerBean>?>) {
                // Only a null list counts as a failure; an empty list is posted as a valid result.
                if (t.data?.list != null) {
                    listEngineer.value = t.data?.list ?: arrayListOf()
                } else {
                    loadEngineerError.value = "哎呀，加载失败了"
                }
            }

            override fun onError(status: Int, message: String) {
                loadEngineerError.value = message
            }
        })
    }

    override fun receiveOrder(id: String?) {
        // A null id is sent as an empty string, so the request is still made rather than skipped.
        mModule.receiveOrder(id ?: "").enqueue(object :
                ModuleCallback<BaseResponse<JSONObject?>>() {
            override fun onSuccess(t: BaseResponse<JSONObject?>) {
                receiveRes.value = LoadResBean.builder()
                        .isHandle(true)
                        .message("接单成功")
                        .build()
            }

            override fun onError(status: Int, message: String) {
                receiveRes.value = LoadResBean.builder()
                        .isHandle(false)
                        .message(message)
                        .build()
            }
        })
    }

    override fun grabOrder(id: String?) {
        // As with receiveOrder, the response body is ignored, and only success or failure is
        // posted.
        mModule.grabOrder(id ?: "").enqueue(object : ModuleCallback<BaseResponse<JSONObject?>>() {
            override fun onSuccess(t: BaseResponse<JSONObject?>) {
                grabRes.value = LoadResBean.builder()
                        .isHandle(true)
                        .message("抢单成功")
                        .build()
            }

            override fun onError(status: Int, message: String) {
                // Any error whose message lacks "网络" is replaced by the fixed grab-lost message.
                // Messages containing it are shown unchanged.
                val msg = if (!StringUtil.contains(message, "网络"))
                    "被其他服务商抢啦，下次出手要快哦" else message
                grabRes.value = LoadResBean.builder()
                        .isHandle(false)
                        .message(msg)
                        .build()
            }
        })
    }

    override fun sendEngineer(id: String?, engineerId: String?) {
        // Both ids fall back to empty strings independently, so one missing id does not stop the
        // other from being sent.
        mModule.sendEngineer(id ?: "", engineerId ?: "").enqueue(object :
                ModuleCallback<BaseResponse<JSONObject?>>() {
            override fun onSuccess(t: BaseResponse<JSONObject?>) {
                sendEngineerRes.value = LoadResBean.builder()
                        .isHandle(true)
                        .message("分配工程师成功")
                        .build()
            }

            override fun onError(status: Int, message: String) {
                sendEngineerRes.value = LoadResBean.builder()
                        .isHandle(false)
                        .message(message)
                        .build()
            }

        })
    }

    override fun startServer(id: String?) {
        // On error, the module's message is passed on unchanged, unlike grabOrder, which can
        // replace it.
        mModule.startServer(id ?: "").enqueue(object :
                ModuleCallback<BaseResponse<JSONObject?>>() {
            override fun onSuccess(t: BaseResponse<JSONObject?>) {
                startServerRes.value = LoadResBean.builder()
                        .isHandle(true)
                        .message("开始服务成功")
                        .build()
            }

            override fun onError(status: Int, message: String) {
                startServerRes.value = LoadResBean.builder()
                        .isHandle(false)
                        .message(message)
                        .build()
            }

        })
    }


}
