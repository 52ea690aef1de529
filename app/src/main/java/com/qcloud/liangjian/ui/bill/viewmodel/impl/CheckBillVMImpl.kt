/*
 * Loads statement pages for the current type, twenty per request, and publishes each one through
 * listValue, tagged as a first page or not. A failure builds a LoadResBean for errorValue instead.
 * pageNo is the only paging state and it carries over between calls, so callers use isPush true to
 * refresh and false to fetch the next page. type should be set before the first load.
 */
package com.qcloud.liangjian.ui.bill.viewmodel.impl

import androidx.lifecycle.MutableLiveData

import com.qcloud.liangjian.beans.BillStatementsBean
import com.qcloud.liangjian.module.IBillModule
import com.qcloud.liangjian.ui.bill.viewmodel.ICheckBillVM
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.beans.PageBean
import com.qcloud.qclib.beans.ReturnDataBean

class CheckBillVMImpl : BaseViewModel(), ICheckBillVM {
    private val mModule = getModule(IBillModule::class.java)

    val listValue = MutableLiveData<PageBean<BillStatementsBean>>()

    /**
     * This holds the last page requested, not the last page received, and it stays put on a
     * refresh failure.
     */
    private var pageNo = 1

    var type = 0

    override fun loadData(isPush: Boolean) {
        // The page number advances before the request and is stepped back if a next-page load
        // fails.
        pageNo = if (isPush) 1 else pageNo + 1
        // This keeps the page this request asked for, so that a late failure only rolls pageNo
        // back if no newer call has moved it. For example, pageNo 3 becomes 4 and the request
        // fails, so it goes back to 3. If a refresh set it to 1 in the meantime, it stays at 1.
        val page = pageNo

        // Page size 20 appears here and again in noMoreData(20); both must change together.
        mModule.listStatements("", type, pageNo, 20).enqueue(object : ModuleCallback<BaseResponse<ReturnDataBean<BillStatementsBean>>>() {
            override fun onSuccess(t: BaseResponse<ReturnDataBean<BillStatementsBean>>) {
                // Only a null list counts as a failure. An empty list is still published as a
                // page.
                if (t.data?.list != null) {
                    listValue.value = PageBean.builder<BillStatementsBean>()
                        .isFirstPage(isPush)
                        .noMore(t.data?.noMoreData(20) ?: true)
                        .list(t.data?.list ?: mutableListOf())
                        .build()
                } else {
                    // isHandle receives isPush, so a failed refresh and a failed next-page load
                    // are reported with different flags.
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
