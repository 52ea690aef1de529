package com.qcloud.liangjian.ui.mall.viewmodel

/**
 * addCart and createSubmit both take the quantity, and createSubmit returns the parameters as a
 * String.
 */
interface IDetailVM {

    /**
     * 获取商品信息
     */
    fun loadData()

    /**
     * 获取购物车数量
     */
    fun loadCartNum()

    /**
     * 获得最新商品信息model
     */
    fun getModel()

    /**
     * 加入购物车
     * @param number Int
     */
    fun addCart(number: Int)

    /**
     * 创建提交参数
     */
    fun createSubmit(number: Int): String

}
