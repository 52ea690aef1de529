package com.qcloud.liangjian.beans

/**
 * Every field is nullable except type, which defaults to 0.
 */
class ServerInfoBean {
    var name: String? = null //姓名
    var identityCard: String? = null //身份证号
    var contactMobile: String? = null //手机号码
    var areaList: List<String>? = null // 所在区域
    /**
     * Unlike the flat strings in areaList, areaCode nests lists of Int.
     */
    var areaCode: List<List<Int>>? = null // 所在区域
    var type: Int = 0 // 运维团队类型
    var managementType: String? = null // 运维管理种类
    var cardFrontImg: UploadPicBean? = null // 手持证件照
    var cardBackImg: UploadPicBean? = null // 证件照背面
    var professionalFile: UploadPicBean? = null //专业证书
    var teamSize: String? = null // 团队规模
    var serviceIllustrate: String? = null // 提供运维服务具体说明
    var contact: String? = null //联络人
    var experienceTime: String? = null // 服务经验时长
    var position: String? = null // 联络人职务
    var email: String? = null // 联络人邮箱
    var fileId: String? = null // 运维团队资料ids
}
