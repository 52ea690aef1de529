/*
 * Declares building tabs from a possibly null detail and loading that detail, implemented by
 * DetailVMImpl.
 */
package com.qcloud.liangjian.ui.bill.viewmodel

import com.qcloud.liangjian.beans.BillDetailBean

interface IDetailVM {
    fun initData(detail: BillDetailBean?)

    fun loadData()
}
