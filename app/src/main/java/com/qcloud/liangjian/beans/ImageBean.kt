/*
 * Holds a url string and a format string, both null until assigned.
 */
package com.qcloud.liangjian.beans

class ImageBean {
    var url: String? = null
    var format: String? = null
}
