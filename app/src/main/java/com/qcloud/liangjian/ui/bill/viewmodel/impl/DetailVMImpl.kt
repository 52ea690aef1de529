/*
 * Fetches one bill's detail by id and turns it into five tabs, each given the same id and detail.
 * On success loadData publishes the detail to detailValue first and then rebuilds the tabs through
 * initData, so observers of detailValue see the new bill before listValue changes. initData also
 * accepts null, which produces the five tabs with no detail attached. Failures go to errorValue.
 */
package com.qcloud.liangjian.ui.bill.viewmodel.impl

import androidx.lifecycle.MutableLiveData

import com.qcloud.liangjian.beans.BillDetailBean
import com.qcloud.liangjian.beans.BillTabBean
import com.qcloud.liangjian.module.IBillModule
import com.qcloud.liangjian.ui.bill.viewmodel.IDetailVM
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.LoadResBean

class DetailVMImpl : BaseViewModel(), IDetailVM {
    private val mModule = getModule(IBillModule::class.java)

    val listValue = MutableLiveData<List<BillTabBean>>()
    val detailValue = MutableLiveData<BillDetailBean>()

    /**
     * Read when initData and loadData run, so it must be set before either is called.
     */
    var id: String = ""

    override fun initData(detail: BillDetailBean?) {
        val list = mutableListOf<BillTabBean>()

        val bean1 = BillTabBean()
        bean1.name = "基本信息"
        // Every tab gets the same id and detail; only the name tells them apart.
        bean1.id = id
        bean1.info = detail
        list.add(bean1)

        val bean2 = BillTabBean()
        bean2.name = "对账单"
        bean2.id = id
        bean2.info = detail
        list.add(bean2)

        val bean3 = BillTabBean()
        bean3.name = "增补"
        bean3.id = id
        bean3.info = detail
        list.add(bean3)

        val bean4 = BillTabBean()
        bean4.name = "扣款"
        bean4.id = id
        bean4.info = detail
        list.add(bean4)

        val bean5 = BillTabBean()
        bean5.name = "收款记录"
        bean5.id = id
        bean5.info = detail
        list.add(bean5)

        // Each call publishes a new five-tab list that replaces the previous one.
        listValue.value = list
    }

    override fun loadData() {
        mModule.detail(id).enqueue(object : ModuleCallback<BaseResponse<BillDetailBean>>() {
            override fun onSuccess(t: BaseResponse<BillDetailBean>) {
                if (t.data != null) {
                    // Publishing the detail before initData fixes the order observers see: detail
                    // first, then tabs.
                    detailValue.value = t.data!!

                    initData(t.data)
                } else {
                    // Both failure paths pass isHandle(true) whatever started the load, unlike the
                    // paged view models, which pass isPush.
                    errorValue.value = LoadResBean.builder()
                            .isHandle(true)
                            .message("哎呀，加载失败了")
                            .build()
                }

            }

            override fun onError(status: Int, message: String) {
                // A failed request leaves both detailValue and listValue unchanged.
                errorValue.value = LoadResBean.builder()
                        .isHandle(true)
                        .message(message)
                        .build()
            }
        })
    }
}
