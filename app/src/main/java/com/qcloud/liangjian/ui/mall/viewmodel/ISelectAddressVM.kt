/*
 * Address selection view model contract exposing a single loadData call.
 */
package com.qcloud.liangjian.ui.mall.viewmodel

interface ISelectAddressVM {

    /**
     * 加载地址
     */
    fun loadData()
}
