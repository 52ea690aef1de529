/*
 * Presents a popup for buying one product in a chosen quantity. The init block sizes the window
 * and binds the views once. refreshData fills those views from a ProductBean and resets number,
 * and the quantity controller's callback keeps number current after that. The OK button only
 * forwards its click to the base class's view-click listener, which can then read number.
 */
package com.qcloud.liangjian.widgets.pop

import android.content.Context
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.ProductBean
import com.qcloud.liangjian.widgets.customview.NumberControllerView
import com.qcloud.qclib.base.BasePopupWindow
import com.qcloud.qclib.image.GlideUtil

class BuyPop(context: Context) : BasePopupWindow(context) {

    private var tvName: AppCompatTextView? = null
    private var tvBrand: AppCompatTextView? = null
    private var tvPrice: AppCompatTextView? = null
    private var tvStock: AppCompatTextView? = null
    private var ivProduct: AppCompatImageView? = null
    private var btnNumber: NumberControllerView? = null

    /**
     * This is the chosen quantity; refreshData resets it to the product's number and the number
     * controller's change callback writes it.
     */
    var number = 1
    /**
     * 初始化PopupWindow
     */
    init {
        // The popup spans the full width and grows only as tall as its content.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        initView()
    }

    /**
     * 初始化View
     */
    private fun initView() {
        mView?.findViewById<AppCompatTextView>(R.id.btn_ok)?.setOnClickListener {
            getOnPopWindowViewClick()?.onViewClick(it)
        }
        ivProduct = mView?.findViewById(R.id.iv_product)
        tvName = mView?.findViewById(R.id.tv_name)
        tvBrand = mView?.findViewById(R.id.tv_brand)
        tvPrice = mView?.findViewById(R.id.tv_price)
        tvStock = mView?.findViewById(R.id.tv_stock)
        btnNumber = mView?.findViewById(R.id.btn_number)
        btnNumber?.isNumberZero = false
        btnNumber?.onNumberChangeListener = object : NumberControllerView.OnNumberChangeListener {
            // Only the bean's current count is copied; position and isAdd are ignored.
            override fun onNumberChange(bean: ProductBean, position: Int, isAdd: Boolean) {
                number = bean.getNumber()
            }
        }

    }

    /**
     * 获取布局ID
     */
    override fun getViewId(): Int {
        return R.layout.pop_buy
    }

    /**
     * 获取动画ID
     */
    override fun getAnimId(): Int {
        return R.style.AnimationPopupWindow_bottom_to_up
    }

    /**
     * 刷新数据
     */
    fun refreshData(info: ProductBean) {
        // Position 0 is passed because the popup shows a single product.
        btnNumber?.setNumber(info, 0)
        // Setting number here means a click on OK before any change reports the product's own
        // count.
        number = info.getNumber()
        tvName?.text = info.getName()
        // Each of these lines formats its value into a string resource template.
        tvBrand?.text = mContext.getString(R.string.text_brand, info.getBrand())
        tvPrice?.text = mContext.getString(R.string.money_str, info.getPrice())
        tvStock?.text = mContext.getString(R.string.text_stock, info.getStock())
        GlideUtil.loadImage(mContext, ivProduct!!, info.getImage(), R.mipmap.bmp_product);
    }
}
