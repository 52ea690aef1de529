/*
 * Declares the Retrofit calls for the equipment side of a work order: checking devices, recycling
 * them and exchanging them. The read calls return typed beans. The edit and submit calls
 * (editCarNo, submitCheck, submitRecovery, exchangeDevice) type their payload as JSONObject, so
 * they carry no result bean of their own. Each call sends its map as URL query pairs.
 */
package com.qcloud.liangjian.net

import com.qcloud.liangjian.beans.CheckDetailBean
import com.qcloud.liangjian.beans.CheckDeviceInfoBean
import com.qcloud.liangjian.beans.RecoveryDetailBean
import com.qcloud.liangjian.beans.RecoveryDeviceBean
import com.qcloud.liangjian.beans.RecoveryDeviceInfoBean
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.ReturnDataBean

import io.reactivex.Observable

import java.util.HashMap

import org.json.JSONObject

import retrofit2.http.POST
import retrofit2.http.QueryMap

interface IDeviceApi {

    /**
     * Returns one CheckDeviceInfoBean rather than a ReturnDataBean list, unlike
     * listExchangeDevice.
     */
    @POST("app/workOrder/equipmentList")
    fun getCheckDevice(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<CheckDeviceInfoBean>>

    @POST("app/workOrder/getEquipment")
    fun getCheckDetail(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<CheckDetailBean>>

    @POST("app/workOrder/editEquipment")
    fun editCarNo(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<JSONObject>>

    @POST("app/workOrder/checkEquipment")
    fun submitCheck(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<JSONObject>>

    @POST("app/workOrder/recycleProductList")
    fun getRecoveryDevice(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<RecoveryDeviceInfoBean>>

    @POST("app/workOrder/recycleView")
    fun getRecoveryDetail(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<RecoveryDetailBean>>

    @POST("app/workOrder/completion")
    fun submitRecovery(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<JSONObject>>

    /**
     * This is the only call here whose result is wrapped in ReturnDataBean. Its items are
     * RecoveryDeviceBean, which differs from the RecoveryDeviceInfoBean returned by
     * getRecoveryDevice.
     */
    @POST("app/workOrder/changeEquipmentList")
    fun listExchangeDevice(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<ReturnDataBean<RecoveryDeviceBean>>>

    @POST("app/workOrder/changeEquipment")
    fun exchangeDevice(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<JSONObject>>
}
