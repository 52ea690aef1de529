/*
 * Sends the device's push type and token to IPushApi, handing the request to BaseApi.dispose with
 * a DataCallback instead of returning an Observable.
 */
package com.qcloud.liangjian.module.impl

import com.qcloud.liangjian.module.IPushModel
import com.qcloud.liangjian.net.IPushApi
import com.qcloud.qclib.callback.DataCallback
import com.qcloud.qclib.network.BaseApi
import com.qcloud.qclib.network.FrameRequest

import org.json.JSONObject

class PushModelImpl : IPushModel {
    private val mApi = FrameRequest.getInstance().createRequest(IPushApi::class.java)
    override fun setPushType(pushType: Int, deviceToken: String, callback: DataCallback<in JSONObject>) {
        val map = HashMap<String, Any>()
        map["pushType"] = pushType
        map["deviceToken"] = deviceToken
        // The result reaches the caller only through callback.
        BaseApi.dispose(mApi.setPushType(map), callback)
    }
}
