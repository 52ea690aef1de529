/*
 * Describes one button; an unset button is enabled, with type and bgType 1.
 */
package com.qcloud.liangjian.beans

class BtnBean {

    var name = "联系客服"
    var type = 1
    var bgType = 1

    var enable = true
}
