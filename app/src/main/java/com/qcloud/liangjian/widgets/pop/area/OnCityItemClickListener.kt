/*
 * Callback for an area picker: onSelect delivers province, city and district, each possibly null;
 * onCancel reports dismissal.
 */
package com.qcloud.liangjian.widgets.pop.area

import com.qcloud.liangjian.beans.AreaBean

interface OnCityItemClickListener {
    /**
     * 返回实体类类行选择
     * 直接点击区域选择
     */
    fun onSelect(province: AreaBean?, city: AreaBean?, district: AreaBean?)

    /**
     * 取消
     */
    fun onCancel()
}
