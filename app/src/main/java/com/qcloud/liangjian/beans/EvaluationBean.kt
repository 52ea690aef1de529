/*
 * Holds three numeric ratings, a comment that reads as empty when unset, and a creation time.
 */
package com.qcloud.liangjian.beans

class EvaluationBean {
    /**
     * 及时性
     */
    var timely: Double = 0.0

    /**
     * 质量
     */
    var quality: Double = 0.0

    /**
     * 态度
     */
    var attitude: Double = 0.0

    /**
     * 评论
     */
    var content: String? = null
        get() = if (field == null) "" else field

    /**
     * 创建时间
     */
    var createTime: String? = null
}
