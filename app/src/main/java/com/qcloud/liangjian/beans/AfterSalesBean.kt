/*
 * A plain mutable record for an after-sales case. Its text and list fields start as null, while
 * status, type and number start at 0 and refundMoney starts at 0.0. Its items list reuses
 * ProductBean, so each line carries that class's fields.
 */
package com.qcloud.liangjian.beans

class AfterSalesBean {
    var id: String? = null
    var afterSaleNo: String? = null
    var orderNo: String? = null
    var status = 0
    var statusName: String? = null
    var type = 0
    var items: List<ProductBean>? = null
    var number = 0
    var reason: String? = null
    var problemDescription: String? = null
    var image: List<String>? = null
    var remarks: String? = null
    var refundMoney = 0.0
    var createTime: String? = null
    var auditTime: String? = null
    var auditUserName: String? = null
    var shipmentsTime: String? = null
    var logisticsCompany: String? = null
    var logisticsNo: String? = null
    var closeTime: String? = null
}
