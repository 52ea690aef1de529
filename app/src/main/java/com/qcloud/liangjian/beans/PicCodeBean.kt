package com.qcloud.liangjian.beans

/**
 * vcodeImage arrives as base64 text and must be decoded before display.
 */
class PicCodeBean {
    var vcodeImage: String? = null //base64 图形验证码数据
}
