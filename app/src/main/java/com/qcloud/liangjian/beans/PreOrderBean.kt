/*
 * The list starts as an empty non-null list, while address may stay null.
 */
package com.qcloud.liangjian.beans

class PreOrderBean {
    var address: AddressBean? = null
    var list: List<ProductBean> = ArrayList()
    var number = 0
    var totalPrice = 0.0
}
