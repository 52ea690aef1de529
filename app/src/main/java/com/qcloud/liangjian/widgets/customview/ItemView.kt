/*
 * Builds a settings-style row from XML attributes: an optional icon, a name, a remark and a
 * right-side arrow. The init block sizes the row, reads the CustomItem attributes into the private
 * fields, and then pushes those fields onto the child views, so the read must come before the view
 * step. After that, the public setters change the name, the remark text or the remark color
 * directly on the views without updating the fields.
 */
package com.qcloud.liangjian.widgets.customview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.qcloud.liangjian.R
import com.qcloud.qclib.base.BaseLinearLayout

import kotlinx.android.synthetic.main.layout_item.view.*

/**
 * 自定义item
 */
class ItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseLinearLayout(context, attrs, defStyleAttr)  {

    // A value of 0 for iconRes or remarkRes means none: initView then hides the icon, and it
    // leaves the remark text as the layout has it.
    private var iconRes: Int = 0
    private var nameRes: Int = 0
    private var remarkRes: Int = 0
    private var nameColor: Int = Color.BLACK
    private var remarkColor: Int = Color.GRAY
    // These defaults hold only when no attributes are given. Once attrs exist, isIcon falls back
    // to false instead, so an XML item without isIcon shows no icon even though iconRes defaults
    // to a real image.
    private var isIcon: Boolean = true
    private var isRightIn: Boolean = true

    init {
        mView?.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelOffset(R.dimen.tab_height))
        initAttrs(attrs)
        initView()
    }

    override fun getViewId(): Int = R.layout.layout_item

    override fun initViewAndData() {

    }

    private fun initAttrs(attrs: AttributeSet?) {
        if (null == attrs) return
        val typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.CustomItem)
        try {
            isIcon = typedArray.getBoolean(R.styleable.CustomItem_isIcon, false)
            iconRes = typedArray.getResourceId(R.styleable.CustomItem_icon, R.mipmap.icon_mall_normal)
            nameRes = typedArray.getResourceId(R.styleable.CustomItem_name, R.string.btn_add_address)
            nameColor = typedArray.getColor(R.styleable.CustomItem_nameColor, ContextCompat.getColor(mContext, R.color.colorTitle))
            remarkRes = typedArray.getResourceId(R.styleable.CustomItem_remark, 0)
            remarkColor = typedArray.getColor(R.styleable.CustomItem_remarkColor, ContextCompat.getColor(mContext, R.color.colorSubTitle))
            isRightIn = typedArray.getBoolean(R.styleable.CustomItem_isRightIn, true)
        } finally {
            // Recycled in finally so the TypedArray is released even if a getter throws; it must
            // not be read after this.
            typedArray.recycle()
        }
    }

    private fun initView() {
        if (isIcon && iconRes != 0) {
            iv_icon.visibility = View.VISIBLE
            iv_icon.setImageResource(iconRes)
        } else {
            iv_icon.visibility = View.GONE
        }
        tv_name.setText(nameRes)
        tv_name.setTextColor(nameColor)
        if (remarkRes != 0) {
            tv_remark.setText(remarkRes)
        }
        tv_remark.setTextColor(remarkColor)
        if (isRightIn) {
            iv_right_in.visibility = View.VISIBLE
        } else {
            iv_right_in.visibility = View.GONE
        }
    }

    fun isShowRight(isShow: Boolean) {
        iv_right_in.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun setItemName(nameRes: Int) {
        tv_name.setText(nameRes)
    }

    fun setItemName(name: String) {
        tv_name.text = name
    }

    fun setRemark(remarkRes: Int) {
        tv_remark.setText(remarkRes)
    }

    fun setRemark(remark: String) {
        tv_remark.text = remark
    }

    // Takes a resolved color value, unlike setRemarkColorRes below, which first looks up a color
    // resource id through ContextCompat.
    fun setRemarkColor(colorRes: Int) {
        tv_remark.setTextColor(colorRes)
    }

    fun setRemarkColorRes(colorRes: Int) {
        tv_remark.setTextColor(ContextCompat.getColor(mContext, colorRes))
    }

}
