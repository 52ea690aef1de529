/*
 * Declares one call, implemented by BaseInfoVMImpl, that builds display rows from a BillBean.
 */
package com.qcloud.liangjian.ui.bill.viewmodel

import com.qcloud.liangjian.beans.BillBean

interface IBaseInfoVM {
    fun initContent(info: BillBean)
}
