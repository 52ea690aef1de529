/*
 * Drives the shopping cart screen: it loads the cart into cartsValue, wires the CartAdapter's
 * row-click, number-change and long-click callbacks, and keeps the selected row count, selected
 * total and select-all flag in LiveData. bindAdapter has to run before the selection, quantity and
 * submit methods can act, because they read the adapter's list. The number-change and long-click
 * callbacks store the touched item and its position, and editCartNumber, removeFromCart and
 * refreshNumber then act on them. A quantity edit sends the new number as is, a failed call
 * reverses the step through refreshNumber, and every selection change recounts totals through
 * countTotal.
 */
package com.qcloud.liangjian.ui.mall.viewmodel.impl

import android.view.View
import android.widget.AdapterView

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.qcloud.liangjian.adapters.CartAdapter
import com.qcloud.liangjian.beans.ExceedBean
import com.qcloud.liangjian.beans.ProductBean
import com.qcloud.liangjian.beans.SubmitProductBean
import com.qcloud.liangjian.module.IMallModule
import com.qcloud.liangjian.ui.mall.viewmodel.ICartVM
import com.qcloud.liangjian.widgets.customview.NumberControllerView
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.beans.ReturnDataBean

import org.json.JSONObject

import timber.log.Timber

class CartVMImpl : BaseViewModel(), ICartVM {
    private val mModule: IMallModule = getModule(IMallModule::class.java)
    private var mAdapter: CartAdapter? = null
    /**
     * Item most recently touched by a number change or long click, and the target of the remove,
     * edit and refreshNumber calls.
     */
    private var currBean: ProductBean? = null

    val cartsValue = MutableLiveData<List<ProductBean>>() //购物车里商品列表
    val totalAmount = MutableLiveData<Double>() //某些选中商品总金额
    val totalRow = MutableLiveData<Int>() //某些选中商品数量
    val isCheckAll = MutableLiveData<Boolean>()
    /**
     * Codes posted: 0 when a quantity reaches zero, 1 when the edit response has exceed set, 2 on
     * a long click; the observer decides what to show.
     */
    val operateCart = MutableLiveData<Int>() //操作购物车
    val showLoading = MutableLiveData<Boolean>()

    var goodsAmount = 0.0 //选中待支付商品总金额
    /**
     * Starts true even though nothing is selected yet, so the first checkAll call clears the
     * selection unless checkSelectAll has already synced this flag.
     */
    var latestCheck = true //是否全选
    var threshold = 0
    var invalidSize = 0

    private var currPosition = -1 //当前操作商品的adapter位置


    override fun loadData() {
        mModule.listCart().enqueue(object : ModuleCallback<BaseResponse<ReturnDataBean<ProductBean>>>() {
            override fun onSuccess(t: BaseResponse<ReturnDataBean<ProductBean>>) {
                // Totals are counted from the freshly loaded list rather than the adapter's, since
                // the adapter may not hold the new list yet.
                if (t.data?.list != null) {
                    cartsValue.value = t.data?.list ?: mutableListOf()
                    countTotal(t.data?.list)
                } else {
                    errorValue.value = LoadResBean.builder()
                        .isHandle(true)
                        .message("加载失败")
                        .build()
                }
            }

            override fun onError(status: Int, message: String) {
                errorValue.value = LoadResBean.builder()
                    .isHandle(true)
                    .message(message)
                    .build()
            }
        })

    }

    /**
     * On success the whole cart is reloaded rather than patched. On failure with type 0, one unit
     * is added back to the current item, so an item at 0 returns to 1; other types leave
     * quantities alone.
     */
    override fun removeFromCart(type: Int) {
        showLoading.value = true
        mModule.removeFromCart(currBean?.id ?: "")
            .enqueue(object : ModuleCallback<BaseResponse<JSONObject>>() {
                override fun onSuccess(t: BaseResponse<JSONObject>) {
                    showLoading.value = false
                    // Success is also reported through errorValue, with isHandle false and the
                    // server's message when it has one.
                    errorValue.value = LoadResBean.builder()
                        .isHandle(false)
                        .message(
                            if (t.message != null) {
                                t.message!!
                            } else {
                                "移出成功"
                            }
                        ).build()
                    loadData()
                }

                override fun onError(status: Int, message: String) {
                    showLoading.value = false
                    errorValue.value = LoadResBean.builder()
                        .isHandle(false)
                        .message(message)
                        .build()
                    if (type == 0) {
                        refreshNumber(true)
                    }
                }
            })
    }

    override fun editCartNumber(isAdd: Boolean) {
        showLoading.value = true
        // Sends the item's number after the step; if no item is current, the id and number are
        // sent as an empty string and 0.
        mModule.editCartNumber(currBean?.id ?: "", if (currBean != null) currBean!!.number else 0)
            .enqueue(object : ModuleCallback<BaseResponse<ExceedBean>>() {
                override fun onSuccess(t: BaseResponse<ExceedBean>) {
                    showLoading.value = false
                    if (t.data != null) {
                        // When exceed is set, totals are not recounted and the observer gets code
                        // 1; otherwise totals are rebuilt from the adapter's list with the new
                        // number.
                        if (t.data!!.exceed) {
                            operateCart.value = 1
                        } else {
                            countTotal(mAdapter?.getMList())
                        }
                    } else {
                        errorValue.value = LoadResBean.builder()
                            .isHandle(false)
                            .message("操作出错")
                            .build()
                    }
                }

                override fun onError(status: Int, message: String) {
                    showLoading.value = false
                    errorValue.value = LoadResBean.builder()
                        .isHandle(false)
                        .message(message)
                        .build()
                    // Reverses the step: a failed increase subtracts one and a failed decrease
                    // adds one, so 3 stepped to 4 goes back to 3.
                    refreshNumber(!isAdd)
                }
            })
    }

    /**
     * Moves currBean's number by one, puts the item back at currPosition in the adapter and
     * recounts totals; it does nothing until a number change or long click has set both fields.
     */
    override fun refreshNumber(isAdd: Boolean) {
        if (currBean == null || currPosition < 0) {
            return
        }
        if (isAdd) {
            currBean!!.number = currBean!!.number + 1
        } else {
            currBean!!.number = currBean!!.number - 1
        }
        Timber.e("number = ${currBean!!.number}")
        mAdapter?.replaceBean(currPosition, currBean)
        countTotal(mAdapter!!.getMList())
    }

    override fun bindAdapter(adapter: CartAdapter) {
        mAdapter = adapter
        mAdapter?.setOnHolderClick(object : CommonRecyclerAdapter.OnHolderClickListener<ProductBean> {
            override fun onHolderClick(view: View, t: ProductBean, position: Int) {
                // Toggling one row can complete or break a full selection, so the select-all flag
                // is synced before totals are recounted.
                mAdapter?.refreshSelect(position)
                checkSelectAll()
                countTotal(mAdapter?.getMList())
            }
        })
        mAdapter?.onNumberChangeListener = object : NumberControllerView.OnNumberChangeListener {
            override fun onNumberChange(bean: ProductBean, position: Int, isAdd: Boolean) {
                currBean = bean
                currPosition = position
                // A quantity of zero is never sent as an edit; the observer gets code 0 and
                // decides whether to remove the item.
                if (bean.number == 0) {
                    operateCart.value = 0
                } else {
                    editCartNumber(isAdd)
                }
            }
        }
        mAdapter?.setOnItemLongClickListener(object: AdapterView.OnItemLongClickListener {
            override fun onItemLongClick(view: AdapterView<*>?, view1: View?, i: Int, l: Long): Boolean {
                // A long click only records the target and posts code 2; no request is made here.
                currPosition = i
                currBean = mAdapter!!.getMList()[i]
                operateCart.value = 2
                return true
            }
        })
    }

    /**
     * Toggles latestCheck. Selecting recounts totals over the rows that refreshSelect actually
     * marked, while deselecting sets both totals to zero without walking the list.
     */
    override fun checkAll() {
        if (!latestCheck) {
            latestCheck = true
            refreshSelect(true)
            countTotal(mAdapter?.getMList())
        } else {
            latestCheck = false
            refreshSelect(false)
            totalRow.value = 0
            totalAmount.value = 0.0
        }
        isCheckAll.value = latestCheck
    }

    /**
     * 生成提交结算的json字符串
     */
    override fun createSubmit(): String {
        // Returns "" when totals were never computed or nothing priced is selected. goodsAmount
        // is reset and rebuilt here from selected items only, as a side effect. A null id is sent
        // as an empty string.
        if (mAdapter == null || totalAmount.value == null) {
            return ""
        }
        if (totalAmount.value!! <= 0.0) {
            return ""
        }
        goodsAmount = 0.0
        val list = mutableListOf<SubmitProductBean>()
        for (item in mAdapter!!.getMList()) {
            if (item.isSelect) {
                val bean = SubmitProductBean()
                bean.id = item.id ?: ""
                bean.number = item.number
                list.add(bean)
                // Same formula as countTotal, so 2 units at 15.5 add 31.0.
                goodsAmount += item.number * item.price
            }
        }
        return Gson().toJson(list)
    }

    /**
     * 计算选中商品个数和总金额
     */
    private fun countTotal(list: List<ProductBean>?) {
        // totalRow counts selected rows, not units: rows with quantities 3 and 1 at price 10 give
        // 2 rows and an amount of 40.0. A null list sets both to zero.
        if (null != list) {
            var tempRow = 0
            var tempAmount = 0.0
            for (bean in list) {
                if (bean.isSelect) {
                    tempRow++
                    tempAmount += bean.price * bean.number
                }
            }
            totalAmount.value = tempAmount
            totalRow.value = tempRow
        } else {
            totalAmount.value = 0.0
            totalRow.value = 0
        }
    }

    /**
     * 刷新所有选框状态
     */
    private fun refreshSelect(isSelect: Boolean) {
        if (mAdapter != null) {
            for (bean in mAdapter!!.getMList()) {
                // Only rows with status 1 can be selected; other rows are set to unselected even
                // when selecting all.
                bean.isSelect = isSelect && bean.status == 1
            }
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * 检测所有商品是否选中，同步全选框状态
     */
    private fun checkSelectAll() {
        if (mAdapter != null) {
            var check = true
            for (item in mAdapter!!.getMList()) {
                // Rows whose status is not 1 are skipped, so a cart holding only such rows counts
                // as fully selected.
                if (!item.isSelect && item.status == 1) {
                    check = false
                    break
                }
            }
            // isCheckAll is posted only when the flag actually changes.
            if (latestCheck != check) {
                latestCheck = check
                isCheckAll.value = check
            }
        }
    }
}
