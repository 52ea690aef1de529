package com.qcloud.liangjian.beans

/**
 * A video on the device; duration in ms, size in bytes.
 */
class VideoBean {
    var path: String? = null
    var title: String? = null
    var duration = 0L
    var size = 0L

    val sizeValue: String
        get() = String.format("%.2fM", size / 1024f / 1024f)

    val durationValue: String
        get() = String.format("%02d:%02d", duration / 60000, duration / 1000 % 60)
}
