package com.qcloud.liangjian.module

import com.qcloud.qclib.callback.DataCallback

import org.json.JSONObject

/**
 * 推送
 */
interface IPushModel {

    /**
     * 上传推送客户端
     */
    fun setPushType(pushType: Int, deviceToken: String, callback: DataCallback<in JSONObject>)
}
