/*
 * Drives a paged, filterable product list. loadData sends the current filter fields and page
 * number to the mall module, publishes the page to listValue, and refreshes the filter option
 * lists from the same response. Callers set categoryId, brandId, attributeId and keyword before
 * loading. priceSort and saleSort are overwritten with whatever the server returns, so the next
 * request repeats the server's sort choice. Adding to the cart triggers a cart count refresh.
 */
package com.qcloud.liangjian.ui.mall.viewmodel.impl

import androidx.lifecycle.MutableLiveData

import com.qcloud.liangjian.beans.CartNumBean
import com.qcloud.liangjian.beans.MallBean
import com.qcloud.liangjian.beans.MallFilterBean
import com.qcloud.liangjian.beans.ProductBean
import com.qcloud.liangjian.module.IMallModule
import com.qcloud.liangjian.ui.mall.viewmodel.IMallVM
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.beans.PageBean

import org.json.JSONObject

import timber.log.Timber

class MallVMImpl : BaseViewModel(), IMallVM {

    private val mModule = getModule(IMallModule::class.java)

    /**
     * Page most recently requested; it starts at 1 and is rolled back when a load-more request
     * fails.
     */
    private var pageNo = 1
    val listValue = MutableLiveData<PageBean<ProductBean>>()

    var categoryId = ""
    var brandId = ""
    var attributeId = ""
    var priceSort = ""
    var saleSort = ""
    var keyword = ""

    val categoryList = MutableLiveData<List<MallFilterBean>>()
    val brandList = MutableLiveData<List<MallFilterBean>>()
    val attributeList = MutableLiveData<List<MallFilterBean>>()
    val priceSortValue = MutableLiveData<String>()
    val saleSortValue = MutableLiveData<String>()

    val addCartRes = MutableLiveData<LoadResBean>()
    val cartNumValue = MutableLiveData<Int>()

    override fun loadData(isPush: Boolean) {
        // A refresh resets to page 1 while load-more advances by one. page captures the number
        // this request used, so going from 3 to 4 stores 4.
        pageNo = if (isPush) 1 else pageNo + 1
        val page = pageNo

        Timber.e("categoryId = $categoryId, brandId = $brandId, attributeId = $attributeId")
        Timber.e("priceSort = $priceSort, saleSort = $saleSort, keyword = $keyword")

        // Page size 20 is fixed here and is the same value passed to noMoreData below.
        mModule.list(categoryId, brandId, attributeId, priceSort, saleSort, keyword, pageNo, 20).enqueue(object : ModuleCallback<BaseResponse<MallBean>>() {
            override fun onSuccess(t: BaseResponse<MallBean>) {
                if (t.data != null) {
                    if (t.data?.pager != null) {
                        listValue.value = PageBean.builder<ProductBean>()
                                .isFirstPage(isPush)
                                .noMore(t.data?.pager?.noMoreData(20) ?: true)
                                .list(t.data?.pager?.results ?: mutableListOf()).build()
                    } else {
                        // Rolled back only for load-more, and only when no newer call has changed
                        // pageNo since. For example, a failed page 4 drops pageNo back to 3, so
                        // the next scroll asks for page 4 again.
                        if (!isPush && pageNo == page) pageNo--
                        errorValue.value = LoadResBean.builder().isHandle(isPush).message("哎呀，加载失败了").build()
                    }

                    // Filter lists are republished even when the pager is missing, with empty
                    // lists replacing nulls.
                    categoryList.value = t.data?.categoryList ?: mutableListOf()
                    brandList.value = t.data?.brandList ?: mutableListOf()
                    attributeList.value = t.data?.attributeList ?: mutableListOf()
                    priceSortValue.value = t.data?.priceSort ?: ""

                    // Storing the server's sort back into the request field makes later pages use
                    // the same ordering.
                    priceSort = t.data?.priceSort ?: ""
                    saleSortValue.value = t.data?.saleSort ?: ""
                    saleSort = t.data?.saleSort ?: ""
                } else {
                    // Same rollback rule as above; the error carries isHandle true for a refresh
                    // and false for load-more.
                    if (!isPush && pageNo == page) pageNo--
                    errorValue.value = LoadResBean.builder().isHandle(isPush).message("哎呀，加载失败了").build()
                }

            }

            override fun onError(status: Int, message: String) {
                if (!isPush && pageNo == page) pageNo--
                errorValue.value = LoadResBean.builder().isHandle(isPush).message(message).build()
            }
        })
    }

    override fun addCart(productId: String, number: Int) {
        mModule.addCart(productId, number).enqueue(object : ModuleCallback<BaseResponse<JSONObject>>() {
            override fun onSuccess(t: BaseResponse<JSONObject>) {
                addCartRes.value = LoadResBean.builder().isHandle(true).message("加入购物车成功").build()
                // Refreshes cartNumValue after a successful add, so the count includes the new
                // item.
                getCartNum()
            }

            override fun onError(status: Int, message: String) {
                addCartRes.value = LoadResBean.builder().isHandle(false).message(message).build()
            }
        })
    }

    override fun getCartNum() {
        mModule.getCartNum().enqueue(object : ModuleCallback<BaseResponse<CartNumBean>>() {
            override fun onSuccess(t: BaseResponse<CartNumBean>) {
                cartNumValue.value = t.data?.count ?: 0
            }

            override fun onError(status: Int, message: String) {
                // Errors reset the count to 0, the same value a response without data gives.
                cartNumValue.value = 0
            }
        })
    }
}
