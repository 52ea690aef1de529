/*
 * A right-side filter popup for a mall listing lets the user pick a first-level category, a
 * second-level category, a brand and attributes, and keeps those picks in three public id strings.
 * Callers load data through replaceCategory, replaceBrand and refreshAttrs. Picking a first-level
 * category rebuilds the second-level grid from that item's subList, and a second-level pick
 * decides whether the attribute list is shown. The clear button resets every adapter and id. The
 * confirm button copies the selected attributes into attributeId, notifies onPopWindowViewClick,
 * then dismisses.
 */
package com.qcloud.liangjian.widgets.pop

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.MallAttrsAdapter
import com.qcloud.liangjian.adapters.MallFilterAdapter
import com.qcloud.liangjian.beans.MallFilterBean
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter
import com.qcloud.qclib.adapter.recyclerview.RecyclerViewUtil
import com.qcloud.qclib.base.BasePopupWindow
import com.qcloud.qclib.utils.ScreenUtil

import java.util.ArrayList

/**
 * 商城右侧弹框
 */
class MallFilterPop(context: Context) : BasePopupWindow(context) {
    /**
     * Holds the deepest chosen category: the second-level id when one is selected, otherwise the
     * selected first-level id, and empty when neither is selected.
     */
    var categoryId = ""
    var brandId = ""
    var attributeId = ""

    private var layoutCategory: LinearLayout? = null
    private var layoutSecond: LinearLayout? = null
    private var layoutBrand: LinearLayout? = null
    private var layoutAttrs: LinearLayout? = null

    private var mFirstAdapter: MallFilterAdapter? = null
    private var mSecondAdapter: MallFilterAdapter? = null
    private var mBrandAdapter: MallFilterAdapter? = null

    private var mAttrsAdapter: MallAttrsAdapter? = null

    override fun getViewId(): Int {
        return R.layout.pop_mall_filter
    }

    override fun getAnimId(): Int {
        return R.style.AnimationPopupWindow_right_to_left
    }

    init {
        // Takes four fifths of the screen width; multiplying before dividing truncates only once,
        // so a 1080 px screen gives 864 px.
        width = ScreenUtil.getScreenWidth(mContext) * 4 / 5
        height = ViewGroup.LayoutParams.MATCH_PARENT

        // Every adapter is created inside initView, so until it runs the adapter fields are null
        // and the safe calls elsewhere do nothing.
        initView()
    }

    private fun initView() {
        layoutCategory = mView?.findViewById(R.id.layout_category)
        layoutSecond = mView?.findViewById(R.id.layout_second)
        layoutBrand = mView?.findViewById(R.id.layout_brand)
        layoutAttrs = mView?.findViewById(R.id.layout_attrs)

        initCategory()
        initBrand()
        initAttrs()

        mView?.findViewById<AppCompatTextView>(R.id.btn_clear)?.setOnClickListener { v ->
            onPopWindowViewClick?.onViewClick(v)
            clearAll()
        }

        mView?.findViewById<AppCompatTextView>(R.id.btn_confirm)?.setOnClickListener { v ->
            attributeId = mAttrsAdapter?.getSelectAttrs() ?: ""
            onPopWindowViewClick?.onViewClick(v)
            dismiss()
        }
    }

    private fun initCategory() {
        val listFirst = mView?.findViewById<RecyclerView>(R.id.list_first)
        mFirstAdapter = MallFilterAdapter(mContext)
        listFirst?.layoutManager = GridLayoutManager(mContext, 3)
        listFirst?.adapter = mFirstAdapter
        RecyclerViewUtil.addGirdItemDecoration(listFirst, 3, R.dimen.layout_margin, false)

        mFirstAdapter?.setOnHolderClick(object : CommonRecyclerAdapter.OnHolderClickListener<MallFilterBean> {
            override fun onHolderClick(view: View, t: MallFilterBean, position: Int) {
                // If this tap leaves no first-level item selected, refreshSecondSelect resets
                // categoryId to empty and overrides the assignment above.
                mFirstAdapter?.refreshSelect(position)
                categoryId = t.id ?: ""

                refreshSecondSelect()
            }
        })

        val listSecond = mView?.findViewById<RecyclerView>(R.id.list_second)
        mSecondAdapter = MallFilterAdapter(mContext)
        listSecond?.layoutManager = GridLayoutManager(mContext, 3)
        listSecond?.adapter = mSecondAdapter
        RecyclerViewUtil.addGirdItemDecoration(listSecond, 3, R.dimen.layout_margin, false)

        mSecondAdapter?.setOnHolderClick(object : CommonRecyclerAdapter.OnHolderClickListener<MallFilterBean> {
            override fun onHolderClick(view: View, t: MallFilterBean, position: Int) {
                mSecondAdapter?.refreshSelect(position)
                // An index of -1, which is also the fallback when the adapter is null, means no
                // second-level item is selected after the tap.
                if ((mSecondAdapter?.getSelectIndex() ?: -1) > -1) {
                    // The attribute section is shown only if attribute data was already loaded;
                    // otherwise it is hidden and any attribute picks are cleared.
                    if ((mAttrsAdapter?.itemCount ?: 0) > 0) {
                        layoutAttrs?.visibility = View.VISIBLE
                    } else {
                        clearAttrs()
                    }
                    // A chosen second-level id replaces the first-level one in categoryId;
                    // deselecting falls back to the selected first-level id.
                    categoryId = t.id ?: ""
                } else {
                    clearAttrs()
                    // getOrNull turns a -1 first-level index into null, so categoryId becomes
                    // empty instead of throwing.
                    categoryId = mFirstAdapter?.getMList()?.getOrNull(mFirstAdapter?.getSelectIndex() ?: -1)?.id ?: ""
                }
            }
        })
    }

    private fun initBrand() {
        val list = mView?.findViewById<RecyclerView>(R.id.list_brand)
        mBrandAdapter = MallFilterAdapter(mContext)
        list?.layoutManager = GridLayoutManager(mContext, 3)
        list?.adapter = mBrandAdapter
        RecyclerViewUtil.addGirdItemDecoration(list, 3, R.dimen.layout_margin, false)

        mBrandAdapter?.setOnHolderClick(object : CommonRecyclerAdapter.OnHolderClickListener<MallFilterBean> {
            override fun onHolderClick(view: View, t: MallFilterBean, position: Int) {
                mBrandAdapter?.refreshSelect(position)
                // brandId follows the adapter's selection after the tap and becomes empty when the
                // adapter reports nothing selected.
                brandId = if ((mBrandAdapter?.getSelectIndex() ?: -1) > -1)
                    t.id ?: ""
                else
                    ""
            }
        })
    }

    private fun initAttrs() {
        val list = mView?.findViewById<RecyclerView>(R.id.list_attrs)
        mAttrsAdapter = MallAttrsAdapter(mContext)
        list?.layoutManager = LinearLayoutManager(mContext)
        list?.adapter = mAttrsAdapter
    }

    /**
     * 分类数据源
     */
    fun replaceCategory(list: List<MallFilterBean>) {
        // An empty list hides the section but leaves the previous adapter contents and categoryId
        // untouched.
        if (list.isNotEmpty()) {
            layoutCategory?.visibility = View.VISIBLE
            mFirstAdapter?.replaceList(list)
            // The second-level grid is rebuilt from whatever first-level selection the newly
            // supplied list carries.
            refreshSecondSelect()
        } else {
            layoutCategory?.visibility = View.GONE
        }
    }

    /**
     * 品牌数据源
     */
    fun replaceBrand(list: List<MallFilterBean>) {
        if (list.isNotEmpty()) {
            layoutBrand?.visibility = View.VISIBLE
            mBrandAdapter?.replaceList(list)
        } else {
            layoutBrand?.visibility = View.GONE
        }
    }

    /**
     * 属性列表
     */
    fun refreshAttrs(list: List<MallFilterBean>) {
        // Loading attributes does not change visibility; the section appears only after a
        // second-level pick.
        mAttrsAdapter?.replaceList(list)
    }

    /**
     * 根据一级分类的选择，刷新二级分类列表
     */
    private fun refreshSecondSelect() {
        val firstIndex = mFirstAdapter?.getSelectIndex() ?: -1
        if (firstIndex > -1) {
            val subList =
                    mFirstAdapter?.getMList()?.get(firstIndex)?.subList ?: ArrayList<MallFilterBean>()
            // Unchecking mutates the beans held by the first-level item, so going back to a
            // category shows its sub-items with nothing selected.
            subList.forEach { item -> item.checked = false }
            mSecondAdapter?.replaceList(subList)

            if (subList.isNotEmpty()) {
                layoutSecond?.visibility = View.VISIBLE
            } else {
                layoutSecond?.visibility = View.GONE
                // With no sub-categories, no second-level pick is possible, so the attribute
                // section is hidden too.
                layoutAttrs?.visibility = View.GONE
            }
        } else {
            layoutSecond?.visibility = View.GONE
            layoutAttrs?.visibility = View.GONE
            // With no first-level selection, no category filter applies.
            categoryId = ""
        }
    }

    /**
     * 清除所有选定
     */
    private fun clearAll() {
        mFirstAdapter?.clearSelect()
        mSecondAdapter?.clearSelect()
        // clearAttrs, called below, hides the attribute section and clears its picks.
        layoutSecond?.visibility = View.GONE
        categoryId = ""

        mBrandAdapter?.clearSelect()
        brandId = ""

        clearAttrs()
    }

    /**
     * 清除属性选定
     */
    private fun clearAttrs() {
        layoutAttrs?.visibility = View.GONE
        mAttrsAdapter?.clearSelect()
        attributeId = ""
    }


}
