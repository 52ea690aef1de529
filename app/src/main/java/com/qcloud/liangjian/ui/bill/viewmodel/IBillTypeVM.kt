/*
 * Declares one call, implemented by BillTypeVMImpl, that publishes the bill type list.
 */
package com.qcloud.liangjian.ui.bill.viewmodel

interface IBillTypeVM {
    fun initData()
}
