package com.qcloud.liangjian.module

import com.qcloud.liangjian.beans.EngineerBean
import com.qcloud.liangjian.beans.EvaluationBean
import com.qcloud.liangjian.beans.ServerSituationBean
import com.qcloud.liangjian.beans.UpkeepPlanBean
import com.qcloud.liangjian.beans.WorkOrderBean
import com.qcloud.liangjian.beans.WorkOrderDetailBean
import com.qcloud.liangjian.beans.WorkOrderNumBean
import com.qcloud.liangjian.module.impl.WorkOrderModuleImpl
import com.qcloud.qclib.base.module.BaseModule
import com.qcloud.qclib.base.module.ModuleCall
import com.qcloud.qclib.base.module.ProxyTarget
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.ReturnDataBean

import org.json.JSONObject

/**
 * The list status codes run 0 to 4, with 0 meaning all, and differ from the 0 to 7 order codes in
 * IMallModule.listOrder, so the two must not be mixed. getRepairType takes 0 for repair methods
 * and 1 for upkeep plans. In finishServer the part and labour fees are Doubles, while images,
 * partJson and signBillImages are passed as ready-made Strings. updateBookTime and pendingOrder
 * take the same id and bookTime pair. updateEngineer here takes a work order ID plus an engineer
 * ID, whereas IUserModule.updateEngineer takes only an engineer ID. getEngineer returns the same
 * ReturnDataBean of EngineerBean as IUserModule.listEngineer. Calls that change state return a
 * bare JSONObject.
 */
@ProxyTarget(WorkOrderModuleImpl::class)
interface IWorkOrderModule : BaseModule {
    /**
     * 工单详情
     * [id]                              工单编号
     */
    fun detail(id: String): ModuleCall<BaseResponse<WorkOrderDetailBean>>

    /**
     * 抢单
     * [id]                              工单编号
     */
    fun grabOrder(id: String): ModuleCall<BaseResponse<JSONObject>>

    /**
     *获取旗下工程师
     */
    fun getEngineer(): ModuleCall<BaseResponse<ReturnDataBean<EngineerBean>>>

    /**
     * 工单列表
     * [status]                         0全部 1待接单 2待服务 3服务中 4已完成
     * [pageNo]                         页码
     * [pageSize]                       每页条数
     */
    fun list(status: Int, pageNo: Int, pageSize: Int): ModuleCall<BaseResponse<ReturnDataBean<WorkOrderBean>>>

    /**
     * 完成工单
     * [id]                              工单编号
     * [remarkType]                      备注类型
     * [remark]                          工程师备注
     * [images]                          图片
     * [partJson]                        配件
     * [partPrice]                       配件费
     * [laborPrice]                      人工费
     * [signBillImages]                  车主签字
     */
    fun finishServer(
        id: String,
        remarkType: String,
        remark: String,
        images: String,
        partJson: String,
        partPrice: Double,
        laborPrice: Double,
        signBillImages: String
    ): ModuleCall<BaseResponse<JSONObject>>

    /**
     * 工单数量
     */
    fun getWorkOrderNum(): ModuleCall<BaseResponse<WorkOrderNumBean>>

    /**
     * 修改预约时间
     * [id]                              工单编号
     * [bookTime]                        预约时间
     */
    fun updateBookTime(id: String, bookTime: String): ModuleCall<BaseResponse<JSONObject>>

    /**
     * 获取保养方案
     * [upkeepPlanId]                    保养方案id
     */
    fun getUpkeepPlan(upkeepPlanId: String): ModuleCall<BaseResponse<ReturnDataBean<UpkeepPlanBean>>>

    /**
     * 获取维修类型
     * [type]                            0维修方式 1保养方案
     */
    fun getRepairType(type: Int): ModuleCall<BaseResponse<ReturnDataBean<String>>>

    /**
     * 开始服务
     * [id]                              工单编号
     */
    fun startServer(id: String): ModuleCall<BaseResponse<JSONObject>>

    /**
     * 发单给工程师
     * [id]                              工单编号
     * [engineerId]                      工程师id
     */
    fun sendEngineer(id: String, engineerId: String): ModuleCall<BaseResponse<JSONObject>>

    /**
     * 获取服务情况
     * @param id                        订单id
     */
    fun getServerSituation(id: String): ModuleCall<BaseResponse<ServerSituationBean>>

    /**
     * 工单调整工程师
     * [id]                              工单编号
     * [engineerId]                      工程师id
     */
    fun updateEngineer(id: String, engineerId: String): ModuleCall<BaseResponse<JSONObject>>

    /**
     * 待预约
     * [id]                              工单编号
     * [bookTime]                        预约时间
     */
    fun pendingOrder(id: String, bookTime: String): ModuleCall<BaseResponse<JSONObject>>

    /**
     * 接单
     * [id]                              工单编号
     */
    fun receiveOrder(id: String): ModuleCall<BaseResponse<JSONObject>>

    /**
     * 获取评价
     * @param id                        工单id
     */
    fun getEvaluation(id: String): ModuleCall<BaseResponse<EvaluationBean>>

    /**
     * 编辑设备信息
     * [equipmentId]                      设备ID
     * [carNo]                            车牌号
     * [brandName]                        品牌
     * [modelNo]                          型号
     */
    fun editDevice(
        equipmentId: String,
        carNo: String,
        brandName: String,
        modelNo: String
    ): ModuleCall<BaseResponse<JSONObject>>
}
