package com.qcloud.liangjian.module

import com.qcloud.liangjian.beans.AfterSalesBean
import com.qcloud.liangjian.beans.CarModelBean
import com.qcloud.liangjian.beans.CartNumBean
import com.qcloud.liangjian.beans.ExceedBean
import com.qcloud.liangjian.beans.MallBean
import com.qcloud.liangjian.beans.MallDetailBean
import com.qcloud.liangjian.beans.OrderBean
import com.qcloud.liangjian.beans.OrderDetailBean
import com.qcloud.liangjian.beans.PayBean
import com.qcloud.liangjian.beans.PayByAlipayBean
import com.qcloud.liangjian.beans.PayByWechatBean
import com.qcloud.liangjian.beans.PayInfoBean
import com.qcloud.liangjian.beans.PayWayBean
import com.qcloud.liangjian.beans.PreOrderBean
import com.qcloud.liangjian.beans.PrePayBean
import com.qcloud.liangjian.beans.ProductBean
import com.qcloud.liangjian.module.impl.MallModuleImpl
import com.qcloud.qclib.base.module.BaseModule
import com.qcloud.qclib.base.module.ModuleCall
import com.qcloud.qclib.base.module.ProxyTarget
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.ReturnDataBean

import org.json.JSONObject

/**
 * 易配商城接口
 */
@ProxyTarget(MallModuleImpl::class)
interface IMallModule : BaseModule {
    /**
     * 添加到购物车
     * [partId]                       配件ID
     * [number]                       商品数量
     */
    fun addCart(partId: String, number: Int): ModuleCall<BaseResponse<JSONObject>>

    /**
     * 售后单详情
     * [id]                           售后单ID
     */
    fun afterSalesDetail(id: String): ModuleCall<BaseResponse<AfterSalesBean>>

    /**
     * 申请售后
     * [orderItemId]                  订单详情ID
     * [number]                       数量
     * [reason]                       申请理由
     * [problemDescription]           问题描述
     * [images]                       图片
     */
    fun applyAfterSales(
        orderItemId: String,
        number: Int,
        reason: String,
        problemDescription: String,
        images: String
    ): ModuleCall<BaseResponse<JSONObject>>

    /**
     * 取消售后申请
     * [id]                           售后单ID
     */
    fun cancelAfterSales(id: String): ModuleCall<BaseResponse<JSONObject>>

    /**
     * 取消订单
     * [id]                           订单ID
     * [cancelReason]                 取消理由
     */
    fun cancelOrder(id: String, cancelReason: String): ModuleCall<BaseResponse<JSONObject>>

    /**
     * 确定收货
     * [id]                         订单ID
     */
    fun confirmReceive(id: String): ModuleCall<BaseResponse<JSONObject>>

    /**
     * 删除售后单
     * [id]                         售后单ID
     */
    fun deleteAfterSales(id: String): ModuleCall<BaseResponse<JSONObject>>

    /**
     * 商品详情
     * [id]                         商城ID
     */
    fun detail(id: String): ModuleCall<BaseResponse<MallDetailBean>>

    /**
     * 修改购物车数量
     * [id]                         购物车ID
     * [number]                     商品数量
     */
    fun editCartNumber(id: String, number: Int): ModuleCall<BaseResponse<ExceedBean>>

    /**
     * 获取支付方式
     * [payId]                       支付ID
     */
    fun getPayChannel(payId: String): ModuleCall<BaseResponse<PayWayBean>>

    /**
     * 获取购物车数量
     */
    fun getCartNum(): ModuleCall<BaseResponse<CartNumBean>>

    /**
     * 查询车型配件
     * [partId]                      配件ID
     * [modelNo]                     车型编号
     */
    fun getFittingModel(partId: String, modelNo: String): ModuleCall<BaseResponse<ReturnDataBean<CarModelBean>>>

    /**
     * 在线支付信息
     * [payId]                      支付ID
     */
    fun getPayInfo(payId: String): ModuleCall<BaseResponse<PayInfoBean>>

    /**
     * 商城配件
     * [categoryId]                 分类ID
     * [brandId]                    品牌ID
     * [attributeId]                属性ID
     * [priceSort]                  价格排序
     * [saleSort]                   销量排序
     * [keyword]                    关键字
     * [pageNo]                     页码
     * [pageSize]                   每页条数
     */
    fun list(
        categoryId: String,
        brandId: String,
        attributeId: String,
        priceSort: String,
        saleSort: String,
        keyword: String,
        pageNo: Int,
        pageSize: Int
    ): ModuleCall<BaseResponse<MallBean>>

    /**
     * 售后单
     * [pageNo]                     页码
     * [pageSize]                   每条条数
     */
    fun listAfterSales(pageNo: Int, pageSize: Int): ModuleCall<BaseResponse<ReturnDataBean<AfterSalesBean>>>

    /**
     * 购物车配件
     */
    fun listCart(): ModuleCall<BaseResponse<ReturnDataBean<ProductBean>>>

    /**
     * 订单列表
     * [pageNo]                     页码
     * [pageSize]                   每条条数
     * [status]                     0-7 0全部 1待付款 2待发货 3待接单 4待服务 5服务中 6待签收 7已签收
     */
    fun listOrder(pageNo: Int, pageSize: Int, status: Int): ModuleCall<BaseResponse<ReturnDataBean<OrderBean>>>

    /**
     * 申请售后理由
     */
    fun loadAfterSalesReason(): ModuleCall<BaseResponse<ReturnDataBean<String>>>

    /**
     * 取消订单理由
     */
    fun loadCancelReason(): ModuleCall<BaseResponse<ReturnDataBean<String>>>

    /**
     * 订单详情
     */
    fun orderDetail(id: String): ModuleCall<BaseResponse<OrderDetailBean>>

    /**
     * 订单购买状态
     * [id]                         订单ID
     * [price]                      价格
     */
    fun pay(id: String, price: Double): ModuleCall<BaseResponse<PayBean>>

    /**
     * 支付宝支付
     * [payId]                      支付ID
     */
    fun payByAlipay(payId: String): ModuleCall<BaseResponse<PayByAlipayBean>>

    /**
     * 微信支付
     * [payId]                      支付ID
     */
    fun payByWechat(payId: String): ModuleCall<BaseResponse<PayByWechatBean>>

    /**
     * 订单购买等待
     * [shopCart]                    购物车
     * [price]                       优惠价格
     * [type]                        支付状态
     */
    fun preOrder(shopCart: String, price: Double, type: Int): ModuleCall<BaseResponse<PreOrderBean>>

    /**
     * 移出购物车
     * [id]                           购物车ID
     */
    fun removeFromCart(id: String): ModuleCall<BaseResponse<JSONObject>>

    /**
     * 提交订单
     * [shopCart]                    购物车
     * [addressId]                   地址ID
     * [isOpenInvoice]               0开发票 1不开发票
     * [invoiceType]                 1普通发票 2增值发票 3不开发票
     * [invoiceTitle]                发票抬头
     * [invoiceNo]                   发票税号
     * [invoiceMobile]               发票手机号
     * [invoiceContent]              发票内容
     */
    fun submit(
        shopCart: String,
        addressId: String,
        isOpenInvoice: Boolean,
        invoiceType: String?,
        invoiceTitle: String?,
        invoiceNo: String?,
        invoiceMobile: String?,
        invoiceContent: String?
    ): ModuleCall<BaseResponse<PrePayBean>>
}
