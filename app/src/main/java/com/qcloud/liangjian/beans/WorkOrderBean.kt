package com.qcloud.liangjian.beans

class WorkOrderBean {
    var id: String? = null //工单id
    var carNo: String? = null //车牌号
    var productName: String? = null//产品名称
        get() = field ?: ""
    var serviceType: Int = 1//1 车抛 2 箱抛
    var upkeepType: Int = 0// 保养项目类型
    var upkeepTypeName: String? = null//保养项目类型名称
    var addressSimple: String? = null //详细地址
    var addressAll: String? = null //完整地址
    var bookTime: String? = null //预约时间
    var upkeepPlanId: String? = null //保养计划id
    /**
     * This defaults to 1, so an unset type reads as an accepted order.
     */
    var type: Int = 1//工单类型 1 接受工单  2分配工单 3抢单
    var typeName: String? = null //工单类型名称
    var status: Int = 0 // 工单状态 0 未执行（待服务） 1已生成（待执行） 2 待执行 3 待出车 4 待作业 5 待确认订单 6作业中 7 待开工 8 挂起 9 待完工 10 售后中
    var statusName: String? = null //工单状态名称

    /**
     * These three getters return an empty string in place of null.
     */
    var engineerName: String? = null//分配工程师名称
        get() = field ?: ""
    var engineerMobile: String? = null//工程师联系方式
        get() = field ?: ""
    var cancelTime: String? = null//取消时间
        get() = field ?: ""
    /**
     * The timeout flags are Ints holding 0 or 1, unlike the Boolean action flags below.
     */
    var allocatedTimeOut: Int = 0//待服务是否显示超时0/1  0不超时 1超时
    var distributionTimeReminder: Int = 0//待分配工程师是否超时 0/1  0不超时 1超时
    var waitServiceTimeReminder: Int = 0//等待接单超时吗
    var hasEvaluate: Boolean = false//车主是否已评价
    var acceptOrderAble: Boolean = false//接受工单
    var grabOrderAble: Boolean = false//抢单
    var distributionEngineerAble: Boolean = false//分配工程师
    var serviceStartAble: Boolean = false//开始
    var finishAble: Boolean = false//完工
    var equipmentCheck: Boolean = false//设备自检
    var lookEvaluateAble: Boolean = false//查看评价
}
