/*
 * A scan view model that adds no members beyond `BaseViewModel` and `IScanVM`.
 */
package com.qcloud.liangjian.ui.device.viewmodel.impl

import com.qcloud.liangjian.ui.device.viewmodel.IScanVM
import com.qcloud.qclib.base.vm.BaseViewModel

class ScanVMImpl : BaseViewModel(), IScanVM {
}
