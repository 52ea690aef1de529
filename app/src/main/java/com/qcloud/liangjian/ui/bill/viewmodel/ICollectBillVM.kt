/*
 * Declares a paged load, implemented by CollectBillVMImpl; isPush true restarts at page one.
 */
package com.qcloud.liangjian.ui.bill.viewmodel

interface ICollectBillVM {
    fun loadData(isPush: Boolean)
}
