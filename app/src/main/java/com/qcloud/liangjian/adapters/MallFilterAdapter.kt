/*
 * Shows attribute values as a single-choice list. Each row's check icon and accent or gray frame
 * follow its bean's checked flag, and taps on the value text go out through onHolderClick.
 * refreshSelect moves or toggles the one checked flag, getSelectIndex finds it, and clearSelect
 * resets every row.
 */
package com.qcloud.liangjian.adapters

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.MallFilterBean
import com.qcloud.qclib.adapter.recyclerview.BaseViewHolder
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter

/**
 * 商品属性明细adapter
 */
class MallFilterAdapter(context: Context) : CommonRecyclerAdapter<MallFilterBean>(context) {


    override fun getViewId(): Int {
        return R.layout.item_of_mall_filter
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val bg = holder.get<ConstraintLayout>(R.id.layout_value)

        val mallFilterBean = mList[position]

        holder.setText(R.id.tv_value, mallFilterBean.name)
            .setVisible(R.id.iv_value_select, mallFilterBean.checked)

        // Both backgrounds are set because a reused row must not keep the previous bean's frame.
        if (mallFilterBean.checked)
            bg.setBackgroundResource(R.drawable.frame_accent_radius)
        else
            bg.setBackgroundResource(R.drawable.frame_gray_radius)

        holder.get<AppCompatTextView>(R.id.tv_value).setOnClickListener { v ->
            onHolderClick?.onHolderClick(v, mallFilterBean, position)
        }

    }

    /**
     * Tapping the checked row unchecks it and leaves nothing selected; otherwise the old row is
     * unchecked and the tapped one checked. With row 2 selected, refreshSelect(5) checks 5 and
     * clears 2, while refreshSelect(2) just clears 2.
     */
    fun refreshSelect(position: Int) {

        val selectIndex = getSelectIndex()

        if (selectIndex > -1 && selectIndex == position) {

            //取消当前被选中的位置的选中态
            mList[selectIndex].checked = false
            replaceBean(selectIndex, mList[selectIndex])

        } else {

            if (selectIndex > -1) {
                //取消当前被选中的位置的选中态
                mList[selectIndex].checked = false
                replaceBean(selectIndex, mList[selectIndex])
            }

            //选中新的位置
            mList[position].checked = true
            replaceBean(position, mList[position])
        }

    }


    /**
     * Returns the first checked index, or -1 if nothing is checked or the list is empty.
     */
    fun getSelectIndex(): Int {

        mList.forEachIndexed { index, mallFilterBean ->
            if (mallFilterBean.checked)
                return index
        }

        return -1

    }

    fun clearSelect() {
        mList.forEach { it.checked = false }
        notifyDataSetChanged()
    }

}
