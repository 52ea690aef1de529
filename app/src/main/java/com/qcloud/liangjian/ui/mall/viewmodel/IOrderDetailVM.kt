package com.qcloud.liangjian.ui.mall.viewmodel

/**
 * No order id is passed, unlike in IOrderInfoVM, so the implementation holds the order.
 */
interface IOrderDetailVM {

    /**
     * 获取订单详情
     */
    fun loadData()

    /**
     * 取消订单
     * 只有待支付订单才可以取消；
     * 分状态取消：
     * 订单待支付时，订单装填改为已取消
     * 订单已支付，订单状态进入取消中，如果后台重置订单,订单状态改为已退款,进入取消申请驳回；如果后台操作退款申请，订单状态改为已退款
     */
    fun cancelOrder(reason: String)

    /**
     * 确认收货
     * 待签收的订单可以直接签收
     */
    fun confirmReceive()

    /**
     * 加载退款原因
     */
    fun loadCancelReason()

}
