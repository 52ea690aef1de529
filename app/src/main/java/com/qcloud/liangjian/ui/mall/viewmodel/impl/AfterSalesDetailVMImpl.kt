/*
 * Loads one after-sales record and exposes it to a detail screen as LiveData: the raw record in
 * detailValue and a list of label/value rows in infoValue. Callers must set id before loadData,
 * cancel or delete, because each request sends that field. Load failures and a missing data field
 * both go to errorValue with isHandle true, while cancel and delete report both outcomes on their
 * own LiveData, with isHandle true for success and false for failure. disposeInfo chooses rows by
 * status, and in statuses 3 and 4 also by type or auditUserName; in every status except 0, exactly
 * one row carries isShowLine.
 */
package com.qcloud.liangjian.ui.mall.viewmodel.impl

import androidx.lifecycle.MutableLiveData

import com.qcloud.liangjian.beans.AfterSalesBean
import com.qcloud.liangjian.beans.TagValueBean
import com.qcloud.liangjian.module.IMallModule
import com.qcloud.liangjian.ui.mall.viewmodel.IAfterSalesDetailVM
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.utils.StringUtil

import org.json.JSONObject

class AfterSalesDetailVMImpl : BaseViewModel(), IAfterSalesDetailVM {

    /**
     * Obtained once at construction; all three requests go through this module.
     */
    private val mModule: IMallModule = getModule(IMallModule::class.java)

    /**
     * 售后单详情
     */
    val detailValue = MutableLiveData<AfterSalesBean>()

    /**
     * 有关信息
     */
    val infoValue = MutableLiveData<List<TagValueBean>>()

    /**
     * 取消售后申请
     */
    val cancelRes = MutableLiveData<LoadResBean>()

    /**
     * 删除售后申请
     */
    val deleteRes = MutableLiveData<LoadResBean>()

    /**
     * 售后单ID
     */
    var id: String = ""

    /**
     * 加载数据
     */
    override fun loadData() {
        mModule.afterSalesDetail(id).enqueue(object : ModuleCallback<BaseResponse<AfterSalesBean>>() {
            override fun onSuccess(t: BaseResponse<AfterSalesBean>) {
                // detailValue is set before disposeInfo runs, so active observers get the raw
                // record before the row list.
                t.data?.let {
                    detailValue.value = it
                    //处理详情
                    disposeInfo(it)
                } ?: run {
                    // A success response with no data is treated like a failure, showing a fixed
                    // message instead of one from the server.
                    errorValue.value = LoadResBean.builder().isHandle(true).message("哎呀，加载失败了").build()
                }
            }

            override fun onError(status: Int, message: String) {
                // The status code is dropped; only the message reaches the UI.
                errorValue.value = LoadResBean.builder().isHandle(true).message(message).build()
            }
        })
    }

    /**
     * 取消售后申请
     */
    override fun cancel() {
        mModule.cancelAfterSales(id).enqueue(object : ModuleCallback<BaseResponse<JSONObject>>() {
            override fun onSuccess(t: BaseResponse<JSONObject>) {
                // The response body is ignored; only the fact of success is reported, with a fixed
                // message.
                cancelRes.value = LoadResBean.builder().isHandle(true).message("取消成功").build()
            }

            override fun onError(status: Int, message: String) {
                // Here isHandle false marks the failure, unlike errorValue, where errors also use
                // isHandle true.
                cancelRes.value = LoadResBean.builder().isHandle(false).message(message).build()
            }
        })
    }

    /**
     * 删除售后申请
     */
    override fun delete() {
        mModule.deleteAfterSales(id).enqueue(object : ModuleCallback<BaseResponse<JSONObject>>() {
            override fun onSuccess(t: BaseResponse<JSONObject>) {
                deleteRes.value = LoadResBean.builder().isHandle(true).message("删除成功").build()
            }

            override fun onError(status: Int, message: String) {
                deleteRes.value = LoadResBean.builder().isHandle(false).message(message).build()
            }
        })
    }

    /**
     * 处理详情
     */
    private fun disposeInfo(info: AfterSalesBean) {
        // Rows are built fresh on each call and replace the whole list; a status outside 0 to 4
        // leaves it empty, so status 5 sets infoValue to an empty list.
        var list = mutableListOf<TagValueBean>()
        when (info.status) {
            // Status 0 shows only the three order rows: service number, order number and
            // application time.
            0 -> {
                //申请
                var bean = TagValueBean()
                bean.tag = "服务单编号："
                bean.value = info.afterSaleNo
                list.add(bean)
                bean = TagValueBean()
                bean.tag = "关联订单编号："
                bean.value = info.orderNo
                list.add(bean)
                bean = TagValueBean()
                bean.tag = "申请时间："
                bean.value = info.createTime
                list.add(bean)
            }
            // Statuses 1 and 2 build the same five rows: remarks, audit time with the line flag,
            // then the three order rows.
            1 -> {
                var bean = TagValueBean()
                bean.tag = "处理说明："
                bean.value = info.remarks
                list.add(bean)
                bean = TagValueBean()
                bean.tag = "处理时间："
                bean.value = info.auditTime
                // isShowLine marks the last row of the processing section, and the three order rows
                // follow below it.
                bean.isShowLine = true
                list.add(bean)
                bean = TagValueBean()
                bean.tag = "服务单编号："
                bean.value = info.afterSaleNo
                list.add(bean)
                bean = TagValueBean()
                bean.tag = "关联订单编号："
                bean.value = info.orderNo
                list.add(bean)
                bean = TagValueBean()
                bean.tag = "申请时间："
                bean.value = info.createTime
                list.add(bean)
            }
            2 -> {
                var bean = TagValueBean()
                bean.tag = "处理说明："
                bean.value = info.remarks
                list.add(bean)
                bean = TagValueBean()
                bean.tag = "处理时间："
                bean.value = info.auditTime
                bean.isShowLine = true
                list.add(bean)
                bean = TagValueBean()
                bean.tag = "服务单编号："
                bean.value = info.afterSaleNo
                list.add(bean)
                bean = TagValueBean()
                bean.tag = "关联订单编号："
                bean.value = info.orderNo
                list.add(bean)
                bean = TagValueBean()
                bean.tag = "申请时间："
                bean.value = info.createTime
                list.add(bean)
            }
            3 -> {
                // Type 1 adds reshipment time, logistics company and tracking number, and the flag
                // moves to the tracking number row, giving eight rows in total.
                if (info.type == 1) {
                    var bean = TagValueBean()
                    bean.tag = "处理说明："
                    bean.value = info.remarks
                    list.add(bean)
                    bean = TagValueBean()
                    bean.tag = "处理时间："
                    bean.value = info.auditTime
                    list.add(bean)
                    bean = TagValueBean()
                    bean.tag = "重新发货时间："
                    bean.value = info.shipmentsTime
                    list.add(bean)
                    bean = TagValueBean()
                    bean.tag = "物流公司："
                    bean.value = info.logisticsCompany
                    list.add(bean)
                    bean = TagValueBean()
                    bean.tag = "快递单号："
                    bean.value = info.logisticsNo
                    bean.isShowLine = true
                    list.add(bean)
                    bean = TagValueBean()
                    bean.tag = "服务单编号："
                    bean.value = info.afterSaleNo
                    list.add(bean)
                    bean = TagValueBean()
                    bean.tag = "关联订单编号："
                    bean.value = info.orderNo
                    list.add(bean)
                    bean = TagValueBean()
                    bean.tag = "申请时间："
                    bean.value = info.createTime
                    list.add(bean)
                } else {
                    // Any other type gives six rows: the flag sits on the audit time row and a
                    // refund amount row follows the order rows.
                    var bean = TagValueBean()
                    bean.tag = "处理说明："
                    bean.value = info.remarks
                    list.add(bean)
                    bean = TagValueBean()
                    bean.tag = "处理时间："
                    bean.value = info.auditTime
                    bean.isShowLine = true
                    list.add(bean)
                    bean = TagValueBean()
                    bean.tag = "服务单编号："
                    bean.value = info.afterSaleNo
                    list.add(bean)
                    bean = TagValueBean()
                    bean.tag = "关联订单编号："
                    bean.value = info.orderNo
                    list.add(bean)
                    bean = TagValueBean()
                    bean.tag = "申请时间："
                    bean.value = info.createTime
                    list.add(bean)
                    bean = TagValueBean()
                    bean.tag = "退款金额："
                    // Example: refundMoney 12.5 gives "¥12.50", since %1$.2f rounds to two
                    // decimals. The format uses the default locale, so the decimal separator can
                    // differ.
                    bean.value = String.format("\u00a5%1$.2f", info.refundMoney)
                    list.add(bean)
                }
            }
            4 -> {
                // A non-blank auditUserName selects a close-reason row plus a closeTime row;
                // otherwise a single row shows closeTime as the cancel time. The last row of
                // either branch carries the flag.
                if (StringUtil.isNotBlank(info.auditUserName)) {
                    var bean = TagValueBean()
                    bean.tag = "关闭原因："
                    bean.value = info.remarks
                    list.add(bean)
                    bean = TagValueBean()
                    bean.tag = "处理时间："
                    bean.value = info.closeTime
                    bean.isShowLine = true
                    list.add(bean)
                }else{
                    var bean = TagValueBean()
                    bean.tag = "取消时间："
                    bean.value = info.closeTime
                    bean.isShowLine = true
                    list.add(bean)
                }
                // These three rows are added after either branch, so status 4 yields five or four
                // rows.
                var bean = TagValueBean()
                bean.tag = "服务单编号："
                bean.value = info.afterSaleNo
                list.add(bean)
                bean = TagValueBean()
                bean.tag = "关联订单编号："
                bean.value = info.orderNo
                list.add(bean)
                bean = TagValueBean()
                bean.tag = "申请时间："
                bean.value = info.createTime
                list.add(bean)
            }
        }
        // Assigned once at the end, so observers get the finished list in a single update.
        infoValue.value = list
    }
}
