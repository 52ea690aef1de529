/*
 * Loads bill lists one page at a time through the bill module and publishes them for observers.
 * loadData either restarts at page 1 (isPush true) or moves to the next page, then requests 20
 * items for the current type. A non-null list is wrapped in a PageBean and posted to listValue. A
 * missing list or an error posts a LoadResBean to errorValue and steps the page counter back.
 */
package com.qcloud.liangjian.ui.bill.viewmodel.impl

import androidx.lifecycle.MutableLiveData
import com.qcloud.liangjian.beans.BillBean
import com.qcloud.liangjian.module.IBillModule
import com.qcloud.liangjian.ui.bill.viewmodel.IRealBillVM
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.beans.PageBean
import com.qcloud.qclib.beans.ReturnDataBean

class RealBillVMImpl : BaseViewModel(), IRealBillVM {

    private val mModule = getModule(IBillModule::class.java)

    val listValue = MutableLiveData<PageBean<BillBean>>()

    /**
     * Sent with every list request, so set it before calling loadData.
     */
    var type = 0

    private var pageNo = 1

    override fun loadData(isPush: Boolean) {
        pageNo = if (isPush) {
            1
        } else {
            pageNo + 1
        }
        // Snapshot of the page being requested, so a late failure only rolls back pageNo if no
        // newer load has moved it. For example, if page 3 fails while pageNo is still 3, pageNo
        // drops to 2 and the next load asks for page 3 again.
        val page = pageNo
        mModule.list(1, type, pageNo, 20).enqueue(object : ModuleCallback<BaseResponse<ReturnDataBean<BillBean>>>() {
            override fun onSuccess(t: BaseResponse<ReturnDataBean<BillBean>>) {
                if (t.data?.list != null) {
                    listValue.value = PageBean.builder<BillBean>()
                        .isFirstPage(isPush)
                        .noMore(t.data?.noMoreData(20) ?: true)
                        .list(t.data?.list ?: ArrayList())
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
                if (!isPush && pageNo == page) pageNo--
                errorValue.value = LoadResBean.builder()
                    .isHandle(isPush)
                    .message(message)
                    .build()
            }
        })
    }
}
