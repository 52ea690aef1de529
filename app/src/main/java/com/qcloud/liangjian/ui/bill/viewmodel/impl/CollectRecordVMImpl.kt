/*
 * Empty view model that joins BaseViewModel with ICollectRecordVM and holds no state.
 */
package com.qcloud.liangjian.ui.bill.viewmodel.impl

import com.qcloud.liangjian.ui.bill.viewmodel.ICollectRecordVM
import com.qcloud.qclib.base.vm.BaseViewModel

class CollectRecordVMImpl : BaseViewModel(), ICollectRecordVM {

}
