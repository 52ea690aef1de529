/*
 * View model with no behaviour of its own beyond what BaseViewModel provides.
 */
package com.qcloud.liangjian.ui.main.viewmodel.impl

import com.qcloud.liangjian.ui.main.viewmodel.IWaterCameraResultVM
import com.qcloud.qclib.base.vm.BaseViewModel

class WaterCameraResultVMImpl: BaseViewModel(),IWaterCameraResultVM {
}
