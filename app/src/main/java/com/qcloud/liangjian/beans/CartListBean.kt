/*
 * Wraps a product list that stays null until assigned.
 */
package com.qcloud.liangjian.beans

class CartListBean {
    var list: List<ProductBean>? = null
}
