/*
 * Backs a product detail screen: each public method starts one asynchronous request through the
 * mall module and publishes the outcome to a LiveData field that the screen observes. The id field
 * must be set before loadData, addCart, createSubmit or getModel is called, because each reads it
 * at call time; getModel also reads modelKeyword. A failed detail load goes to the inherited
 * errorValue, a failed fitting-model lookup to modelError, and a failed cart add to addCartRes
 * with isHandle false. A failed cart count simply reports zero.
 */
package com.qcloud.liangjian.ui.mall.viewmodel.impl

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.qcloud.liangjian.beans.CarModelBean
import com.qcloud.liangjian.beans.CartNumBean
import com.qcloud.liangjian.beans.MallDetailBean
import com.qcloud.liangjian.beans.SubmitProductBean
import com.qcloud.liangjian.module.IMallModule
import com.qcloud.liangjian.ui.mall.viewmodel.IDetailVM
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.beans.ReturnDataBean

import org.json.JSONObject

class DetailVMImpl : BaseViewModel(), IDetailVM {

    private val mModule = getModule(IMallModule::class.java)

    val detailRes = MutableLiveData<MallDetailBean>()
    val bannerRes = MutableLiveData<List<String>>()
    val cartNum = MutableLiveData<Int>()
    val addCartRes = MutableLiveData<LoadResBean>()
    val listModel = MutableLiveData<List<CarModelBean>>()

    val modelError = MutableLiveData<LoadResBean>()

    /**
     * Product id read by every request and by createSubmit; it stays empty until the screen
     * assigns it.
     */
    var id = ""

    var modelKeyword = ""

    override fun loadData() {
        mModule.detail(id).enqueue(object : ModuleCallback<BaseResponse<MallDetailBean>>() {
            override fun onSuccess(t: BaseResponse<MallDetailBean>) {
                // A successful response without data is still reported as a load failure through
                // errorValue, so observers of detailRes only receive a non-null bean.
                if (t.data != null) {
                    detailRes.value = t.data!!
                    // Missing images become an empty list, so the banner observer never receives
                    // null.
                    bannerRes.value = t.data?.images ?: mutableListOf()
                } else {
                    errorValue.value = LoadResBean.builder().isHandle(true).message("哎呀，加载失败了").build()
                }
            }

            override fun onError(status: Int, message: String) {
                errorValue.value = LoadResBean.builder().isHandle(true).message(message).build()
            }
        })
    }

    override fun loadCartNum() {
        mModule.getCartNum().enqueue(object : ModuleCallback<BaseResponse<CartNumBean>>() {
            override fun onSuccess(t: BaseResponse<CartNumBean>) {
                // A missing count falls back to 0, the same value an error produces, so the badge
                // is reset rather than left unchanged.
                cartNum.value = t.data?.count ?: 0
            }

            override fun onError(status: Int, message: String) {
                cartNum.value = 0
            }
        })
    }

    override fun addCart(number: Int) {
        mModule.addCart(id, number).enqueue(object : ModuleCallback<BaseResponse<JSONObject>>() {
            override fun onSuccess(t: BaseResponse<JSONObject>) {
                addCartRes.value = LoadResBean.builder().isHandle(true).message("添加购物车成功").build()
            }

            override fun onError(status: Int, message: String) {
                addCartRes.value = LoadResBean.builder().message(message).isHandle(false).build()
            }
        })
    }

    /**
     * Wraps the current product id and the chosen quantity in a one-element list and serializes it
     * with Gson. For example, number 2 gives a JSON array holding one object with this product's
     * id and that quantity.
     */
    override fun createSubmit(number: Int): String {
        val list = mutableListOf<SubmitProductBean>()

        val bean = SubmitProductBean().apply {
            id = this@DetailVMImpl.id
            this.number = number
        }

        list.add(bean)

        return Gson().toJson(list)
    }

    override fun getModel() {
        mModule.getFittingModel(id, modelKeyword).enqueue(object : ModuleCallback<BaseResponse<ReturnDataBean<CarModelBean>>>() {
            override fun onSuccess(t: BaseResponse<ReturnDataBean<CarModelBean>>) {
                // An empty list counts as a failure just like a null one. listModel is therefore
                // only set when at least one model exists; otherwise modelError carries the fixed
                // no-match message.
                if (t.data?.list != null && t.data?.list?.size ?: 0 > 0) {
                    listModel.value = t.data?.list ?: mutableListOf()
                }else{
                    modelError.value = LoadResBean.builder().isHandle(true).message("暂无该配件适配型号").build()
                }
            }

            override fun onError(status: Int, message: String) {
                modelError.value = LoadResBean.builder().isHandle(true).message(message).build()
            }


        })
    }
}
