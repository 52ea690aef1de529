package com.qcloud.liangjian.module

import com.qcloud.liangjian.beans.BillBean
import com.qcloud.liangjian.beans.BillDetailBean
import com.qcloud.liangjian.beans.BillStatementsBean
import com.qcloud.liangjian.module.impl.BillModuleImpl
import com.qcloud.qclib.base.module.BaseModule
import com.qcloud.qclib.base.module.ModuleCall
import com.qcloud.qclib.base.module.ProxyTarget
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.ReturnDataBean

/**
 * In list, status is the settlement filter and accountType the payment filter, each 0 or 1, and
 * both come before the page arguments, while listStatements takes id and accountType first.
 */
@ProxyTarget(BillModuleImpl::class)
interface IBillModule : BaseModule {
    /**
     * 账单列表
     * [pageNo]        页码
     * [pageSize]      每页条数
     * [status]        0=待结算, 1=已结算
     * [accountType]   0=待付款, 1=已付款
     */
    fun list(status: Int, accountType: Int, pageNo: Int, pageSize: Int): ModuleCall<BaseResponse<ReturnDataBean<BillBean>>>

    /**
     * 账单详情
     * [id]            账单id
     */
    fun detail(id: String): ModuleCall<BaseResponse<BillDetailBean>>

    /**
     * 账单交易流水
     * [id]            账单id
     * [accountType]   0=待付款, 1=已付款
     * [pageNo]        页码
     * [pageSize]      每页条数
     */
    fun listStatements(id: String, accountType: Int, pageNo: Int, pageSize: Int): ModuleCall<BaseResponse<ReturnDataBean<BillStatementsBean>>>
}
