/*
 * Pairs a tag with a nullable value, plus boolean flags set beside color and HTML resource ids.
 */
package com.qcloud.liangjian.beans

import com.qcloud.liangjian.R

class TagValueBean {
    var tag: String = ""
    var value: String? = null
    var isTagColor: Boolean = false
    var tagColorRes: Int = R.color.colorTitle
    var isOtherColor: Boolean = false
    var colorRes: Int = R.color.colorText
    var isHtml: Boolean = false
    var htmlRes: Int = 0
    var isShowLine: Boolean = false
}
