/*
 * Pairs an integer status, starting at 0, with a nullable refusalReason.
 */
package com.qcloud.liangjian.beans

class AuditInfoBean {
    var status = 0
    var refusalReason: String? = null
}
