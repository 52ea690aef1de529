package com.qcloud.liangjian.ui.mall.viewmodel

/**
 * None of the payment calls take parameters, so the order and the chosen method must be held by
 * the implementation.
 */
interface IPayVM {

    /**
     * 初始化支付数据
     * 获取支付信息和时间，并开始倒计时
     */
    fun initPrePayData()

    /**
     * 获取支付信息
     */
    fun getPayInfo()

    /**
     * 支付
     * 根据选择的支付方式，判断是微信支付还是支付宝支付
     */
    fun pay()

    /**
     * 微信支付
     * 发起微信支付
     */
    fun payByWechat()

    /**
     * 支付宝支付
     * 发起支付宝支付
     */
    fun payByAlipay()

}
