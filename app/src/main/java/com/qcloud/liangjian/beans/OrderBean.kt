/*
 * Order summary record with timestamps, status, delivery address, shipping, pricing, invoice
 * fields and the ordered products. Every String and list field starts null and every number starts
 * at zero, and no getter supplies a fallback, so callers must handle absent values themselves.
 */
package com.qcloud.liangjian.beans

class OrderBean {
    var id: String? = null
    var payId: String? = null
    var orderNo: String? = null
    var createTime: String? = null
    var payTime: String? = null
    var shipmentsTime: String? = null
    var confirmTime: String? = null
    var finishTime: String? = null
    var cancelTime: String? = null

    var status = 0
    var statusName: String? = null

    var addressUsername: String? = null
    var addressTel: String? = null
    var address: String? = null

    var expressFee = 0.0
    var logisticsCompany: String? = null
    var logisticsNo: String? = null

    var price = 0.0
    var totalPrice = 0.0

    var invoiceType: String? = null
    var invoiceNo: String? = null
    var invoiceTitle: String? = null
    var invoiceContent: String? = null

    var item: List<ProductBean>? = null
}
