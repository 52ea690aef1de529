/*
 * Lists car brands. Each row shows the brand name and passes the brand's modelNo to the nested
 * CarModelChildView, which is refreshed on every bind, including when a reused row moves to
 * another brand.
 */
package com.qcloud.liangjian.adapters

import android.content.Context
import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.CarModelBean
import com.qcloud.liangjian.widgets.customview.CarModelChildView
import com.qcloud.qclib.adapter.recyclerview.BaseViewHolder
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter

/**
 * 车型选择 adapter
 */
class ModelAdapter(context: Context) : CommonRecyclerAdapter<CarModelBean>(context) {


    override fun getViewId(): Int {
        return R.layout.item_of_car_model
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {

        val childView = holder.get<CarModelChildView>(R.id.layout_child)

        val carModelBean = mList[position]

        holder.setText(R.id.tv_value, carModelBean.brandName)

        //加载子集数据
        childView.refreshData(carModelBean.modelNo)

    }
}
