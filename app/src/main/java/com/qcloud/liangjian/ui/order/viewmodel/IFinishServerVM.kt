/*
 * Declares repair-type and upkeep-plan loading, uploads of video, repair, sign and fitting files,
 * and a submit taking remark, images, parts and prices.
 */
package com.qcloud.liangjian.ui.order.viewmodel

interface IFinishServerVM {
    fun loadRepairType()
    fun submit(remarkType: String?,
               remark: String,
               images: String?,
               partJson: String?,
               partPrice: Double,
               laborPrice: Double,
               signBillImages: String?)

    fun loadUpkeepPlan(upkeepPlanId: String?)
    fun uploadVideo(path: String?)
    fun uploadRepair(list: MutableList<String>)
    fun uploadSign(list: MutableList<String>)

    /**
     * The only upload here that accepts a null list.
     */
    fun uploadFitting(list: MutableList<String>?)
}
