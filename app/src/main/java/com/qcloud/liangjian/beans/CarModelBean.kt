package com.qcloud.liangjian.beans

class CarModelBean {

    /**
     * brandName : Audi
     * modelNo : ["Q5"]
     */
    var brandName: String? = null
    /**
     * One brand can list several model numbers; the list may be null.
     */
    var modelNo: List<String>? = null
}
