/*
 * Backs a product picker for fittings with paging, filters and add-to-cart. loadData sends the
 * filter fields and a page number to the mall module. It posts a page to listValue and the filter
 * choices to the three filter lists, and sends failures to errorValue. addCart posts its result to
 * addCartRes and, on success, calls getCartNum, which posts the cart count to cartNumValue.
 */
package com.qcloud.liangjian.ui.order.viewmodel.impl

import androidx.lifecycle.MutableLiveData
import com.qcloud.liangjian.beans.CartNumBean
import com.qcloud.liangjian.beans.MallBean
import com.qcloud.liangjian.beans.MallFilterBean
import com.qcloud.liangjian.beans.ProductBean
import com.qcloud.liangjian.module.IMallModule
import com.qcloud.liangjian.ui.order.viewmodel.ISelectFittingVM
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.beans.PageBean
import org.json.JSONObject

class SelectFittingVMImpl : BaseViewModel(), ISelectFittingVM {
    private val mModule = getModule(IMallModule::class.java)
    val listValue = MutableLiveData<PageBean<ProductBean>>()
    val categoryList = MutableLiveData<List<MallFilterBean>>()
    val brandList = MutableLiveData<List<MallFilterBean>>()
    val attributeList = MutableLiveData<List<MallFilterBean>>()
    val addCartRes = MutableLiveData<LoadResBean>()
    val cartNumValue = MutableLiveData<Int>()
    /**
     * Page last requested; it moves forward before a load-more and is rolled back when that load
     * fails.
     */
    private var pageNo = 1

    /**
     * Filter values are read when the request is built, so a change only applies on the next
     * loadData; call loadData(true) to restart from page 1.
     */
    var categoryId = ""
    var brandId = ""
    var attributeId = ""
    var priceSort = "asc"
    var saleSort = "asc"
    var keyword = ""

    override fun loadData(isPush: Boolean) {
        // A refresh (isPush) restarts at page 1; otherwise the next page is requested, e.g. 2
        // becomes 3.
        pageNo = if (isPush) 1 else pageNo + 1
        // Remembers the page this call asked for, so the callbacks can tell whether a later call
        // has moved pageNo since.
        val page = pageNo


        // The page size 20 sent here must match the 20 passed to noMoreData below.
        mModule.list(
            categoryId,
            brandId,
            attributeId,
            priceSort,
            saleSort,
            keyword,
            pageNo,
            20
        )
            .enqueue(object : ModuleCallback<BaseResponse<MallBean>>() {
                override fun onSuccess(t: BaseResponse<MallBean>) {
                    if (t.data != null) {
                        if (t.data?.pager != null) {
                            listValue.setValue(
                                PageBean.builder<ProductBean>().isFirstPage(isPush).noMore(
                                    t.data?.pager?.noMoreData(
                                        20
                                    ) ?: true
                                ).list(
                                    t.data?.pager?.results ?: ArrayList()
                                ).build()
                            )
                        } else {
                            // Rolls back a failed load-more, e.g. 3 back to 2, so the next attempt
                            // asks for page 3 again; this is skipped on refresh and when a newer
                            // call already changed pageNo.
                            if (!isPush && pageNo == page) pageNo--
                            errorValue.value =
                                LoadResBean.builder().isHandle(isPush).message("哎呀，加载失败了").build()
                        }
                        // Filter lists are refreshed whenever data is present, even if the pager
                        // was missing; null lists are posted as empty.
                        categoryList.value = t.data?.categoryList ?: ArrayList()
                        brandList.value = t.data?.brandList ?: ArrayList()
                        attributeList.value = t.data?.attributeList ?: ArrayList()
                    } else {
                        if (!isPush && pageNo == page) pageNo--
                        errorValue.value =
                            LoadResBean.builder().isHandle(isPush).message("哎呀，加载失败了").build()
                    }

                }
                override fun onError(status: Int, message: String) {
                    if (!isPush && pageNo == page) pageNo--
                    errorValue.setValue(
                        LoadResBean.builder().isHandle(isPush).message(message).build()
                    )
                }
            })

    }

    override fun addCart(productId: String?, number: Int) {
        // A null productId is sent as an empty string.
        mModule.addCart(productId ?: "", number)
            .enqueue(object : ModuleCallback<BaseResponse<JSONObject>>() {
                override fun onSuccess(t: BaseResponse<JSONObject>) {
                    addCartRes.setValue(
                        LoadResBean.builder().isHandle(true).message("加入购物车成功").build()
                    )
                    // The cart count is refreshed only after a successful add.
                    getCartNum()
                }

                override fun onError(status: Int, message: String) {
                    addCartRes.setValue(
                        LoadResBean.builder().isHandle(false).message(message).build()
                    )
                }
            })
    }

    override fun getCartNum() {
        mModule.getCartNum().enqueue(object : ModuleCallback<BaseResponse<CartNumBean>>() {
            override fun onSuccess(t: BaseResponse<CartNumBean>) {
                // Missing data or count shows as 0, and any error also resets the badge to 0.
                cartNumValue.value = t.data?.count ?: 0
            }

            override fun onError(status: Int, message: String) {
                cartNumValue.value = 0
            }

        })
    }
}
