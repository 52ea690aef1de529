/*
 * Holds one part's name, type, count, unit price, total price and images.
 */
package com.qcloud.liangjian.beans

class SubmitFittingBean {
    var partName: String? = null
    var partType: Int = 0
    var partCount: Int = 0
    var partPrice: Double = 0.toDouble()
    var partAllPrice: Double = 0.toDouble()
    var partImages: String? = null
}
