package com.qcloud.liangjian.ui.mall.viewmodel

/**
 * This is the list counterpart of IOrderDetailVM, so cancelOrder and confirmReceive take the order
 * id on each call.
 */
interface IOrderInfoVM {

    /**
     * 加载列表数据
     *
     * @param isPush Boolean
     */
    fun loadData(isPush: Boolean)

    /**
     * 取消订单
     * 只有待支付订单才可以取消；
     * 分状态取消：
     * 订单待支付时，订单装填改为已取消
     * 订单已支付，订单状态进入取消中，如果后台重置订单,订单状态改为已退款,进入取消申请驳回；如果后台操作退款申请，订单状态改为已退款
     */
    fun cancelOrder(id: String , reason : String)

    /**
     * 确认收货
     * 待签收的订单可以直接签收
     */
    fun confirmReceive(id: String)

    /**
     * 加载退款原因
     */
    fun loadCancelReason()
}
