/*
 * Groups one bill with its flow records and two lists of supplement entries, all nullable.
 */
package com.qcloud.liangjian.beans

class BillDetailBean {
    var bill: BillBean? = null
    var flowList: ArrayList<BillFlowBean>? = null
    var addList: ArrayList<BillSupplementBean>? = null
    var subtractList: ArrayList<BillSupplementBean>? = null
}
