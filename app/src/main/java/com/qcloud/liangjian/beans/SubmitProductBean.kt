/*
 * Pairs a non-null id, empty by default, with a number starting at zero.
 */
package com.qcloud.liangjian.beans

class SubmitProductBean {
    var id: String = ""
    var number: Int = 0
}
