package com.qcloud.liangjian.ui.mall.viewmodel

/**
 * Unlike IDetailVM, addCart here names the product explicitly alongside the quantity.
 */
interface IMallVM {

    /**
     * 获取商城数据
     * 商品列表
     * @param isPush Boolean
     */
    fun loadData(isPush: Boolean)

    /**
     * 加入购物车
     * @param productId String
     * @param number Int
     */
    fun addCart(productId: String, number: Int)

    /**
     * 获取购物车产品种类
     */
    fun getCartNum()

}
