/*
 * Builds a reusable title bar. XML attributes from the CustomBar styleable are read once in init.
 * A custom layout is then inflated and added as a child, and the title, back button and right
 * button are shown or hidden to match those attributes. The public setters change the title, right
 * text, icon, visibility and background later through the inflated views. Clicks on the back and
 * right buttons reach onClick, which forwards them to onBtnClickListener; a back click with no
 * listener finishes the hosting Activity instead.
 */
package com.qcloud.liangjian.widgets.toolbar

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat

import com.qcloud.liangjian.R

import kotlinx.android.synthetic.main.custom_toolbar.view.*

/**
 * <pre>
 *     desc   : 自定义通用标题栏
 * </pre>
 */

class CustomToolbar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : Toolbar(context, attrs, defStyleAttr), View.OnClickListener {

    private val mContext = context

    // Filled by initAttrs and read by initBar; later changes to these fields have no effect on the
    // views.
    private var isBack = true
    private var backIcon: Int = 0
    private var isTitle = true
    private var titleText: Int = 0
    private var titleColor: Int = 0
    private var isRightBtn = false
    private var rightBtn: Int = 0
    private var rightIcon: Int = 0
    private var barBackground: Int = 0

    /** 按钮事件监听者 */
    var onBtnClickListener: OnBtnClickListener? = null

    private var toolbarView: View? = null

    // titleColor is set to white first so the title stays white when no attributes are given;
    // initAttrs must run before initBar, because initBar reads every field it sets.
    init {
        titleColor = Color.WHITE
        initAttrs(attrs)
        initBar()
    }

    private fun initAttrs(attrs: AttributeSet?) {
        if (attrs != null) {
            val ta = mContext.obtainStyledAttributes(attrs, R.styleable.CustomBar)
            try {
                isBack = ta.getBoolean(R.styleable.CustomBar_isBack, true)
                backIcon = ta.getResourceId(R.styleable.CustomBar_backIcon, R.mipmap.icon_back)
                isTitle = ta.getBoolean(R.styleable.CustomBar_isTitle, true)
                titleText = ta.getResourceId(R.styleable.CustomBar_titleText, R.string.app_name)
                titleColor = ta.getColor(R.styleable.CustomBar_titleColor, Color.WHITE)
                isRightBtn = ta.getBoolean(R.styleable.CustomBar_isRightBtn, false)
                // -1 means not set; initBar then skips setText or setImageResource, so the
                // layout's own right text or icon is kept.
                rightBtn = ta.getResourceId(R.styleable.CustomBar_rightBtn, -1)
                rightIcon = ta.getResourceId(R.styleable.CustomBar_rightIcon, -1)
                // Treated as a drawable resource id, while setBarBackground later takes a color
                // value instead.
                barBackground = ta.getResourceId(R.styleable.CustomBar_barBackground, R.drawable.bg_primary_left_to_right)
            } finally {
                // Recycling in finally releases the TypedArray even if one of the lookups throws.
                ta.recycle()
            }
        }
    }

    private fun initBar() {
        // The throwaway LinearLayout gives the inflater a parent for layout params while
        // attachToRoot false keeps the view unattached; it is then added at full width with the
        // appbar_status_bar_height dimension as its height.
        toolbarView = LayoutInflater.from(mContext).inflate(R.layout.custom_toolbar,
                LinearLayout(mContext), false)
        this.addView(toolbarView, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelOffset(R.dimen.appbar_status_bar_height)))

        // 标题
        if (isTitle) {
            tv_title.visibility = View.VISIBLE
            // With attributes present titleText defaults to app_name, so 0 only occurs when attrs
            // is null, leaving the layout's default text.
            if (titleText != 0) tv_title.setText(titleText)
            tv_title.setTextColor(titleColor)
        }
        else
            tv_title.visibility = View.GONE

        // 返回按钮 默认显示
        if (isBack) {
            btn_back.visibility = View.VISIBLE
            btn_back.setImageResource(backIcon)
            // Only shown buttons get this listener, so hidden ones never reach onClick.
            btn_back.setOnClickListener(this)
        }
        else
            btn_back.visibility = View.GONE

        // 右边按钮
        if (isRightBtn) {
            btn_right.visibility = View.VISIBLE
            if (rightBtn != -1) tv_right.setText(rightBtn)
            if (rightIcon != -1) iv_right.setImageResource(rightIcon)
            btn_right.setOnClickListener(this)
        }
        else
            btn_right.visibility = View.GONE
        layout_bar.setBackgroundResource(barBackground)
    }

    /**
     * 设置标题
     */
    fun setTitleText(title: String) {
        tv_title?.let {
            it.text = title
        }
    }

    /**
     * 设置标题资源
     */
    fun setTitleRes(titleRes: Int) {
        tv_title?.let {
            it.setText(titleRes)
        }
    }

    /**
     * 设置右边资源title
     */
    fun setRightBtnRes(rightTextRes: Int) {
        tv_right?.let {
            it.setText(rightTextRes)
        }
    }

    /**
     * 设置是否显示右边按键
     */
    fun isRightBtn(isDisplay: Boolean) {
        if (isDisplay) btn_right.visibility = View.VISIBLE
        else btn_right.visibility = View.GONE
    }

    /**
     * 设置右边图标
     */
    fun setRightIcon(rightIcon: Int) {
        iv_right.setImageResource(rightIcon)
    }

    /**
     * 设置背景色
     */
    fun setBarBackground(color: Int) {
        layout_bar.setBackgroundColor(color)
    }

    // Dispatches on view id; clicks from any other view are ignored.
    override fun onClick(v: View?) {
        v?.let {
            when (it.id) {
                R.id.btn_back -> {
                    // apply returns the listener itself, so the elvis branch runs only when
                    // onBtnClickListener is null; that branch requires the toolbar's context to be
                    // an Activity.
                    onBtnClickListener?.apply { onBtnClick(it) } ?:
                            ActivityCompat.finishAfterTransition(mContext as Activity)
                }
                // Without a listener, right button clicks do nothing.
                R.id.btn_right, R.id.iv_right -> onBtnClickListener?.apply { onBtnClick(it) }
                else -> {}
            }
        }
    }

    /**
     * 点击事件监听者
     */
    interface OnBtnClickListener {
        fun onBtnClick(view: View)
    }
}
