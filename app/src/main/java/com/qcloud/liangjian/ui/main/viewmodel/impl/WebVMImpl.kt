/*
 * View model with no behaviour beyond what BaseViewModel provides.
 */
package com.qcloud.liangjian.ui.main.viewmodel.impl

import com.qcloud.liangjian.ui.main.viewmodel.IWebVM
import com.qcloud.qclib.base.vm.BaseViewModel

class WebVMImpl: BaseViewModel(),IWebVM {

}
