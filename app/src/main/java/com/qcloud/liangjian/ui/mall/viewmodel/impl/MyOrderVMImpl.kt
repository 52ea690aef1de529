/*
 * Builds a fixed list of five order-status entries locally, without any network call, and
 * publishes it through listValue when initData runs.
 */
package com.qcloud.liangjian.ui.mall.viewmodel.impl

import androidx.lifecycle.MutableLiveData
import com.qcloud.liangjian.beans.OrderStatusBean
import com.qcloud.liangjian.ui.mall.viewmodel.IMyOrderVM
import com.qcloud.qclib.base.vm.BaseViewModel

class MyOrderVMImpl : BaseViewModel(), IMyOrderVM {

    val listValue = MutableLiveData<List<OrderStatusBean>>()

    /**
     * The list order and codes are fixed here: four entries coded 0 to 3, then a final entry coded
     * 6, each paired with its display name. Every call builds a fresh list and replaces the
     * previous LiveData value.
     */
    override fun initData() {
        val list = mutableListOf<OrderStatusBean>().apply {
            add(
                OrderStatusBean().apply {
                    status = 0
                    name = "待确认"
                }
            )
            add(
                OrderStatusBean().apply {
                    status = 1
                    name = "待付款"
                }
            )
            add(
                OrderStatusBean().apply {
                    status = 2
                    name = "待发货"
                }
            )
            add(
                OrderStatusBean().apply {
                    status = 3
                    name = "待收货"
                }
            )
            add(
                OrderStatusBean().apply {
                    status = 6
                    name = "更多"
                }
            )
        }
        listValue.value = list
    }
}
