/*
 * Order detail record whose getters replace missing text with display defaults: most time,
 * logistics and invoice strings read as an empty string when null, payTime reads as "--", and
 * timeOut never goes below zero. statusTip derives a customer-facing hint from the status code.
 */
package com.qcloud.liangjian.beans

class OrderDetailBean {
    var id: String? = null
    var payId: String? = null
        get() = field ?: ""
    var orderNo: String? = null
    var createTime: String? = null
        get() = field ?: ""
    var payTime: String? = null
        get() = field ?: "--"
    var shipmentsTime: String? = null
        get() = field ?: ""
    var confirmTime: String? = null
        get() = field ?: ""
    var finishTime: String? = null
        get() = field ?: ""
    var cancelTime: String? = null
        get() = field ?: ""

    /**
     * A stored -30 reads back as 0, so countdown code never sees a negative remaining time.
     */
    var timeOut: Long = 0 //超时时间
        get() {
            if (field <= 0) return 0 else return field
        }

    var status = 0
    var statusName: String? = null
    val statusTip: String
        get() {
            // Codes 0 to 5 each map to a fixed hint; any other code, such as -1 or 6, falls
            // through to the generic order-being-generated text.
            return when (status) {
                0 -> "请保持电话畅通，耐心等候客服与您确认运费"
                1 -> "请在xx小时xx分内付款，否则订单将被取消"
                2 -> "嘀卜正在准备给你打包，请耐心等候"
                3 -> "商品已经发货了，请注意签收"
                4 -> "订单已完成，期待下次光顾"
                5 -> "订单已关闭"
                else -> "订单正在生成"
            }
        }

    var addressUsername: String? = null
    var addressTel: String? = null
    var address: String? = null

    var expressFee = 0.0
    var logisticsCompany: String? = null
        get() = field ?: ""
    var logisticsNo: String? = null
        get() = field ?: ""

    var price = 0.0
    var totalPrice = 0.0

    var invoiceType: String? = null
        get() = field ?: ""
    var invoiceNo: String? = null
        get() = field ?: ""
    var invoiceTitle: String? = null
        get() = field ?: ""
    var invoiceContent: String? = null
        get() = field ?: ""


    var item: List<ProductBean>? = null
}
