/*
 * Declares a paged load, implemented by CheckBillVMImpl; isPush true restarts at page one.
 */
package com.qcloud.liangjian.ui.bill.viewmodel

interface ICheckBillVM {
    fun loadData(isPush: Boolean)
}
