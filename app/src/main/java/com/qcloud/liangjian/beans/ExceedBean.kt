package com.qcloud.liangjian.beans

/**
 * Reads false until exceed is set.
 */
class ExceedBean {
    /**
     * 是否超额 false 没有 true 有
     */
    var exceed: Boolean = false
}
