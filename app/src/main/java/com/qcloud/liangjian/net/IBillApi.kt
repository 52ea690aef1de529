/*
 * Declares the Retrofit calls for bills: a list and a statement list, each wrapped in
 * ReturnDataBean, and one detail lookup. Each call sends the given map as URL query pairs on a
 * POST. Each call returns a cold RxJava Observable, so every subscription issues a new request.
 */
package com.qcloud.liangjian.net

import com.qcloud.liangjian.beans.BillBean
import com.qcloud.liangjian.beans.BillDetailBean
import com.qcloud.liangjian.beans.BillStatementsBean
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.ReturnDataBean

import io.reactivex.Observable

import java.util.HashMap

import retrofit2.http.POST
import retrofit2.http.QueryMap

interface IBillApi {

    @POST("app/facilitator/bill/list")
    fun list(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<ReturnDataBean<BillBean>>>

    @POST("app/facilitator/bill/view")
    fun detail(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<BillDetailBean>>

    /**
     * The path segment accountCheckList differs from the method name listStatements.
     */
    @POST("app/facilitator/bill/accountCheckList")
    fun listStatements(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<ReturnDataBean<BillStatementsBean>>>

}
