/*
 * Address editor contract: load areas, save an address built from province, city and district
 * beans, and delete one by id.
 */
package com.qcloud.liangjian.ui.mall.viewmodel

import com.qcloud.liangjian.beans.AreaBean

interface IEditAddressVM {

    /**
     * 加载地址
     */
    fun loadArea()

    /**
     * 保存地址
     * 如果id为空，则为新增地址
     */
    fun save(id: String, name: String, mobile: String, province: AreaBean,
             city: AreaBean, district: AreaBean, address: String, isDefault: Int)

    /**
     * 删除地址
     */
    fun delete(id: String)
}
