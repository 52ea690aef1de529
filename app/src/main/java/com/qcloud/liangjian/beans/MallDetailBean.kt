/*
 * Holds a mall product's detail data; copyProduct turns it into a one-unit ProductBean carrying
 * the id, name, sales, prices, stock, brand and first image.
 */
package com.qcloud.liangjian.beans

class MallDetailBean {
    var id = ""
    var name: String? = null
    var saleNum = 0
    var images: List<String>? = null
    var price = 0.0
    var originalPrice = 0.0
    var stock = 0
    var brand: String? = null
    var modelNo: String? = null
    var detail: String? = null
    var attribute: List<AttrBean>? = null

    var returnExchangeLimit = 15//退货期限
    var afterSaleTimeLimit = 0

    fun copyProduct(): ProductBean {
        val bean = ProductBean()
        bean.id = this.id
        bean.name = this.name
        bean.saleNum = this.saleNum
        // A null or empty image list leaves the copy's image unset rather than failing on get(0).
        if ((this.images?.size ?: 0) > 0) {
            bean.image = this.images?.get(0)
        }
        bean.price = this.price
        bean.originalPrice = this.originalPrice
        bean.stock = this.stock
        bean.brand = this.brand
        bean.number = 1
        return bean
    }
}
