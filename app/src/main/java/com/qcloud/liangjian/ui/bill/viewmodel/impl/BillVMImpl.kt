/*
 * Empty view model that joins BaseViewModel with IBillVM and holds no state.
 */
package com.qcloud.liangjian.ui.bill.viewmodel.impl

import com.qcloud.liangjian.ui.bill.viewmodel.IBillVM
import com.qcloud.qclib.base.vm.BaseViewModel

class BillVMImpl : BaseViewModel(), IBillVM {

}
