/*
 * Declares the two file transfers, which return plain Retrofit Calls instead of Observables, so
 * callers must execute or enqueue them themselves.
 */
package com.qcloud.liangjian.net

import com.qcloud.liangjian.beans.UploadPicBean
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.ReturnDataBean

import java.util.HashMap

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap
import retrofit2.http.Url

interface IFileApi {

    /**
     * Each map key becomes a part name, with its RequestBody as that part's content.
     */
    @Multipart
    @POST("app/file/add")
    fun uploadPicture(@PartMap params: HashMap<String, RequestBody>): Call<BaseResponse<ReturnDataBean<UploadPicBean>>>

    @GET
    fun downloadApk(@Url url: String): Call<ResponseBody>

}
