/*
 * Declares paged loading plus list actions that each take the order id explicitly.
 */
package com.qcloud.liangjian.ui.order.viewmodel

interface IOrderListVM {
    fun loadData(isPush: Boolean)
    fun sendEngineer(id: String?, engineerId: String?)
    fun loadEngineer()
    fun grabOrder(id: String?)
    fun receiveOrder(id: String?)
    fun startServer(id: String?)
}
