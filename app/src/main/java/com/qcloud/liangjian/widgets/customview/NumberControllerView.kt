/*
 * A minus/plus counter bound to one ProductBean at a time. setNumber loads the bean's number,
 * stock, status and list position. Each button press then adjusts currNumber, shows it, writes it
 * back into the bean, and reports the bean, the position and the direction to
 * onNumberChangeListener.
 */
package com.qcloud.liangjian.widgets.customview

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout

import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.ProductBean
import com.qcloud.qclib.base.BaseLinearLayout

import kotlinx.android.synthetic.main.layout_number_controller.view.*

/**
 * 数量
 */
class NumberControllerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseLinearLayout(context, attrs, defStyleAttr) {

    private var currProduct: ProductBean? = null

    var onNumberChangeListener: OnNumberChangeListener? = null

    override fun getViewId(): Int = R.layout.layout_number_controller

    private var currNumber = 1

    private var currPosition = -1
    private var stock: Int = 1
    var isNumberZero = true     //减到1是否继续减
    var isCheckStock = true //加的时候是否需要判断库存

    init {
        mView?.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                resources.getDimensionPixelOffset(R.dimen.padding_8))
    }

    override fun initViewAndData() {
        btn_reduce.setOnClickListener {
            // Example: 3 becomes 2. At 1 the count drops to 0 only when isNumberZero is true. At 0
            // or less neither branch runs, so this button never takes the count below 0.
            if (currNumber == 1) {
                if (isNumberZero) {
                    currNumber--
                    refreshNumber(false)
                }
            } else if(currNumber >= 1)  {
                currNumber--
                refreshNumber(false)
            }
        }
        btn_add.setOnClickListener {
            // With the stock check on, a stock of 5 and a count of 5, the press is ignored; with
            // the check off, the count grows without limit.
            if (isCheckStock) {
                if (currNumber < stock) {
                    currNumber++
                    refreshNumber(true)
                }
            } else {
                currNumber++
                refreshNumber(true)
            }
        }
    }

    private fun refreshNumber(isAdd: Boolean) {
        tv_number.text = currNumber.toString()
        currProduct?.number = currNumber
        // Before setNumber has run, currProduct is null, so the displayed number changes but no
        // listener is called.
        currProduct?.let { onNumberChangeListener?.onNumberChange(it, currPosition, isAdd) }
    }

    fun setNumber(bean: ProductBean, position: Int) {
        currProduct = bean
        currNumber = bean.number
        stock = bean.stock
        currPosition = position
        tv_number?.text = currNumber.toString()
        // Both buttons accept taps only when the bean's status is 1.
        btn_add.isClickable = bean.status == 1
        btn_reduce.isClickable = bean.status == 1
    }

    interface OnNumberChangeListener {
        fun onNumberChange(bean: ProductBean, position: Int, isAdd: Boolean)
    }

}
