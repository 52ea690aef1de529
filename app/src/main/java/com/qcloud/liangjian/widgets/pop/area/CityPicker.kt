/*
 * Shows a bottom popup where the user steps down from province to city to district, then hands the
 * three picked AreaBean values to onCityItemListener. The caller supplies only the top level,
 * through replaceProvince or loadError. Each lower list is filled from the children of the item
 * picked one level up. One RecyclerView is shared: tabIndex decides which of the three CityAdapter
 * instances it shows, and the tab buttons, their colours and an animated underline follow that
 * index. While the popup is up, the host activity's window is dimmed to 0.3 alpha, and it is set
 * back to 1 when the popup closes.
 */
package com.qcloud.liangjian.widgets.pop.area

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.PopupWindow

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.CityAdapter
import com.qcloud.liangjian.beans.AreaBean
import com.qcloud.qclib.widget.customview.EmptyLayout

/**
 * mContext must be an Activity because setPopWindowBgAlpha casts it to one. With any other
 * Context, show and every dismissal throw ClassCastException.
 */
class CityPicker(private val mContext: Context) {
    private var mPopWindow: PopupWindow? = null
    private var mPopView: View? = null

    private var mBtnProvince: AppCompatTextView? = null
    private var mBtnCity: AppCompatTextView? = null
    private var mBtnArea: AppCompatTextView? = null
    private var mLine: View? = null

    private var mListData: RecyclerView? = null

    private var mAreaAdapter: CityAdapter? = null
    private var mCityAdapter: CityAdapter? = null
    private var mProvinceAdapter: CityAdapter? = null

    private var mLayoutEmpty: EmptyLayout? = null

    /**
     * Called when the user taps retry on the empty or error view, so the caller can fetch
     * provinces again and answer with replaceProvince or loadError.
     */
    var onLoadDataListener: OnLoadDataListener? = null

    /**
     * 当前展示的Tab索引
     */
    private var tabIndex = INDEX_TAB_PROVINCE

    /**
     * The current picks. Picking a province clears both the city and the area pick, and onSelect
     * receives all three once an area is tapped.
     */
    private var currProvince: AreaBean? = null
    private var currCity: AreaBean? = null
    private var currArea: AreaBean? = null

    /**
     * These back the tabs: updateTabVisible hides a tab whose list is empty. The city and area
     * lists are rebuilt from children on each pick, and a null children list leaves them empty.
     */
    private val provinceList = mutableListOf<AreaBean>()
    private val cityList = mutableListOf<AreaBean>()
    private val areaList = mutableListOf<AreaBean>()

    var onCityItemListener: OnCityItemClickListener? = null

    init {
        initCityPickerPop()
    }

    /*是否显示*/
    fun isShow() = mPopWindow?.isShowing ?: false


    //初始化
    @SuppressLint("InflateParams")
    private fun initCityPickerPop() {
        tabIndex = INDEX_TAB_PROVINCE
        // The throwaway LinearLayout parent lets the XML root's layout params be read without
        // attaching the view to anything.
        mPopView = LayoutInflater.from(mContext).inflate(R.layout.pop_select_area, LinearLayout(mContext), false)
        // The width matches the parent; the height is a fixed dimension resource.
        mPopWindow =
                PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT, mContext.resources.getDimensionPixelOffset(R.dimen.margin_50))
        mPopWindow?.animationStyle = R.style.AnimationPopupWindow_bottom_to_up
        mPopWindow?.setBackgroundDrawable(ColorDrawable())
        mPopWindow?.isTouchable = true
        mPopWindow?.isOutsideTouchable = false
        mPopWindow?.isFocusable = true

        // Every dismissal, whatever its cause, restores the activity window to full opacity.
        mPopWindow?.setOnDismissListener {
            setPopWindowBgAlpha(1f)
        }

        mListData = mPopView?.findViewById(R.id.rv_data)
        mListData?.layoutManager = LinearLayoutManager(mContext)

        mBtnProvince = mPopView?.findViewById(R.id.btn_province)
        mBtnCity = mPopView?.findViewById(R.id.btn_city)
        mBtnArea = mPopView?.findViewById(R.id.btn_area)
        mLine = mPopView?.findViewById(R.id.line)

        mLayoutEmpty = mPopView?.findViewById(R.id.layout_empty)

        //关闭
        mPopView?.findViewById<AppCompatImageView>(R.id.iv_close)?.setOnClickListener {
            // dismiss only acts while the popup is showing, so the alpha reset here also covers a
            // tap when the popup is already gone.
            dismiss()
            setPopWindowBgAlpha(1f)
            onCityItemListener?.onCancel()
        }
        //省份
        mBtnProvince?.setOnClickListener {
            // Tapping a tab only swaps the shown adapter and keeps all picks. updateTabVisible
            // then hides any tab whose list is empty; for example, after a province with no
            // children, the city tab disappears.
            tabIndex = INDEX_TAB_PROVINCE
            mListData?.adapter = mProvinceAdapter
            updateTabVisible()
            updateIndicator()
        }
        //市区
        mBtnCity?.setOnClickListener {
            tabIndex = INDEX_TAB_CITY
            mListData?.adapter = mCityAdapter
            updateTabVisible()
            updateIndicator()
        }
        //区县
        mBtnArea?.setOnClickListener {
            tabIndex = INDEX_TAB_AREA
            mListData?.adapter = mAreaAdapter
            updateTabVisible()
            updateIndicator()
        }
        //省份列表
        mProvinceAdapter = CityAdapter(mContext)
        // Picking a province jumps straight to the city tab. It clears the city and area picks,
        // empties the area list, and refills the city list from the province's children.
        mProvinceAdapter?.setOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position, id ->
            currProvince = mProvinceAdapter!!.mList[position]
            mBtnProvince?.text = currProvince?.name
            //清空下一个
            mBtnCity?.setText(R.string.hint_select)
            mProvinceAdapter?.refreshSelect(position)
            tabIndex = INDEX_TAB_CITY
            currCity = null
            currArea = null
            areaList.clear()
            mAreaAdapter?.replaceList(areaList)
            cityList.clear()
            currProvince?.children?.also {
                cityList.addAll(it)
            }
            mCityAdapter?.replaceList(cityList)
            mListData?.adapter = mCityAdapter
            updateTabsStyle(tabIndex)
            updateIndicator()
        })
        // The province list is the first one shown.
        mListData?.adapter = mProvinceAdapter
        //市区列表
        mCityAdapter = CityAdapter(mContext)
        // Picking a city jumps to the area tab and refills the area list from that city's
        // children; the province pick stays as it was.
        mCityAdapter?.setOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position, id ->
            currCity = mCityAdapter!!.mList[position]
            //清空区县
            mBtnCity?.text = currCity?.name
            mBtnArea?.setText(R.string.hint_select)
            mCityAdapter?.refreshSelect(position)
            tabIndex = INDEX_TAB_AREA
            areaList.clear()
            currCity?.children?.also {
                areaList.addAll(it)
            }
            mAreaAdapter?.replaceList(areaList)
            mListData?.adapter = mAreaAdapter
            updateTabsStyle(tabIndex)
            updateIndicator()
        })
        // 县区列表
        mAreaAdapter = CityAdapter(mContext)
        // Picking an area ends the flow: the popup closes, the window is undimmed and onSelect
        // gets all three picks.
        mAreaAdapter?.setOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position, id ->
            currArea = mAreaAdapter!!.mList[position]
            mBtnArea?.text = currArea?.name
            mAreaAdapter?.refreshSelect(position)
            updateTabsStyle(tabIndex)
            updateIndicator()
            dismiss()
            setPopWindowBgAlpha(1f)
            onCityItemListener.also {
                it?.onSelect(currProvince, currCity, currArea)
            }
        })

        // Moves the underline under the province tab once the first layout has run.
        updateIndicator()
        // INDEX_INVALID falls into the else branch: only the province tab is visible
        // until a province is picked.
        updateTabsStyle(INDEX_INVALID)
        // The list area starts in the loading state and stays there until replaceProvince or
        // loadError is called. Retry shows loading again and asks onLoadDataListener to reload.
        mLayoutEmpty?.showLoading()
        mLayoutEmpty?.setRetryListener {
            mLayoutEmpty?.showLoading()
            onLoadDataListener?.onLoad()
        }
    }

    //更新Indicator
    private fun updateIndicator() {
        // Posted so the tabs are laid out first. Before layout their x and measuredWidth are 0,
        // and the underline would shrink to nothing at the left edge.
        mPopView?.post {
            when (tabIndex) {
                INDEX_TAB_PROVINCE -> tabSelectedIndicatorAnimation(mBtnProvince).start()
                INDEX_TAB_CITY -> tabSelectedIndicatorAnimation(mBtnCity).start()
                INDEX_TAB_AREA -> tabSelectedIndicatorAnimation(mBtnArea).start()
            }
        }
    }

    //切换指示器
    private fun tabSelectedIndicatorAnimation(tab: AppCompatTextView?): AnimatorSet {
        // Slides mLine from its current x to the tab's x while its width changes to the tab's
        // measured width, both on one interpolator. For example, a line at x 0 with width 120
        // moving to a tab at x 150 with width 90 ends at x 150 with width 90.
        val bottomAnim = ObjectAnimator.ofFloat(mLine, "X", mLine?.x ?: 0F, tab?.x ?: 0F)
        val layoutParams = mLine?.layoutParams
        val leftRightAnim= ValueAnimator.ofInt(layoutParams?.width ?: 0, tab?.measuredWidth ?: 0)
        leftRightAnim.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                layoutParams?.width = animation.animatedValue as Int
                // The same params object is written back on every frame, so the height is pinned
                // to 6 pixels each time.
                layoutParams?.height = 6
                mLine?.layoutParams = layoutParams
            }
        })

        val anima = AnimatorSet()
        anima.interpolator = FastOutSlowInInterpolator()
        anima.playTogether(bottomAnim, leftRightAnim)
        return anima
    }

    fun show() {
        // Dimming runs on every call, but showAtLocation is called only when the popup is not
        // already up.
        setPopWindowBgAlpha(0.3f)
        if (!isShow()) {
            mPopWindow?.showAtLocation(mPopView, Gravity.BOTTOM, 0, 0)
        }
    }

    fun dismiss() {
        if (isShow()) {
            mPopWindow?.dismiss()
        }
    }


    /**
     * 填入省份数据
     * @param list 省份数据
     */
    fun replaceProvince(list: List<AreaBean>) {
        // An empty list shows the empty state and leaves the earlier provinces and adapter
        // contents untouched.
        if (list.isNotEmpty()) {
            mLayoutEmpty?.showContent()
            provinceList.clear()
            provinceList.addAll(list)
            mProvinceAdapter?.replaceList(list)
        } else {
            mLayoutEmpty?.setEmptyText("列表为空")
            mLayoutEmpty?.showEmpty()
        }
    }

    /**
     * Shows errMsg in the error state; its retry button goes through the listener set in init.
     */
    fun loadError(errMsg: String) {
        mLayoutEmpty?.setErrorText(errMsg)
        mLayoutEmpty?.showError()
    }

    /**
     * 设置添加屏幕的背景透明度alpha(0.0~1.0)
     */
    private fun setPopWindowBgAlpha(alpha: Float) {
        // alpha runs from 0.0 to 1.0; this class uses 0.3 while the popup is shown and 1 after it
        // closes.
        val attributes = (mContext as Activity).window.attributes
        attributes.alpha = alpha
        mContext.window.attributes = attributes
    }

    private fun updateTabVisible() {
        // A tab is visible only when its list has at least one item.
        mBtnProvince?.visibility = if (provinceList.isEmpty()) View.GONE else View.VISIBLE
        mBtnCity?.visibility = if (cityList.isEmpty()) View.GONE else View.VISIBLE
        mBtnArea?.visibility = if (areaList.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Takes the index as a parameter so init can pass INDEX_INVALID. Earlier levels get colorTitle
     * and the active level gets colorText. CITY shows province and city and hides area; AREA shows
     * all three; any other value shows only the province tab.
     */
    private fun updateTabsStyle(tabIndex: Int) {
        when (tabIndex) {
            INDEX_TAB_CITY -> {
                mBtnProvince?.setTextColor(ContextCompat.getColor(mContext, R.color.colorTitle))
                mBtnCity?.setTextColor(ContextCompat.getColor(mContext, R.color.colorText))
                mBtnProvince?.visibility = View.VISIBLE
                mBtnCity?.visibility = View.VISIBLE
                mBtnArea?.visibility = View.GONE
            }
            INDEX_TAB_AREA -> {
                mBtnProvince?.setTextColor(ContextCompat.getColor(mContext, R.color.colorTitle))
                mBtnCity?.setTextColor(ContextCompat.getColor(mContext, R.color.colorTitle))
                mBtnArea?.setTextColor(ContextCompat.getColor(mContext, R.color.colorText))
                mBtnProvince?.visibility = View.VISIBLE
                mBtnCity?.visibility = View.VISIBLE
                mBtnArea?.visibility = View.VISIBLE
            }
            else -> {
                mBtnProvince?.setTextColor(ContextCompat.getColor(mContext, R.color.colorText))
                mBtnProvince?.visibility = View.VISIBLE
                mBtnCity?.visibility = View.GONE
                mBtnArea?.visibility = View.GONE
            }
        }
    }

    companion object {
        /**
         * INDEX_INVALID matches no tab, so updateTabsStyle falls to its default branch for it.
         */
        private const val INDEX_INVALID = -1
        private const val INDEX_TAB_PROVINCE = 0
        private const val INDEX_TAB_CITY = 1
        private const val INDEX_TAB_AREA = 2
    }

    /**
     * Implemented by the caller to fetch province data again when retry is tapped.
     */
    interface OnLoadDataListener {
        fun onLoad()
    }
}
