/*
 * Pairs a tab label, empty by default, with an optional bill detail and id.
 */
package com.qcloud.liangjian.beans

class BillTabBean {

    var name: String = ""
    var info: BillDetailBean? = null
    var id: String? = null
}
