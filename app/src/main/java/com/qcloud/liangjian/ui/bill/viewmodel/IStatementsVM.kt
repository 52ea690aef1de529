/*
 * Declares a single loadData call taking an isPush flag, the same shape as ICheckBillVM.
 */
package com.qcloud.liangjian.ui.bill.viewmodel

interface IStatementsVM {
    fun loadData(isPush: Boolean)
}
