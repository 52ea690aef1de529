package com.qcloud.liangjian.beans

// 质检设备
class CheckDeviceBean {
    /**
     * 工单ID
     */
    var workOrderId: String? = null

    /**
     * 优品ID
     */
    var productId: String? = null

    /**
     * 优品名称
     */
    var productName: String? = null
        get() = if (field == null) "" else field

    /**
     * 型号
     */
    var modelNo: String? = null
        get() = if (field == null) "" else field

    /**
     * 品牌名称
     */
    var brandName: String? = null
        get() = if (field == null) "" else field

    /**
     * 优品分类  0 自有 1 租赁 2 代发 3 代管
     */
    var saleType: Int = 0

    /**
     * 设备图片
     */
    var productImage: String? = null

    /**
     * GPS编号
     */
    var gpsNo: String? = null
        get() = if (field == null) "" else field

    /**
     * 车牌
     */
    var carNo: String? = null
        get() = if (field == null) "" else field

    /**
     * 质检时间处理方式 0 自主维护 1 维保服务商 2 放弃
     */
    var handleMethod: Int = 0

    //处理方式名称
    var handleMethodName: String? = null
        get() = if (field == null) "" else field

    /**
     * 维保服务商ID
     */
    var upkeepFacilitatorId: String? = null

    //服务类型 0 自主维护 1 委托维护 2 放弃
    var upkeepType: Int = 0

    //采购商维保到期时间
    var saleUpkeepEndTime: String? = null

    /**
     * 采购商订单号
     */
    var purchaserOrderNo: String? = null

    /**
     * 供应商订单号
     */
    var supplierOrderNo: String? = null

    /**
     * 上传图片，仅供上传时使用
     */
    var images: String? = null

    /**
     * 质检备注
     */
    var remarks: String? = null

    // 供应商ID
    var supplierId: String? = null

    // 调拨是否存在更改  1=无变更；2=变更
    var isChange = 0

    /**
     * 创建时间
     */
    var createTime: String? = null

    /**
     * 质保图片
     */
    var checkImages: String? = null

    //租赁开始时间	yyyy-MM-dd
    var leaseStartTime: String? = null

    //租赁结束时间	yyyy-MM-dd
    var leaseEndTime: String? = null

    //合同签署日期	yyyy-MM-dd
    var contractDate: String? = null

    /**
     * 采购商订单明细id
     */
    var purchaserOrderProductId: String? = null

    //采购商ID
    var purchaserId: String? = null

    // 状态 0 待质检 1 已质检
    var status: Int = -1

    // 质检状态 0 待质检 1 正常 2 不正常
    var checkStatus: Int = -1

    /**
     * 工单质检产品主键ID
     */
    var id: String? = null

    // 是否更换,当报修设备未更换时质检可以修改：1=未更换；2=已更换
    var isReplace: Int = 0
    /**
     * Inferred as Int from its 0 default, like isChange. Unlike status and checkStatus, which
     * start at -1 to mark no value, a productType of 0 cannot be told apart from one never set.
     * Also unlike the name fields above, nothing here maps a missing value to a fallback.
     */
    var productType = 0

    /**
     * 中调id
     */
    var dispatchBillItemId: String? = null
}
