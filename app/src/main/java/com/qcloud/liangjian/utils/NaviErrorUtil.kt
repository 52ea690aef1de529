/*
 * Maps a route calculation error code to a Chinese message for the user with a single lookup.
 * Codes not listed here, such as 1, 5 or 14, fall through to the else branch, whose message
 * carries the raw code.
 */
package com.qcloud.liangjian.utils

/**
 * Text for AMap's route calculation error codes.
 */
object NaviErrorUtil {

    fun getError(code: Int): String {
        return when (code) {
            2 -> "网络失败，请检查网络"
            3 -> "起点错误"
            4 -> "协议解析错误"
            6 -> "终点错误"
            7 -> "服务端编码异常"
            8 -> "缺乏预览数据"
            9 -> "数据格式错误"
            10 -> "没有找到通向起点的道路"
            11 -> "没有找到通向终点的道路"
            12 -> "没有找到通向途经点的道路"
            13 -> "用户key非法或过期"
            17 -> "请求超出配额"
            18 -> "请求参数非法"
            19 -> "未知错误"
            20 -> "起点、终点或途经点的距离太长"
            21 -> "途经点错误"
            else -> "路线计算失败，错误码：$code"
        }
    }
}
