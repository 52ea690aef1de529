/*
 * Here content is a nested ContentBean that wraps one more string, so the text is read as
 * content?.content.
 */
package com.qcloud.liangjian.beans

class MessageBean {
    var type = 0
    var relateId: String? = null
    var title: String? = null
    var createTime: String? = null
    var content: ContentBean? = null

    class ContentBean {
        var content: String? = null
    }
}
