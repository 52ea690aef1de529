/*
 * Builds a HashMap of request parameters for each device operation (check, car number edit,
 * recovery and exchange) and forwards it to a single IDeviceApi proxy. Each method returns the
 * proxy's Observable without subscribing or switching threads. Query methods send only an id,
 * while submit and edit calls add their form fields. The map keys are the parameter names the API
 * receives, so renaming one changes the request. Only submitCheck varies its keys by input.
 */
package com.qcloud.liangjian.module.impl

import com.qcloud.liangjian.beans.CheckDetailBean
import com.qcloud.liangjian.beans.CheckDeviceInfoBean
import com.qcloud.liangjian.beans.RecoveryDetailBean
import com.qcloud.liangjian.beans.RecoveryDeviceBean
import com.qcloud.liangjian.beans.RecoveryDeviceInfoBean
import com.qcloud.liangjian.net.IDeviceApi
import com.qcloud.qclib.base.module.BaseModuleImpl
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.ReturnDataBean
import com.qcloud.qclib.network.FrameRequest

import io.reactivex.Observable

import java.util.HashMap

import org.json.JSONObject

class DeviceModuleImpl : BaseModuleImpl() {

    /**
     * Created once per instance from the FrameRequest singleton and shared by every method below.
     */
    private val mApi = FrameRequest.getInstance().createRequest(IDeviceApi::class.java)

    fun getCheckDevice(id: String): Observable<BaseResponse<CheckDeviceInfoBean>> {
        val map = HashMap<String, Any>()
        map["id"] = id
        return mApi.getCheckDevice(map)
    }

    /**
     * Mutating calls such as this one resolve to a raw JSONObject response rather than a bean.
     */
    fun editCarNo(id: String, workOrderId: String, carNo: String): Observable<BaseResponse<JSONObject>>{
        val map = HashMap<String, Any>()
        map["id"] = id
        map["workOrderId"] = workOrderId
        map["carNo"] = carNo
        return mApi.editCarNo(map)
    }

    fun getCheckDetail(id: String): Observable<BaseResponse<CheckDetailBean>> {
        val map = HashMap<String, Any>()
        map["id"] = id
        return mApi.getCheckDetail(map)
    }

    fun submitCheck(equipmentId: String, status: Int, handleMethod: Int, gpsNo: String,
                    remarks: String, images: String, remarkType: String, isOwn: Int) : Observable<BaseResponse<JSONObject>>{
        val map = HashMap<String, Any>()
        map["equipmentId"] = equipmentId
        map["status"] = status
        map["handleMethod"] = handleMethod
        map["gpsNo"] = gpsNo
        map["remarks"] = remarks
        map["images"] = images
        // remarkType and isOwn are sent only when handleMethod is 0. For example, handleMethod 1
        // sends six keys and drops both, even if they were passed non-empty.
        if (handleMethod == 0){
            map["remarkType"] = remarkType
            map["isOwn"] = isOwn
        }
        return mApi.submitCheck(map)
    }


    fun getRecoveryDevice(id: String): Observable<BaseResponse<RecoveryDeviceInfoBean>> {
        val map = HashMap<String, Any>()
        map["id"] = id
        return mApi.getRecoveryDevice(map)
    }

    fun getRecoveryDetail(id: String): Observable<BaseResponse<RecoveryDetailBean>> {
        val map = HashMap<String, Any>()
        map["id"] = id
        return mApi.getRecoveryDetail(map)
    }

    fun submitRecovery(id: String, completion: Int, completionRemarks: String) : Observable<BaseResponse<JSONObject>>{
        val map = HashMap<String, Any>()
        map["id"] = id
        map["completion"] = completion
        map["completionRemarks"] = completionRemarks
        return mApi.submitRecovery(map)
    }

    /**
     * Returns a ReturnDataBean page of RecoveryDeviceBean for the id and workOrderId pair;
     * exchangeDevice below sends the same two keys plus changeId.
     */
    fun listExchangeDevice(id: String, workOrderId: String): Observable<BaseResponse<ReturnDataBean<RecoveryDeviceBean>>>{
        val map = HashMap<String, Any>()
        map["id"] = id
        map["workOrderId"] = workOrderId
        return mApi.listExchangeDevice(map)
    }

    fun exchangeDevice(id: String, workOrderId: String, changeId: String): Observable<BaseResponse<JSONObject>>{
        val map = HashMap<String, Any>()
        map["id"] = id
        map["workOrderId"] = workOrderId
        map["changeId"] = changeId
        return mApi.exchangeDevice(map)
    }
}
