/*
 * Pairs one dispatch record with the quality-check devices listed under it.
 */
package com.qcloud.liangjian.beans

class CheckDeviceInfoBean {
    var dispatchBill: CheckDeviceOrderBean? = null
    var list: List<CheckDeviceBean>? = null
}
