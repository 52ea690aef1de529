/*
 * Carries one page of products plus filter lists and sort directions, both defaulting to
 * ascending.
 */
package com.qcloud.liangjian.beans

class MallBean {
    var pager: PagerBean<ProductBean>? = null
    var saleSort:String = "asc"
    var priceSort:String = "asc"
    var categoryList:List<MallFilterBean>? = null
    var brandList:List<MallFilterBean>? = null
    var attributeList:List<MallFilterBean>? = null
}
