/*
 * Holds one part recorded against a work order, with price, count, total and images, and exposes
 * the image URLs as picture entries.
 */
package com.qcloud.liangjian.beans

class FittingInfoBean {
    /**
     * 工单执行ID
     */
    var workOrderExecuteId: String? = null

    /**
     * 工单ID
     */
    var workOrderId: String? = null

    /**
     * 配件名称
     */
    var partName: String? = null
        get() = if (field == null) "" else field

    /**
     * 配件类别 0 蓄电池 1 油泵 2 大臂油泵 3 小臂油泵 4 斗杆油泵 5 主泵 6 平台油泵
     */
    var partType: Int = 0

    /**
     * 配件种类名称
     */
    var partTypeName: String? = null
        get() = if (field == null) "" else field

    /**
     * 配件金额
     */
    var partPrice: Double = 0.0

    /**
     * 配件数量
     */
    var partCount: Int = 0

    /**
     * 配件总金额
     */
    var partAllPrice: Double = 0.0

    /**
     * 配件图片
     */
    var partImages: String? = null

    /**
     * 配件图片集合
     */
    var partImageList: List<String>? = null

    /**
     * 创建时间
     */
    var createTime: String? = null
        get() = if (field == null) "" else field

    /**
     * 创建人
     */
    var createUser: String? = null

    /**
     * Wraps each URL in partImageList in a new UploadPicBean with id "-1", so FittingBean's
     * getters would skip these entries. A null partImageList gives an empty list, and the list is
     * rebuilt on every read.
     */
    val pictureList: MutableList<UploadPicBean> get() {
        val list = ArrayList<UploadPicBean>()
        partImageList?.let {
            for (s in it) {
                val data = UploadPicBean()
                data.id = "-1"
                data.url = s
                list.add(data)
            }
        }
        return list
    }
}
