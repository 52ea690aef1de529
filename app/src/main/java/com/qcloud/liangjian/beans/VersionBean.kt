/*
 * Carries one url field that defaults to null, so callers must check it before using it.
 */
package com.qcloud.liangjian.beans

class VersionBean {
    var url: String? = null // 新版本下载地址，无新版本时为空
}
