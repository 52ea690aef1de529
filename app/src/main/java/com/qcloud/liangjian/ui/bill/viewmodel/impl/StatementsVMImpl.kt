/*
 * Pages through statement entries for one id and type, using the same flow as the bill list. A
 * push reload resets to page 1, and load-more advances one page. Each request asks for 20 items.
 * Results go to listValue as a PageBean, and a failure or missing list goes to errorValue with the
 * page counter rolled back.
 */
package com.qcloud.liangjian.ui.bill.viewmodel.impl

import androidx.lifecycle.MutableLiveData
import com.qcloud.liangjian.beans.BillStatementsBean
import com.qcloud.liangjian.module.IBillModule
import com.qcloud.liangjian.ui.bill.viewmodel.IStatementsVM
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.beans.PageBean
import com.qcloud.qclib.beans.ReturnDataBean

class StatementsVMImpl : BaseViewModel(), IStatementsVM {
    private val mModule = getModule(IBillModule::class.java)

    val listValue = MutableLiveData<PageBean<BillStatementsBean>>()

    var type = 0

    /**
     * Sent as the first argument of every listStatements request; assign it, together with type,
     * before loadData.
     */
    var id = ""

    private var pageNo = 1
    override fun loadData(isPush: Boolean) {
        pageNo = if (isPush) {
            1
        } else {
            pageNo + 1
        }
        // Lets a callback tell whether pageNo still matches its own request, so a stale failure
        // can't undo a newer page step.
        val page = pageNo
        mModule.listStatements(id, type, pageNo, 20).enqueue(object : ModuleCallback<BaseResponse<ReturnDataBean<BillStatementsBean>>>() {
            override fun onSuccess(t: BaseResponse<ReturnDataBean<BillStatementsBean>>) {
                if (t.data?.list != null) {
                    listValue.value = PageBean.builder<BillStatementsBean>()
                        .isFirstPage(isPush)
                        .noMore(t.data?.noMoreData(20) ?: true)
                        .list(t.data?.list ?: ArrayList())
                        .build()
                } else {
                    // Only load-more pages are rolled back, since a push always restarts from page
                    // 1 anyway.
                    if (!isPush && pageNo == page) pageNo--
                    errorValue.value = LoadResBean.builder()
                        .isHandle(isPush)
                        .message("哎呀，加载失败了")
                        .build()
                }
            }

            override fun onError(status: Int, message: String) {
                if (!isPush && pageNo == page) pageNo--
                errorValue.value = LoadResBean.builder()
                    .isHandle(isPush)
                    .message(message)
                    .build()
            }
        })
    }
}
