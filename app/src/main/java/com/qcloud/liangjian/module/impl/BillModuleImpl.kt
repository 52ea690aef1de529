/*
 * Turns each bill query's arguments into a HashMap keyed by the server's parameter names and
 * passes it to one IBillApi proxy. The proxy's Observable is returned as is, so scheduling,
 * subscription and error handling are left to the caller.
 */
package com.qcloud.liangjian.module.impl

import com.qcloud.liangjian.beans.BillBean
import com.qcloud.liangjian.beans.BillDetailBean
import com.qcloud.liangjian.beans.BillStatementsBean
import com.qcloud.liangjian.net.IBillApi
import com.qcloud.qclib.base.module.BaseModuleImpl
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.ReturnDataBean
import com.qcloud.qclib.network.FrameRequest

import io.reactivex.Observable

import java.util.HashMap

class BillModuleImpl: BaseModuleImpl(){

    /**
     * The proxy is created once per instance by the FrameRequest singleton and reused by all three
     * methods.
     */
    private val mApi = FrameRequest.getInstance().createRequest(IBillApi::class.java)

    fun list(status: Int, accountType: Int, pageNo: Int, pageSize: Int): Observable<BaseResponse<ReturnDataBean<BillBean>>>{
        val map = HashMap<String, Any>()
        map["status"] = status
        map["accountType"] = accountType
        map["pageNo"] = pageNo
        map["pageSize"] = pageSize
        return mApi.list(map)
    }

    fun detail(id: String): Observable<BaseResponse<BillDetailBean>>{
        val map = HashMap<String, Any>()
        map["id"] = id
        return mApi.detail(map)
    }

    /**
     * Sends the same paging keys as list, but replaces status with id.
     */
    fun listStatements(id: String, accountType: Int, pageNo: Int, pageSize: Int): Observable<BaseResponse<ReturnDataBean<BillStatementsBean>>>{
        val map = HashMap<String, Any>()
        map["id"] = id
        map["accountType"] = accountType
        map["pageNo"] = pageNo
        map["pageSize"] = pageSize
        return mApi.listStatements(map)
    }
}
