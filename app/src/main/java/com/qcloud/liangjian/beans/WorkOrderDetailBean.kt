/*
 * Holds the data of one work order for a detail view. Most values are plain mutable fields;
 * several text fields sit behind explicit setter/getter pairs whose getters replace null with a
 * placeholder, so callers can show them directly. The computed title reads status and typeName on
 * every access, so it always reflects the last values assigned. The flags ending in Able are plain
 * booleans with no logic here, while the nested lists and the dispatch bill hold related records.
 */
package com.qcloud.liangjian.beans

/**
 * 工单详情
 * */

class WorkOrderDetailBean {

    /**施工后环境*/
    var imagesUrlList: List<String>? = null
    var imagesUrl: String? = null

    /**
     * Kept private with explicit accessors so reads never give null: the setter stores null as
     * given, and getRemarkType maps it to an empty string.
     */
    private var remarkType: String? = null
    fun setRemarkType(remarkType: String?) {
        this.remarkType = remarkType
    }

    fun getRemarkType(): String? {
        return if (remarkType == null) "" else remarkType
    }

    private var remark: String? = null
    fun setRemark(remark: String?) {
        this.remark = remark
    }

    fun getRemark(): String? {
        return if (remark == null) "" else remark
    }

    var id: String? = null
    var orderNo: String? = null
    var contactName: String? = null
    private var carNo: String? = null
    fun setCarNo(carNo: String?) {
        this.carNo = carNo
    }

    /**
     * Unlike the other getters here, a missing car number reads as "--" rather than an empty
     * string, so null gives "--".
     */
    fun getCarNo(): String? {
        return if (carNo == null) "--" else carNo
    }

    var contactMobile: String? = null
    private var brandName: String? = null
    fun setBrandName(brandName: String?) {
        this.brandName = brandName
    }

    fun getBrandName(): String? {
        return if (brandName == null) "" else brandName
    }

    private var modelNo: String? = null
    fun setModelNo(modelNo: String?) {
        this.modelNo = modelNo
    }

    /**
     * 车型
     */
    fun getModelNo(): String? {
        return if (modelNo == null) "" else modelNo
    }

    /** 工单类型，0保养类，1维修类，2其他服务  */
    var type = 1
    /**
     * Only the title getter reads typeName in this class, and the numeric type field is not read
     * here at all.
     */
    var typeName: String? = null

    /**
     * status工单状态 0-草稿 1-待提交结单  2-已提交结单 3-待服务商接单  4-服务商抢单  5-待分配工程师  6-待上门   7-服务中  8-待签收  9-已完成 10-已取消
     */
    var status = 0
    var statusName: String? = null

    /** 服务类型id  */
    var serviceType = 0
    var serviceTypeName: String? = null
    var bookTime: String? = null
    var servicePrice = 0.0
    var offlinePrice = 0.0
    var serviceStartAble = false
    var upkeepType = 0
    var upkeepTypeName: String? = null
    var upkeepPlanId: String? = null
    var upkeepGradeName: String? = null
    var checkoutType: String? = null
    var engineerName: String? = null
    var engineerMobile: String? = null
    var agreement: String? = null
    var productImageUrl: String? = null
    var productName: String? = null
    var addressAll: String? = null
    var equipmentId: String? = null
    var serviceEndTime: String? = null
    /**
     * 0-已完成，未结单，是否需要去上门，1-去上门的工单信息,其它-不显示上门
     */
    var offPlatform = 0
    var checkAble = false
    var updateProductAble = false
    var updateEngineerAble = false
    var updateBookTimeAble = false
    var restOrderAble = false
    var grabOrderAble = false
    var acceptOrderAble = false
    var distributionEngineerAble = false
    var executeInfoAble = false
    var finishAble = false

    /**
     * 锁定中不可购买零件:true-可购买零件，false-锁定中不可购买零件
     */
    var buyPartAble = false
    var lookEvaluateAble = false
    var hasEvaluate = false
    var cancelTime: String? = null
    var equipments: List<DeviceBean>? = null
    var recordList: List<WorkOrderLogBean>? = null
    var dispatchBill: DriverInfoBean? = null

    /**
     * Recomputed on each read from status. The values 3, 4, 5, 6, 7, 9 and 10 give a status label
     * followed by typeName in parentheses; for example, status 6 gives "待上门(" + typeName + ")".
     * Any other status, including 0, 1, 2 and 8, keeps the default "工单详情".
     */
    val title: String
        get() {
            var title = "工单详情"
            when (status) {
                3 -> title = "待服务商接单($typeName)"
                4 -> title = "待服务商抢单($typeName)"
                5 -> title = "待分配工程师($typeName)"
                6 -> title = "待上门($typeName)"
                7 -> title = "服务中($typeName)"
                9 -> title = "已完成($typeName)"
                10 -> title = "已取消($typeName)"
            }

            return title
        }
}
