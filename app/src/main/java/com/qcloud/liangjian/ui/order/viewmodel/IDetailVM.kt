/*
 * Declares an order detail view model: loading the order and engineers, editing device fields, and
 * grab, receive, start, booking, pending and engineer actions.
 */
package com.qcloud.liangjian.ui.order.viewmodel

interface IDetailVM {
    fun loadData()
    fun loadEngineer()
    fun editDevice(equipmentId: String?, carNo: String?, brandName: String?, modelNo: String?)
    fun grabOrder()
    fun receiveOrder()
    fun startServer()
    fun updateBookTime(time: String?)
    fun pendingOrder(time: String?)
    fun sendEngineer(engineerId: String?)
    fun updateEngineer(engineerId: String?)

}
