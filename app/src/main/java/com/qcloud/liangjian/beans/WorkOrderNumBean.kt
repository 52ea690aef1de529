/*
 * Holds per-status work order counts together with an engineer's received amount, names and an
 * unread message count. The Int and Double fields default to zero. The three name fields are
 * private behind setter/getter pairs whose getters return an empty string instead of null.
 */
package com.qcloud.liangjian.beans

class WorkOrderNumBean {

    //待接单数量
    /*
		待服务商接单：3
	 */
    var wait_accept_order_num: Int = 0
    //服务中数量
    /*
		服务中：7
	 */
    var servicing_num: Int = 0
    //待分配工程师的订单数量
    /*
		待分配工程师：5
	 */
    var wait_distribution_engineer_num: Int = 0
    //待上门数量
    /*
		待上门：6
	 */
    var wait_service_start_num: Int = 0
    //抢单数量
    /*
		待抢单：4
	 */
    var grab_order_num: Int = 0
    //已完成
    var finish_num: Int = 0

    var amountReceived = 0.0 //工程师收款金额

    /**
     * The setter stores null as given and only the getter substitutes "", so the backing value
     * itself can still be null.
     */
    private var engineerName: String? = null
    fun setEngineerName(engineerName: String?) {
        this.engineerName = engineerName
    }
    fun getEngineerName(): String? {
        return if (engineerName == null) "" else engineerName
    }
    private var facilitatorName: String? = null
    fun setFacilitatorName(facilitatorName: String?) {
        this.facilitatorName = facilitatorName
    }
    fun getFacilitatorName(): String? {
        return if (facilitatorName == null) "" else facilitatorName
    }
    private var managementType: String? = null
    fun setManagementType(managementType: String?) {
        this.managementType = managementType
    }

    fun getManagementType(): String? {
        return if (managementType == null) "" else managementType
    }
    //未读消息数量
    var msgNum: Int = 0
}
