/*
 * Holds one shipping address and is Serializable so it can be passed whole; several text getters
 * turn null into an empty string.
 */
package com.qcloud.liangjian.beans

import java.io.Serializable

class AddressBean : Serializable {

    companion object {
        private const val serialVersionUID = 7756L
    }

    // "id"            //id
    // "userId"        //用户Id
    // "name"          //收货人姓名
    // "provinceCode"  //省编码
    // "cityCode"      //市编码
    // "districtCode"  //区编码
    // "address"       //详细地址
    // "mobile"        //手机号码
    var id: String? = null
    var userId: String? = null
    var name: String? = null
    var provinceCode: String? = null
    var cityCode: String? = null
    var districtCode: String? = null
    var address: String? = null
        get() = field ?: ""
    var mobile: String? = null
    var createTime: String? = null
    var province: String? = null
        get() = field ?: ""
    var city: String? = null
        get() = field ?: ""
    var district: String? = null
        get() = field ?: ""
    var fullAddress: String? = null
        get() = field ?: ("$province${city}${district}$address")
    var isDefault = 1


    val userName: String get() {
        // name and mobile have no null guard, so a missing one prints as "null"; two tabs separate
        // them.
        return "$name\t\t$mobile"
    }

}
