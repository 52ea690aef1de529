/*
 * Checkout view model contract with two calls, preOrder and submit.
 */
package com.qcloud.liangjian.ui.mall.viewmodel

interface IPreOrderVM {

    /**
     * 下单
     */
    fun preOrder()

    /**
     * 创建支付
     */
    fun submit()

}
