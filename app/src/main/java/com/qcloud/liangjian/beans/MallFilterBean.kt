/*
 * Filter option with a selection flag and two nested lists of child options.
 */
package com.qcloud.liangjian.beans

class MallFilterBean {
    var id: String? = null
    var name: String? = null
    var checked = false//选中状态
    var itemList: MutableList<MallFilterBean>? = null
    var subList: MutableList<MallFilterBean>? = null
}
