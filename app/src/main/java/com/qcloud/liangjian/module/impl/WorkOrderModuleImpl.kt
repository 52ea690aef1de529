/*
 * Wraps the work-order endpoints of IWorkOrderApi the same way: each method packs its arguments
 * into a fresh HashMap under fixed keys and returns the api's Observable untouched. The only
 * shared state is mApi. Most actions on one order identify it under the key id, while editDevice
 * uses equipmentId and getUpkeepPlan uses upkeepPlanId.
 */
package com.qcloud.liangjian.module.impl

import com.qcloud.liangjian.beans.EngineerBean
import com.qcloud.liangjian.beans.EvaluationBean
import com.qcloud.liangjian.beans.ServerSituationBean
import com.qcloud.liangjian.beans.UpkeepPlanBean
import com.qcloud.liangjian.beans.WorkOrderBean
import com.qcloud.liangjian.beans.WorkOrderDetailBean
import com.qcloud.liangjian.beans.WorkOrderNumBean
import com.qcloud.liangjian.net.IWorkOrderApi
import com.qcloud.qclib.base.module.BaseModuleImpl
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.ReturnDataBean
import com.qcloud.qclib.network.FrameRequest

import io.reactivex.Observable

import org.json.JSONObject

class WorkOrderModuleImpl : BaseModuleImpl() {
    /**
     * Built once per instance from IWorkOrderApi and used by every method below.
     */
    private val mApi = FrameRequest.getInstance().createRequest(IWorkOrderApi::class.java)

    /**
     * No filter is sent; the counts come back in one WorkOrderNumBean.
     */
    fun getWorkOrderNum(): Observable<BaseResponse<WorkOrderNumBean>> {
        val params = HashMap<String, Any>()
        return mApi.getWorkOrderNum(params)
    }

    /**
     * status is an Int filter sent with the paging values. Because nothing is validated, any
     * integer reaches the api.
     */
    fun list(status: Int, pageNo: Int, pageSize: Int): Observable<BaseResponse<ReturnDataBean<WorkOrderBean>>> {
        val mParams = HashMap<String, Any>().apply {
            this["status"] = status
            this["pageNo"] = pageNo
            this["pageSize"] = pageSize
        }
        return mApi.list(mParams)
    }

    fun detail(id: String): Observable<BaseResponse<WorkOrderDetailBean>> {
        val mParams = HashMap<String, Any>().apply {
            this["id"] = id
        }
        return mApi.detail(mParams)
    }

    /**
     * Takes no order id, so the engineer list is not tied to a particular order by this call.
     */
    fun getEngineer(): Observable<BaseResponse<ReturnDataBean<EngineerBean>>> {
        val params = HashMap<String, Any>()
        return mApi.getEngineer(params)
    }

    /**
     * receiveOrder and grabOrder build identical maps holding only id; they differ only in the
     * endpoint they call.
     */
    fun receiveOrder(id: String): Observable<BaseResponse<JSONObject>> {
        val mParams = HashMap<String, Any>().apply {
            this["id"] = id
        }
        return mApi.receiveOrder(mParams)
    }

    fun grabOrder(id: String): Observable<BaseResponse<JSONObject>> {
        val mParams = HashMap<String, Any>().apply {
            this["id"] = id
        }
        return mApi.grabOrder(mParams)
    }

    /**
     * Builds the same id and engineerId map as updateEngineer below; only the endpoint differs.
     */
    fun sendEngineer(id:String, engineerId:String,): Observable<BaseResponse<JSONObject>> {
        val mParams = HashMap<String, Any>().apply {
            this["id"] = id
            this["engineerId"] = engineerId
        }
        return mApi.sendEngineer(mParams)
    }

    fun updateEngineer(id:String, engineerId:String,): Observable<BaseResponse<JSONObject>> {
        val mParams = HashMap<String, Any>().apply {
            this["id"] = id
            this["engineerId"] = engineerId
        }
        return mApi.updateEngineer(mParams)
    }
    fun startServer(id:String): Observable<BaseResponse<JSONObject>> {
        val mParams = HashMap<String, Any>().apply {
            this["id"] = id
        }
        return mApi.startServer(mParams)
    }
    /**
     * bookTime is a plain String, so its format is whatever the caller produces.
     */
    fun updateBookTime(id:String,bookTime:String): Observable<BaseResponse<JSONObject>> {
        val mParams = HashMap<String, Any>().apply {
            this["id"] = id
            this["bookTime"] = bookTime
        }
        return mApi.updateBookTime(mParams)
    }
    /**
     * Sends eight keys. partJson is an already-serialised string, so parts are not encoded here.
     * partPrice and laborPrice go in as Doubles, e.g. 12.5 and 30.0, and are never summed in this
     * module.
     */
    fun finishServer(id:String,remarkType:String,remark:String,images:String,partJson:String,partPrice:Double,laborPrice:Double,signBillImages:String): Observable<BaseResponse<JSONObject>> {
        val mParams = HashMap<String, Any>().apply {
            this["id"] = id
            this["remarkType"] = remarkType
            this["remark"] = remark
            this["images"] = images
            this["partJson"] = partJson
            this["partPrice"] = partPrice
            this["laborPrice"] = laborPrice
            this["signBillImages"]=signBillImages

        }
        return mApi.finishServer(mParams)
    }
    /**
     * Keyed by equipmentId rather than an order id, so it edits the device record directly.
     */
    fun editDevice(equipmentId:String,carNo:String,brandName:String,modelNo:String): Observable<BaseResponse<JSONObject>> {
        val mParams = HashMap<String, Any>().apply {
            this["equipmentId"] = equipmentId
            this["carNo"] = carNo
            this["brandName"] = brandName
            this["modelNo"] = modelNo
        }
        return mApi.editDevice(mParams)
    }
    /**
     * Builds the same id and bookTime map as updateBookTime, but calls the pendingOrder endpoint.
     */
    fun pendingOrder(id: String,bookTime: String): Observable<BaseResponse<JSONObject>> {
        val mParams = HashMap<String, Any>().apply {
            this["id"] = id
            this["bookTime"] = bookTime
        }
        return mApi.pendingOrder(mParams)
    }
    fun getEvaluation(id: String): Observable<BaseResponse<EvaluationBean>> {
        val mParams = HashMap<String, Any>().apply {
            this["id"] = id
        }
        return mApi.getEvaluation(mParams)
    }
    /**
     * The plan is looked up by upkeepPlanId, not by the work-order id.
     */
    fun getUpkeepPlan(upkeepPlanId:String): Observable<BaseResponse<ReturnDataBean<UpkeepPlanBean>>> {
        val mParams = HashMap<String, Any>().apply {
            this["upkeepPlanId"] = upkeepPlanId
        }
        return mApi.getUpkeepPlan(mParams)
    }

    /**
     * The result is a ReturnDataBean of plain Strings rather than a bean type. The Int type is
     * sent unchecked.
     */
    fun getRepairType(type:Int): Observable<BaseResponse<ReturnDataBean<String>>> {
        val mParams = HashMap<String, Any>().apply {
            this["type"]=type
        }
        return mApi.getRepairType(mParams)
    }
    /**
     * Sends only the order id and returns a ServerSituationBean.
     */
    fun getServerSituation(id: String): Observable<BaseResponse<ServerSituationBean>> {
        val mParams = HashMap<String, Any>().apply {
            this["id"] = id
        }
        return mApi.getServerSituation(mParams)
    }
}
