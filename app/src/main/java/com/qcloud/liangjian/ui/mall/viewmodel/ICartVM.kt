package com.qcloud.liangjian.ui.mall.viewmodel

import com.qcloud.liangjian.adapters.CartAdapter

/**
 * Cart operations. createSubmit returns the submit parameters as a String, not as a structured
 * object.
 */
interface ICartVM {

    /**
     * 绑定适配器
     */
    fun bindAdapter(adapter: CartAdapter)

    /**
     * 加载数据
     */
    fun loadData()

    /**
     * 刷新数量
     * @param isAdd Boolean
     */
    fun refreshNumber(isAdd: Boolean)

    /**
     * 全选
     */
    fun checkAll()

    /**
     * 编辑数量
     */
    fun editCartNumber(isAdd: Boolean)

    /**
     * 删除
     * type : 0 删除选中的，1 删除全部失效的
     */
    fun removeFromCart(type: Int)

    /**
     * 生成提交参数
     */
    fun createSubmit(): String
}
