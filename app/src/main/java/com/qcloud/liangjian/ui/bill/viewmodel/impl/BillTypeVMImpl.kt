/*
 * Builds the three bill-type entries for the current type and publishes them through listValue.
 * The first entry is always the statement; the other two are payable entries when type is 1 and
 * receivable entries otherwise.
 */
package com.qcloud.liangjian.ui.bill.viewmodel.impl

import androidx.lifecycle.MutableLiveData

import com.qcloud.liangjian.beans.BillTypeBean
import com.qcloud.liangjian.ui.bill.viewmodel.IBillTypeVM
import com.qcloud.qclib.base.vm.BaseViewModel

class BillTypeVMImpl : BaseViewModel(), IBillTypeVM {
    val listValue = MutableLiveData<List<BillTypeBean>>()

    var type = 0

    override fun initData() {
        val list = mutableListOf<BillTypeBean>()

        //对账单
        val bean1 = BillTypeBean()
        // The first entry copies the field, while the other two get a fixed 1 or 0. With type 2,
        // for example, the entries carry 2, 0 and 0.
        bean1.type = type
        bean1.name = "对账单"
        list.add(bean1)

        // Only exactly 1 selects the payable pair; every other value falls through to receivable.
        if (type == 1) {
            //应付帐单
            val bean2 = BillTypeBean()
            bean2.type = 1
            bean2.name = "应付账单"
            list.add(bean2)

            //实付帐单
            val bean3 = BillTypeBean()
            bean3.type = 1
            bean3.name = "实付账单"
            list.add(bean3)
        } else {
            //应收帐单
            val bean2 = BillTypeBean()
            bean2.type = 0
            bean2.name = "应收账单"
            list.add(bean2)

            //实收帐单
            val bean3 = BillTypeBean()
            bean3.type = 0
            bean3.name = "实收账单"
            list.add(bean3)
        }
        listValue.value = list
    }
}
