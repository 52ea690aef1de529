/*
 * Groups recycle details, supplier details and the device list; each part may be null.
 */
package com.qcloud.liangjian.beans

class RecoveryDeviceInfoBean {
    /**
     * 回收信息
     */
    var recycle: RecoveryInfoBean? = null
    /**
     * 回收商信息
     */
    var supplier: SupplierInfoBean? = null
    /**
     * 回收设备列表
     */
    var list: List<RecoveryDeviceBean>? = null

}
