/*
 * Declares the single call that updates the user's push type, sending the map as URL query pairs
 * and returning a JSONObject payload.
 */
package com.qcloud.liangjian.net

import com.qcloud.qclib.beans.BaseResponse

import io.reactivex.Observable

import java.util.HashMap

import org.json.JSONObject

import retrofit2.http.POST
import retrofit2.http.QueryMap

interface IPushApi {

    @POST("app/user/updatePushType")
    fun setPushType(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<JSONObject>>

}
