/*
 * Holds an engineer's name, company-or-person flag, ID card images and qualification photos.
 */
package com.qcloud.liangjian.beans

class EngineerInfoBean {
    // 供应商/个人名称
    var name: String? = null
        get() = if (field == null) "" else field

    // 企业/个人
    var isCompany: Boolean = false

    // 身份证电子版人像面
    var cardFrontImg: UploadPicBean? = null

    // 上传图片
    var cardBackImg: UploadPicBean? = null

    // 资质照片
    var professionalFile: MutableList<UploadPicBean>? = null
}
