/*
 * Ties ISupplementVM to BaseViewModel without adding any members of its own.
 */
package com.qcloud.liangjian.ui.bill.viewmodel.impl

import com.qcloud.liangjian.ui.bill.viewmodel.ISupplementVM
import com.qcloud.qclib.base.vm.BaseViewModel

class SupplementVMImpl : BaseViewModel(), ISupplementVM
