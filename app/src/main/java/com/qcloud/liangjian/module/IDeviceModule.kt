package com.qcloud.liangjian.module

import com.qcloud.liangjian.beans.CheckDetailBean
import com.qcloud.liangjian.beans.CheckDeviceInfoBean
import com.qcloud.liangjian.beans.RecoveryDetailBean
import com.qcloud.liangjian.beans.RecoveryDeviceBean
import com.qcloud.liangjian.beans.RecoveryDeviceInfoBean
import com.qcloud.liangjian.module.impl.DeviceModuleImpl
import com.qcloud.qclib.base.module.BaseModule
import com.qcloud.qclib.base.module.ModuleCall
import com.qcloud.qclib.base.module.ProxyTarget
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.ReturnDataBean

import org.json.JSONObject

/**
 * The int arguments are codes, not counts: status 1 normal or 2 faulty, handleMethod 0 to 5, isOwn
 * 0 or 1, completion 0 or 1. In submitCheck, equipmentId carries the stocktake ID. Images go as
 * one String. Submit and edit calls return a bare JSONObject, so no typed result comes back.
 * listExchangeDevice, editCarNo and exchangeDevice all need both the teardown ID and the work
 * order ID, and exchangeDevice adds the ID of the replacement as changeId.
 */
@ProxyTarget(DeviceModuleImpl::class)
interface IDeviceModule : BaseModule {
    /**
     * 获取查看详情
     * [id]                        盘点ID
     */
    fun getCheckDetail(id: String): ModuleCall<BaseResponse<CheckDetailBean>>

    /**
     * 获取查看设备
     * [id]                        盘点ID
     */
    fun getCheckDevice(id: String): ModuleCall<BaseResponse<CheckDeviceInfoBean>>

    /**
     * 盘点确认
     * [equipmentId]               盘点ID
     * [status]                    设备状态 1正常 2故障
     * [handleMethod]              处理方式 0无 1车损索赔 2车门锁更换 3车门锁维修 4暂不维修 5报废
     * [gpsNo]                     设备编号
     * [remarks]                   备注
     * [images]                    图片
     * [remarkType]                备注类型
     * [isOwn]                     是否属于自己 0不是 1是
     */
    fun submitCheck(
        equipmentId: String,
        status: Int,
        handleMethod: Int,
        gpsNo: String,
        remarks: String,
        images: String,
        remarkType: String,
        isOwn: Int
    ): ModuleCall<BaseResponse<JSONObject>>

    /**
     * 获取查看详情
     * [id]                        机修拆机ID
     */
    fun getRecoveryDetail(id: String): ModuleCall<BaseResponse<RecoveryDetailBean>>

    /**
     * 获取设备信息
     * [id]                        机修拆机ID
     */
    fun getRecoveryDevice(id: String): ModuleCall<BaseResponse<RecoveryDeviceInfoBean>>

    /**
     * 机修拆机提交
     * [id]                        机修拆机ID
     * [completion]                故障保内情况 0不在保内 1在保内
     * [completionRemarks]         备注
     */
    fun submitRecovery(id: String, completion: Int, completionRemarks: String): ModuleCall<BaseResponse<JSONObject>>

    /**
     * 获取设备列表
     * [id]                        机修拆机ID
     * [workOrderId]               工单ID
     */
    fun listExchangeDevice(id: String, workOrderId: String): ModuleCall<BaseResponse<ReturnDataBean<RecoveryDeviceBean>>>

    /**
     * 更改车牌号
     * [id]                        机修拆机ID
     * [workOrderId]               工单ID
     * [carNo]                     车牌号
     */
    fun editCarNo(id: String, workOrderId: String, carNo: String): ModuleCall<BaseResponse<JSONObject>>

    /**
     * 设备更换
     * [id]                        机修拆机ID
     * [workOrderId]               工单ID
     * [changeId]                  更换ID
     */
    fun exchangeDevice(id: String, workOrderId: String, changeId: String): ModuleCall<BaseResponse<JSONObject>>
}
