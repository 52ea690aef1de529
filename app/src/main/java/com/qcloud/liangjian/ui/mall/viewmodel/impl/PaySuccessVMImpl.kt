/*
 * Adds nothing beyond what BaseViewModel and IPaySuccessVM provide.
 */
package com.qcloud.liangjian.ui.mall.viewmodel.impl

import com.qcloud.liangjian.ui.mall.viewmodel.IPaySuccessVM
import com.qcloud.qclib.base.vm.BaseViewModel

class PaySuccessVMImpl : BaseViewModel(), IPaySuccessVM {
}
