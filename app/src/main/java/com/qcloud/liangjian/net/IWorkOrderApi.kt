/*
 * Declares the Retrofit calls for work orders. These cover listing and viewing orders, accepting
 * or grabbing them, rebooking, assigning and changing engineers, starting and ending service, and
 * reading plans, evaluations, service records and home-page counts. Every state change returns
 * only a JSONObject payload, so a changed order is seen only by calling detail or list again.
 */
package com.qcloud.liangjian.net

import com.qcloud.liangjian.beans.EngineerBean
import com.qcloud.liangjian.beans.EvaluationBean
import com.qcloud.liangjian.beans.ServerSituationBean
import com.qcloud.liangjian.beans.UpkeepPlanBean
import com.qcloud.liangjian.beans.WorkOrderBean
import com.qcloud.liangjian.beans.WorkOrderDetailBean
import com.qcloud.liangjian.beans.WorkOrderNumBean
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.ReturnDataBean

import io.reactivex.Observable

import java.util.HashMap

import org.json.JSONObject

import retrofit2.http.POST
import retrofit2.http.QueryMap

interface IWorkOrderApi {

    @POST("app/workOrder/list")
    fun list(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<ReturnDataBean<WorkOrderBean>>>

    /**
     * receiveOrder and grabOrder use different paths (acceptOrder and grabOrder), and neither
     * returns the updated order.
     */
    @POST("app/workOrder/acceptOrder")
    fun receiveOrder(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<JSONObject>>

    @POST("app/workOrder/updateBookTime")
    fun updateBookTime(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<JSONObject>>

    @POST("app/workOrder/grabOrder")
    fun grabOrder(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<JSONObject>>

    @POST("app/workOrder/get")
    fun detail(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<WorkOrderDetailBean>>

    /**
     * sendEngineer posts to distributionEngineer. getEngineer supplies EngineerBean items, the
     * same type that IUserApi.listEngineer returns.
     */
    @POST("app/workOrder/distributionEngineer")
    fun sendEngineer(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<JSONObject>>

    @POST("app/workOrder/getEngineerList")
    fun getEngineer(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<ReturnDataBean<EngineerBean>>>

    @POST("app/workOrder/updateEngineer")
    fun updateEngineer(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<JSONObject>>

    /**
     * pendingOrder posts to restOrder.
     */
    @POST("app/workOrder/restOrder")
    fun pendingOrder(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<JSONObject>>

    @POST("app/workOrder/getPlanList")
    fun getUpkeepPlan(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<ReturnDataBean<UpkeepPlanBean>>>

    @POST("app/workOrder/getEvaluate")
    fun getEvaluation(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<EvaluationBean>>

    @POST("app/workOrder/getExecute")
    fun getServerSituation(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<ServerSituationBean>>

    /**
     * Reads app/index/getIndexData, which is outside the workOrder path prefix that every other
     * call here uses.
     */
    @POST("app/index/getIndexData")
    fun getWorkOrderNum(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<WorkOrderNumBean>>

    /**
     * getRepairType posts to getRemarkType and returns plain strings inside a ReturnDataBean.
     */
    @POST("app/workOrder/getRemarkType")
    fun getRepairType(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<ReturnDataBean<String>>>

    /**
     * Nothing in the interface ties finishServer to an earlier startServer, so any order between
     * them comes from callers.
     */
    @POST("app/workOrder/serviceStart")
    fun startServer(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<JSONObject>>

    @POST("app/workOrder/serviceEnd")
    fun finishServer(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<JSONObject>>

    /**
     * editDevice is declared here rather than in IDeviceApi, and it posts to editOffPlatform.
     */
    @POST("app/workOrder/editOffPlatform")
    fun editDevice(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<JSONObject>>

}
