/*
 * Navigation view model whose only behaviour comes from BaseViewModel.
 */
package com.qcloud.liangjian.ui.order.viewmodel.impl

import com.qcloud.liangjian.ui.order.viewmodel.INavigationVM
import com.qcloud.qclib.base.vm.BaseViewModel

class NavigationVMImpl : BaseViewModel(), INavigationVM {

}
