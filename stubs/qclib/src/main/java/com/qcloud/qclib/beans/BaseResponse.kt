// Stand-in for com.qcloud.qclib.beans.BaseResponse: the server's answer envelope {"status","message","data"}.
// Kotlin for `out T`: callers take a BaseResponse<X> where a BaseResponse<X?> is asked for.
package com.qcloud.qclib.beans

class BaseResponse<out T> {
    val status: Int = 0
    val message: String? = null
    val data: T? = null
}
