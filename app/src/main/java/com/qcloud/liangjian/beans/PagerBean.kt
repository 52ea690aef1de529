/*
 * Product page holder; noMoreData is true when results are null or fewer than pageSize, so 7 of 10
 * ends paging.
 */
package com.qcloud.liangjian.beans

class PagerBean<T> {
    var pageNo = 1
    var pageSize = 10
    var totalRow = 0
    var results: List<ProductBean>? = null

    fun noMoreData(pageSize: Int): Boolean {
        return if (results == null) true else results!!.size < pageSize
    }
}
