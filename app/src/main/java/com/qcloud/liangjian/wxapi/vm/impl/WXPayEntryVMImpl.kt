/*
 * Empty view model class that WXPayEntryActivity names in initViewModel.
 */
package com.qcloud.liangjian.wxapi.vm.impl

import com.qcloud.liangjian.wxapi.vm.IWXPayEntryVM
import com.qcloud.qclib.base.vm.BaseViewModel

class WXPayEntryVMImpl : BaseViewModel(), IWXPayEntryVM
