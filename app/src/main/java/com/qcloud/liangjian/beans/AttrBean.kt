/*
 * Holds a single attr string, which is null until it is assigned.
 */
package com.qcloud.liangjian.beans

class AttrBean {
    var attr: String? = null
}
