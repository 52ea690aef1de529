/*
 * Lists AreaBean names and moves the selection flag: refreshSelect clears the bean found by
 * getSelectIndex, marks the bean at the given position, and passes each changed bean back through
 * replaceBean.
 */
package com.qcloud.liangjian.adapters

import android.content.Context

import androidx.appcompat.widget.AppCompatTextView

import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.AreaBean
import com.qcloud.qclib.adapter.recyclerview.BaseViewHolder
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter

/**
 * 城市
 */
class CityAdapter(context: Context) : CommonRecyclerAdapter<AreaBean>(context) {
    override fun getViewId(): Int {
        return R.layout.item_of_area
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val tvValue = holder.get(R.id.tv_value) as AppCompatTextView
        val bean = mList.get(position)
        tvValue.text = bean.name
        // The selected row's text view is disabled and the others stay enabled.
        tvValue.isEnabled = !bean.isSelect
    }

    /**
     * 刷新选中
     */
    fun refreshSelect(position: Int) {
        //重置选中数据
        val selectIndex = getSelectIndex()
        // -1 means nothing was selected, so only the new position is marked. If position is
        // already selected, it is cleared and set again and stays selected.
        if(selectIndex != -1){
            mList[selectIndex].isSelect = false
            replaceBean(selectIndex, mList[selectIndex])
        }
        mList[position].isSelect = true
        replaceBean(position, mList[position])
    }

    private fun getSelectIndex(): Int{
        for(index in 0 until mList.size){
            if(mList[index].isSelect){
                return index
            }
        }
        return -1
    }

}
