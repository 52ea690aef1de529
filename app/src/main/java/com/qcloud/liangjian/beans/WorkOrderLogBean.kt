/*
 * Pairs createTime and content strings; createTime is kept as text, not a parsed date.
 */
package com.qcloud.liangjian.beans

class WorkOrderLogBean {
    var createTime: String? = null
    var content: String? = null
}
