/*
 * A recursive node: children holds further AreaBean nodes, and isSelect starts false.
 */
package com.qcloud.liangjian.beans

class AreaBean {
    var name: String? = null
    var value: String? = null // 地区编码
    var children: List<AreaBean>? = null
    var isSelect = false
}
