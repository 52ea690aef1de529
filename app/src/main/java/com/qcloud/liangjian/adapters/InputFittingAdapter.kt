/*
 * Backs the list of fitting entries being entered: each row hands its FittingBean, position and
 * the shared click listener to an InputFittingView, and delete-icon taps go out through
 * onHolderClick with that bean. Before submitting, checkInput validates the entries in list order
 * and countFittingCost totals them.
 */
package com.qcloud.liangjian.adapters

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.FittingBean
import com.qcloud.liangjian.widgets.customview.InputFittingView
import com.qcloud.qclib.adapter.recyclerview.BaseViewHolder
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter
import com.qcloud.qclib.utils.StringUtil

/**
 * 录入配件 adapter
 */
class InputFittingAdapter(context: Context) : CommonRecyclerAdapter<FittingBean>(context) {

    var onFittingClickListener: InputFittingView.OnFittingClickListener? = null

    override fun getViewId(): Int {
        return R.layout.item_of_input_fitting
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val fittingView = holder.get<InputFittingView>(R.id.fitting_view)
        val deleteImage = holder.get<AppCompatImageView>(R.id.delete_image)

        val fitting = mList[position]

        // The divider is hidden only for the first row, so the list never starts with a separator.
        holder.setVisible(R.id.line, position != 0)
        fittingView.bindData(fitting, position, onFittingClickListener)
        deleteImage.setOnClickListener {
            onHolderClick?.onHolderClick(it, fitting, position)
        }
    }


    /**
     * 返回信息校验
     */
    fun checkInput(): String? {
        // Returns the prompt for the first failing check of the first failing entry, counting
        // entries from 1, so a blank name at index 0 asks for fitting 1's name. Null means every
        // entry passed.
        mList.forEachIndexed { index, bean ->
            if (StringUtil.isBlank(bean.name)) {
                return "请输入配件${index + 1}的配件名称"
            }
            // A type must be chosen only when serverType is 1, and a positive price is required
            // unless type is 1.
            if (bean.serverType == 1 && bean.type < 0) {
                return "请选择配件${index + 1}的配件类型"
            }
            if (bean.type != 1 && bean.price <= 0) {
                return "请输入配件${index + 1}的配件单价"
            }
            if (bean.pictureList.isEmpty()) {
                return "请至少上传1张配件${index + 1}的配件图片"
            }
        }
        return null
    }


    /**
     * 统计费用
     */
    fun countFittingCost(): Double {
        // Adds price times number for each entry: entries of 10.0×3 and 5.0×2 give 40.0, and an
        // empty list gives 0.0.
        var totalCost = 0.0
        mList.forEach {
            totalCost += (it.price * it.number)
        }
        return totalCost
    }
}
