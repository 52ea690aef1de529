/*
 * Holds one quality-check record, with its handling method, remarks and images, and turns its
 * image URL list into picture entries for display.
 */
package com.qcloud.liangjian.beans

class CheckRecordBean {
    /**
     * 状态检测 0 待质检 1 已质检
     */
    var statusCheck: Int = 0

    /**
     * 状态检测名称
     */
    var statusCheckName: String? = null
        get() = if (field == null) "" else field

    /**
     * 任务时间
     */
    var createTime: String? = null
        get() = if (field == null) "" else field

    /**
     * 处理方式 0 自主质检 1 选择质检 2 放弃质检
     */
    var handleMethod: Int = 0

    /**
     * 处理名称
     */
    var handleMethodName: String? = null
        get() = if (field == null) "" else field

    /**
     * 备注信息
     */
    var remarks: String? = null
        get() = if (field == null) "" else field

    /**
     * 图片(以;隔开)
     */
    var images: String? = null

    /**
     * 质检图片
     */
    var checkImages: List<String>? = null

    /**
     * Builds a new list on every read, one entry per URL in checkImages with id set to "-1", the
     * same id marker that FittingBean's picture getters skip. A null checkImages gives an empty
     * list, and two URLs give two entries in the same order.
     */
    val picture: MutableList<UploadPicBean> get() {
        val list = ArrayList<UploadPicBean>()
        checkImages?.let {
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
