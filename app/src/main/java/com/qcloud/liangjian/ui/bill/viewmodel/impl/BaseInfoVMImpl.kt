/*
 * Formats six money amounts from a BillBean into tag and value rows and publishes them through
 * infoValue. The type field only changes the wording of the last three labels, so it has to be set
 * before initContent is called.
 */
package com.qcloud.liangjian.ui.bill.viewmodel.impl

import androidx.lifecycle.MutableLiveData

import com.qcloud.liangjian.beans.BillBean
import com.qcloud.liangjian.beans.TagValueBean
import com.qcloud.liangjian.ui.bill.viewmodel.IBaseInfoVM
import com.qcloud.qclib.base.vm.BaseViewModel

class BaseInfoVMImpl : BaseViewModel(), IBaseInfoVM {
    val infoValue = MutableLiveData<List<TagValueBean>>()

    /**
     * A value of 1 gives payable wording to the last three rows. Any other value gives receivable
     * wording. Changing it later does not relabel rows that were already published.
     */
    var type = 0

    override fun initContent(info: BillBean) {
        val list = mutableListOf<TagValueBean>()

        val bean1 = TagValueBean()
        bean1.tag = "金额"
        // Every amount has a ¥ prefix and two decimals, so 1234.5 becomes ¥1234.50, with no digit
        // grouping.
        bean1.value = String.format("¥%1$.2f", info.totalPrice)
        list.add(bean1)

        val bean2 = TagValueBean()
        bean2.tag = "增加"
        bean2.value = String.format("¥%1$.2f", info.subsidyMoney)
        list.add(bean2)

        val bean3 = TagValueBean()
        bean3.tag = "扣款"
        bean3.value = String.format("¥%1$.2f", info.withholdMoney)
        list.add(bean3)

        val bean4 = TagValueBean()
        bean4.tag = if (type == 1) "应付金额" else "应收金额"
        bean4.value = String.format("¥%1$.2f", info.amountPay)
        list.add(bean4)

        val bean5 = TagValueBean()
        bean5.tag = if (type == 1) "已付金额" else "已收金额"
        bean5.value = String.format("¥%1$.2f", info.receiptMoney)
        list.add(bean5)

        val bean6 = TagValueBean()
        bean6.tag = if (type == 1) "剩余应付" else "剩余应收"
        bean6.value = String.format("¥%1$.2f", info.remainderMoney)
        list.add(bean6)

        // Each call replaces the earlier rows. Assigning value has to happen on the main thread.
        infoValue.value = list
    }
}
