/*
 * Declares the Retrofit calls behind the parts mall: part search and detail, the shopping cart,
 * order placement and payment, order tracking and after-sales requests. The ordering steps each
 * return their own bean (PreOrderBean, PrePayBean, PayBean), but nothing in the interface ties
 * these calls together, so any order among them comes from callers. Lists wrap their items in
 * ReturnDataBean, details return the bean directly, and most state changes return only a
 * JSONObject payload. Every call sends its map as URL query pairs.
 */
package com.qcloud.liangjian.net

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
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.ReturnDataBean

import io.reactivex.Observable

import java.util.HashMap

import org.json.JSONObject

import retrofit2.http.POST
import retrofit2.http.QueryMap

interface IMallApi {

    /**
     * Search returns a single MallBean rather than a ReturnDataBean list, so its result wrapper
     * differs from listCart and listOrder.
     */
    @POST("app/part/search")
    fun list(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<MallBean>>

    @POST("app/part/part")
    fun detail(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<MallDetailBean>>

    @POST("app/shopCart/countByUser")
    fun getCartNum(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<CartNumBean>>

    @POST("app/shopCart/addShopCart")
    fun addCart(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<JSONObject>>

    @POST("app/shopCart/getShopCartList")
    fun listCart(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<ReturnDataBean<ProductBean>>>

    @POST("app/shopCart/delete")
    fun removeFromCart(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<JSONObject>>

    /**
     * Returns an ExceedBean instead of a bare JSONObject, so a quantity change yields a typed
     * result that the other cart writes do not.
     */
    @POST("app/shopCart/updateNumber")
    fun editCartNumber(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<ExceedBean>>

    @POST("app/shopCart/preOrder")
    fun preOrder(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<PreOrderBean>>

    @POST("app/partOrder/submitOrder")
    fun submit(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<PrePayBean>>

    @POST("app/partOrder/payment")
    fun pay(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<PayBean>>

    @POST("app/pay/getPayChannel")
    fun getPayChannel(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<PayWayBean>>

    /**
     * Each payment channel has its own path and result type (PayByAlipayBean, PayByWechatBean),
     * and nothing here selects between them.
     */
    @POST("app/pay/payOfZFB")
    fun payByAlipay(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<PayByAlipayBean>>

    @POST("app/pay/payOfWeiXin")
    fun payByWechat(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<PayByWechatBean>>

    @POST("app/pay/paid")
    fun getPayInfo(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<PayInfoBean>>

    @POST("app/partOrder/getMyPartOrderList")
    fun listOrder(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<ReturnDataBean<OrderBean>>>

    @POST("app/partOrder/getMyPartOrder")
    fun orderDetail(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<OrderDetailBean>>

    @POST("app/partOrder/cancel")
    fun cancelOrder(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<JSONObject>>

    @POST("app/partOrder/confirmReceive")
    fun confirmReceive(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<JSONObject>>

    /**
     * Applying, cancelling and deleting an after-sale all return JSONObject, so none of them
     * yields the resulting record; its state is read back through afterSalesDetail or
     * listAfterSales.
     */
    @POST("app/partAfterSales/addPartSale")
    fun applyAfterSales(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<JSONObject>>

    @POST("app/partAfterSales/cancel")
    fun cancelAfterSales(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<JSONObject>>

    @POST("app/partAfterSales/delete")
    fun deleteAfterSales(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<JSONObject>>

    /**
     * The detail and the list both use AfterSalesBean, so a single record and a list item are
     * parsed by the same type.
     */
    @POST("app/partAfterSales/myPartAfterSale")
    fun afterSalesDetail(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<AfterSalesBean>>

    @POST("app/partAfterSales/myPartAfterSaleList")
    fun listAfterSales(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<ReturnDataBean<AfterSalesBean>>>

    /**
     * Both reason lists come back as plain strings inside ReturnDataBean, with no separate id per
     * reason.
     */
    @POST("app/base/getAfterSalesReason")
    fun loadAfterSalesReason(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<ReturnDataBean<String>>>

    @POST("app/base/getCancelReason")
    fun loadCancelReason(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<ReturnDataBean<String>>>

    /**
     * The path refers to product model numbers, while the result type is CarModelBean.
     */
    @POST("app/part/getPartProductModelNoList")
    fun getFittingModel(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<ReturnDataBean<CarModelBean>>>

}
