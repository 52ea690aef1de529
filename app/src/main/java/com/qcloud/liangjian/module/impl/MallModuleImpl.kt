/*
 * Turns the mall's catalogue, cart, order, payment and after-sales operations into requests on
 * IMallApi. Each method builds a new HashMap from its arguments, using the keys the server
 * expects, and passes it to the IMallApi method of the same name. It returns the Observable of
 * BaseResponse without subscribing, so the caller decides when to subscribe and on which threads.
 * The only state the methods share is mApi. The map keys are the wire names, so renaming a key
 * changes what the server receives even when the Kotlin parameter keeps its name.
 */
package com.qcloud.liangjian.module.impl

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
import com.qcloud.liangjian.net.IMallApi
import com.qcloud.qclib.base.module.BaseModuleImpl
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.ReturnDataBean
import com.qcloud.qclib.network.FrameRequest

import io.reactivex.Observable

import org.json.JSONObject

class MallModuleImpl : BaseModuleImpl() {
    /**
     * Created once per instance from the FrameRequest singleton and reused by every method, so
     * FrameRequest.getInstance() must already work when this object is constructed.
     */
    private val mApi = FrameRequest.getInstance().createRequest(IMallApi::class.java)
    fun list(categoryId: String, brandId: String, attributeId: String, priceSort: String, saleSort: String, keyword: String, pageNo: Int, pageSize: Int): Observable<BaseResponse<MallBean>> {
        // Every filter and sort key is put in the map whatever its value, so all eight keys go out
        // on each call; pageNo and pageSize go in as boxed Int values, not strings.
        val map = HashMap<String, Any>()
        map["categoryId"] = categoryId
        map["brandId"] = brandId
        map["attributeId"] = attributeId
        map["priceSort"] = priceSort
        map["saleSort"] = saleSort
        map["keyword"] = keyword
        map["pageNo"] = pageNo
        map["pageSize"] = pageSize
        return mApi.list(map)
    }

    fun detail(id: String): Observable<BaseResponse<MallDetailBean>> {
        val map = HashMap<String, Any>()
        map["id"] = id
        return mApi.detail(map)
    }

    fun getFittingModel(partId: String, modelNo: String): Observable<BaseResponse<ReturnDataBean<CarModelBean>>> {
        val map = HashMap<String, Any>()
        map["partId"] = partId
        map["modelNo"] = modelNo
        return mApi.getFittingModel(map)
    }

    fun addCart(productId: String, number: Int): Observable<BaseResponse<JSONObject>> {
        val map = HashMap<String, Any>()
        // The product id is sent under the key partId, the same key getFittingModel uses, not
        // under productId.
        map["partId"] = productId
        map["number"] = number
        return mApi.addCart(map)
    }

    fun listCart(): Observable<BaseResponse<ReturnDataBean<ProductBean>>> {
        // The map stays empty: the cart list is requested with no parameters, as are getCartNum,
        // loadCancelReason and loadAfterSalesReason below.
        val map = HashMap<String, Any>()
        return mApi.listCart(map)
    }

    fun getCartNum(): Observable<BaseResponse<CartNumBean>> {
        val map = HashMap<String, Any>()
        return mApi.getCartNum(map)
    }

    fun removeFromCart(id: String): Observable<BaseResponse<JSONObject>> {
        val map = HashMap<String, Any>()
        map["id"] = id
        return mApi.removeFromCart(map)
    }

    /**
     * Keys the change by id, as removeFromCart does, whereas addCart keys by partId; the reply is
     * typed as ExceedBean rather than the plain JSONObject the other cart calls return.
     */
    fun editCartNumber(id: String, number: Int): Observable<BaseResponse<ExceedBean>> {
        val map = HashMap<String, Any>()
        map["id"] = id
        map["number"] = number
        return mApi.editCartNumber(map)
    }

    fun preOrder(shopCart: String, price: Double, type: Int): Observable<BaseResponse<PreOrderBean>> {
        val map = HashMap<String, Any>()
        map["shopCart"] = shopCart
        // The price goes in as a boxed Double next to the shopCart string and the type code; this
        // method does no formatting or rounding of it.
        map["price"] = price
        map["type"] = type
        return mApi.preOrder(map)
    }

    fun submit(shopCart: String, addressId: String, isOpenInvoice: Boolean, invoiceType: String, invoiceTitle: String, invoiceNo: String, invoiceMobile: String, invoiceContent: String): Observable<BaseResponse<PrePayBean>> {
        val map = HashMap<String, Any>()
        map["shopCart"] = shopCart
        map["addressId"] = addressId
        // The invoice keys are added only when isOpenInvoice is true. For example, submit(cart,
        // addr, false, ...) sends just shopCart and addressId, and the five invoice arguments are
        // ignored whatever they hold.
        if (isOpenInvoice) {
            map["invoiceType"] = invoiceType
            map["invoiceTitle"] = invoiceTitle
            map["invoiceNo"] = invoiceNo
            map["invoiceMobile"] = invoiceMobile
            map["invoiceContent"] = invoiceContent
        }
        return mApi.submit(map)
    }

    fun listOrder(pageNo: Int, pageSize: Int, status: Int): Observable<BaseResponse<ReturnDataBean<OrderBean>>> {
        val map = HashMap<String, Any>()
        map["pageNo"] = pageNo
        map["pageSize"] = pageSize
        // The status value is passed through unchanged as a filter, next to the same
        // pageNo/pageSize paging pair that list and listAfterSales use.
        map["status"] = status
        return mApi.listOrder(map)
    }

    fun orderDetail(id: String): Observable<BaseResponse<OrderDetailBean>> {
        val map = HashMap<String, Any>()
        map["id"] = id
        return mApi.orderDetail(map)
    }

    fun loadCancelReason(): Observable<BaseResponse<ReturnDataBean<String>>> {
        val map = HashMap<String, Any>()
        return mApi.loadCancelReason(map)
    }

    fun cancelOrder(id: String, cancelReason: String): Observable<BaseResponse<JSONObject>> {
        val map = HashMap<String, Any>()
        map["id"] = id
        // The cancelReason argument is sent as free text; this code does not check it against the
        // loadCancelReason list.
        map["cancelReason"] = cancelReason
        return mApi.cancelOrder(map)
    }

    fun confirmReceive(id: String): Observable<BaseResponse<JSONObject>> {
        val map = HashMap<String, Any>()
        map["id"] = id
        return mApi.confirmReceive(map)
    }

    fun pay(id: String, price: Double): Observable<BaseResponse<PayBean>> {
        val map = HashMap<String, Any>()
        // pay keys by the order id and price, while the four payment calls after it key by payId
        // instead.
        map["id"] = id
        map["price"] = price
        return mApi.pay(map)
    }

    fun getPayChannel(payId: String): Observable<BaseResponse<PayWayBean>> {
        val map = HashMap<String, Any>()
        map["payId"] = payId
        return mApi.getPayChannel(map)
    }

    fun payByWechat(payId: String): Observable<BaseResponse<PayByWechatBean>> {
        val map = HashMap<String, Any>()
        map["payId"] = payId
        return mApi.payByWechat(map)
    }

    fun payByAlipay(payId: String): Observable<BaseResponse<PayByAlipayBean>> {
        val map = HashMap<String, Any>()
        map["payId"] = payId
        return mApi.payByAlipay(map)
    }

    fun getPayInfo(payId: String): Observable<BaseResponse<PayInfoBean>> {
        val map = HashMap<String, Any>()
        map["payId"] = payId
        return mApi.getPayInfo(map)
    }

    fun loadAfterSalesReason(): Observable<BaseResponse<ReturnDataBean<String>>> {
        val map = HashMap<String, Any>()
        return mApi.loadAfterSalesReason(map)
    }

    /**
     * All five fields are always sent; images is a single String value, so every image reference
     * has to travel inside that one string.
     */
    fun applyAfterSales(orderItemId: String, number: Int, reason: String, problemDescription: String, images: String): Observable<BaseResponse<JSONObject>> {
        val map = HashMap<String, Any>()
        map["orderItemId"] = orderItemId
        map["number"] = number
        map["reason"] = reason
        map["problemDescription"] = problemDescription
        map["images"] = images
        return mApi.applyAfterSales(map)
    }

    fun listAfterSales(pageNo: Int, pageSize: Int): Observable<BaseResponse<ReturnDataBean<AfterSalesBean>>> {
        val map = HashMap<String, Any>()
        map["pageNo"] = pageNo
        map["pageSize"] = pageSize
        return mApi.listAfterSales(map)
    }

    fun afterSalesDetail(id: String): Observable<BaseResponse<AfterSalesBean>> {
        val map = HashMap<String, Any>()
        map["id"] = id
        return mApi.afterSalesDetail(map)
    }

    /**
     * cancelAfterSales and deleteAfterSales send an identical one-key map, so only the IMallApi
     * endpoint chosen tells the two requests apart.
     */
    fun cancelAfterSales(id: String): Observable<BaseResponse<JSONObject>> {
        val map = HashMap<String, Any>()
        map["id"] = id
        return mApi.cancelAfterSales(map)
    }

    fun deleteAfterSales(id: String): Observable<BaseResponse<JSONObject>> {
        val map = HashMap<String, Any>()
        map["id"] = id
        return mApi.deleteAfterSales(map)
    }
}
