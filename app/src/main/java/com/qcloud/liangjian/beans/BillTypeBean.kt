/*
 * Pairs an integer type, starting at 0, with a name declared non-null.
 */
package com.qcloud.liangjian.beans

class BillTypeBean {
    var type = 0
    var name = ""
}
