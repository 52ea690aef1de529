/*
 * Declares adding a product count to cart, reading cart count, and paged loading.
 */
package com.qcloud.liangjian.ui.order.viewmodel

interface ISelectFittingVM {
    fun addCart(productId: String?, number: Int)
    fun getCartNum()
    fun loadData(isPush: Boolean)
}
