/*
 * Shows a paged, pull-to-refresh product list with keyword search, sales and price sort toggles, a
 * filter popup and a cart count badge. Every control writes its search, sort or filter value into
 * the view model and then calls mPullRefresh.autoRefresh(); loadData passes the isPush flag on to
 * mViewModel.loadData. Results come back through the LiveData observers registered in bindData and
 * are sent to loadSuccess, loadError, the popup or the badge. selectIndex holds the active tab,
 * and the line_select view slides and resizes to sit under that tab. initViewAndData calls super
 * first, then builds the list, the search box and the popup.
 */
package com.qcloud.liangjian.ui.mall.widget

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.MallAdapter
import com.qcloud.liangjian.base.BasePullFragment
import com.qcloud.liangjian.beans.MallFilterBean
import com.qcloud.liangjian.beans.ProductBean
import com.qcloud.liangjian.ui.mall.viewmodel.impl.MallVMImpl
import com.qcloud.liangjian.widgets.pop.MallFilterPop
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter
import com.qcloud.qclib.base.BasePopupWindow
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.beans.PageBean
import com.qcloud.qclib.utils.KeyBoardUtil
import com.qcloud.qclib.utils.StringUtil

/**
 * The type arguments make the base pull fragment use MallVMImpl as its view model and ProductBean
 * as its list item type.
 */
class MallFragment : BasePullFragment<MallVMImpl, ProductBean>() {
    private var mAdapter: MallAdapter? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_mall
    }

    override fun initViewModel(): Class<MallVMImpl>? {
        return MallVMImpl::class.java
    }

    override fun initViewAndData() {
        super.initViewAndData()
        initView()
        initSearch()
        initFilterPop()
    }

    /**
     * Does nothing here; in this class the list is loaded by the autoRefresh call in onResume.
     */
    override fun beginLoad() {

    }

    override fun loadData(isPush: Boolean) {
        mViewModel?.loadData(isPush)
    }

    /**
     * Runs each time the screen returns, so the list and the cart badge both reload after a visit
     * to the cart or detail screens.
     */
    override fun onResume() {
        super.onResume()
        mPullRefresh?.autoRefresh()
        mViewModel?.getCartNum()
    }


    override fun bindData() {
        super.bindData()
        // The second argument is the message used when the loaded page has no products; it matches
        // the text set on mEmptyLayout in initView.
        mViewModel?.listValue?.observe(this, Observer<PageBean<ProductBean>> { bean -> loadSuccess(bean, "没有找到您想要的商品哟。\n可以换一个搜索条件试试哦") })
        mViewModel?.errorValue?.observe(this, Observer<LoadResBean> { bean -> loadError(bean.message, bean.isHandle) })
        mViewModel?.categoryList?.observe(this, Observer<List<MallFilterBean>> { list ->
            mFilterPop?.replaceCategory(list)
        })
        mViewModel?.brandList?.observe(this, Observer<List<MallFilterBean>> { list ->
            mFilterPop?.replaceBrand(list)
        })
        mViewModel?.attributeList?.observe(this, Observer<List<MallFilterBean>> { beans ->
            mFilterPop?.refreshAttrs(beans)
        })


        // The arrow image level follows the sort value: "asc" gives 1, "desc" gives 2, and any
        // other value, including "", gives 0.
        mViewModel?.priceSortValue?.observe(this, Observer<String> { priceSort ->
            when (priceSort) {
                "asc" -> view!!.findViewById<AppCompatImageView>(R.id.iv_price_filter).setImageLevel(1)
                "desc" -> view!!.findViewById<AppCompatImageView>(R.id.iv_price_filter).setImageLevel(2)
                else -> view!!.findViewById<AppCompatImageView>(R.id.iv_price_filter).setImageLevel(0)
            }
        })
        mViewModel?.saleSortValue?.observe(this, Observer<String> { saleSort ->
            when (saleSort) {
                "asc" -> view!!.findViewById<AppCompatImageView>(R.id.iv_sales_filter).setImageLevel(1)
                "desc" -> view!!.findViewById<AppCompatImageView>(R.id.iv_sales_filter).setImageLevel(2)
                else -> view!!.findViewById<AppCompatImageView>(R.id.iv_sales_filter).setImageLevel(0)
            }
        })
        mViewModel?.addCartRes?.observe(this, Observer<LoadResBean> { bean ->
            stopLoadingDialog()
            showToast(bean.message)
        })
        // The badge shows the count and caps it. For example, 5 shows "5", 150 shows "99+", and 0
        // or a negative count hides the badge.
        mViewModel?.cartNumValue?.observe(this, Observer<Int> { integer ->
            if (integer > 0) {
                view!!.findViewById<AppCompatTextView>(R.id.tv_number).visibility = View.VISIBLE
                var num = integer.toString() + ""
                if (integer > 99) {
                    num = "99+"
                }
                view!!.findViewById<AppCompatTextView>(R.id.tv_number).setText(num)
            } else {
                view!!.findViewById<AppCompatTextView>(R.id.tv_number).visibility = View.GONE
            }
        })
    }

    /**
     * 初始化列表控件
     */
    private fun initView() {
        // The adapter is created before initPullView because it is handed to the pull view
        // together with its layout manager.
        mAdapter = MallAdapter(mContext!!)
        initPullView(true, LinearLayoutManager(mContext!!), mAdapter!!)
        mAdapter?.setOnHolderClick(object : CommonRecyclerAdapter.OnHolderClickListener<ProductBean> {
            override fun onHolderClick(view: View, bean: ProductBean, i: Int) {
                when {
                    // Only the cart icon inside a row reacts here. It adds one unit of the
                    // product, and the loading dialog opened here is closed by the addCartRes
                    // observer in bindData.
                    view.id == R.id.cart_image -> {
                        startLoadingDialog()
                        mViewModel?.addCart(bean.id.orEmpty(), 1)
                    }
                    else -> {
                    }
                }
            }
        })
        mAdapter?.setOnItemClickListener { adapterView, view, i, l ->
            val bean = mAdapter!!.mList[i] as ProductBean
            DetailActivity.openActivity(mContext!!, bean.id.orEmpty())
        }
        mEmptyLayout?.setEmptyImage(R.mipmap.icon_no_search)
        mEmptyLayout?.setEmptyText("没有找到您想要的商品哟。\n可以换一个搜索条件试试哦")

        view!!.findViewById<ConstraintLayout>(R.id.btn_cart).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                CartActivity.openActivity(mContext!!)
            }
        })
        // The default tab clears both sort arrows and every sort and filter value, including ids
        // chosen in the popup, and then reloads.
        view!!.findViewById<AppCompatTextView>(R.id.btn_default).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                //默认排序状态下再次点击不做处理
                if (selectIndex == 1) return
                view!!.findViewById<AppCompatImageView>(R.id.iv_price_filter).setImageLevel(0)
                view!!.findViewById<AppCompatImageView>(R.id.iv_sales_filter).setImageLevel(0)
                updateIndicator(1)
                mViewModel?.categoryId = ""
                mViewModel?.brandId = ""
                mViewModel?.attributeId = ""
                mViewModel?.priceSort = ""
                mViewModel?.saleSort = ""
                mPullRefresh?.autoRefresh()
            }
        })
        // Only one sort is active at a time, so a price sort is cleared first. Sales then toggles:
        // "asc" becomes "desc" (index 3, level 2), and any other value becomes "asc" (index 2,
        // level 1). For example, the first click after default turns "" into "asc".
        view!!.findViewById<LinearLayout>(R.id.btn_sales).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (StringUtil.isNotBlank(mViewModel?.priceSort)) {
                    view!!.findViewById<AppCompatImageView>(R.id.iv_price_filter).setImageLevel(0)
                    mViewModel?.priceSort = ""
                }
                if (StringUtil.isEquals(mViewModel?.saleSort, "asc")) {
                    updateIndicator(3)
                    view!!.findViewById<AppCompatImageView>(R.id.iv_sales_filter).setImageLevel(2)
                    mViewModel?.saleSort = "desc"
                } else {
                    updateIndicator(2)
                    view!!.findViewById<AppCompatImageView>(R.id.iv_sales_filter).setImageLevel(1)
                    mViewModel?.saleSort = "asc"
                }
                mPullRefresh?.autoRefresh()
            }
        })
        // This mirrors the sales button: it clears any sales sort, then toggles price between
        // "asc" (index 4) and "desc" (index 5).
        view!!.findViewById<LinearLayout>(R.id.btn_price).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (StringUtil.isNotBlank(mViewModel?.saleSort)) {
                    view!!.findViewById<AppCompatImageView>(R.id.iv_sales_filter).setImageLevel(0)
                    mViewModel?.saleSort = ""
                }
                if (StringUtil.isEquals(mViewModel?.priceSort, "asc")) {
                    updateIndicator(5)
                    view!!.findViewById<AppCompatImageView>(R.id.iv_price_filter).setImageLevel(2)
                    mViewModel?.priceSort = "desc"
                } else {
                    updateIndicator(4)
                    view!!.findViewById<AppCompatImageView>(R.id.iv_price_filter).setImageLevel(1)
                    mViewModel?.priceSort = "asc"
                }
                mPullRefresh?.autoRefresh()
            }
        })
        // The popup is rebuilt if missing and then shown at the END gravity position of the
        // window, anchored on the filter button's window.
        view!!.findViewById<AppCompatTextView>(R.id.btn_filter).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                updateIndicator(6)
                if (mFilterPop == null) {
                    initFilterPop()
                }
                mFilterPop?.showAtLocation(view!!.findViewById<AppCompatTextView>(R.id.btn_filter), Gravity.END, 0, 0)
            }
        })
        // Posting delays the first indicator move until layout is done. startTabAnimation reads
        // view widths, and those are still 0 before the first layout pass.
        if(view!!.findViewById<AppCompatTextView>(R.id.btn_default) != null){
            view!!.findViewById<AppCompatTextView>(R.id.btn_default).post(object : Runnable{
                override fun run(){
                    updateIndicator(1)
                }
            })
        }
    }

    /**
     * 初始化搜索框
     */
    private fun initSearch() {
        view!!.findViewById<AppCompatEditText>(R.id.et_keyword).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                mViewModel?.keyword = charSequence?.toString() ?: ""
            }

            override fun afterTextChanged(editable: Editable) {}
        })
        view!!.findViewById<AppCompatEditText>(R.id.et_keyword).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView, i: Int, keyEvent: KeyEvent?): Boolean {
                if (i == EditorInfo.IME_ACTION_SEARCH || keyEvent != null && keyEvent.keyCode == KeyEvent.KEYCODE_SEARCH) {
                    KeyBoardUtil.hideKeybord(mContext!!, view!!.findViewById<AppCompatEditText>(R.id.et_keyword))
                    mPullRefresh?.autoRefresh()
                }
                return false
            }
        })
        view!!.findViewById<AppCompatImageView>(R.id.btn_search).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                KeyBoardUtil.hideKeybord(mContext!!, view!!.findViewById<AppCompatEditText>(R.id.et_keyword))
                mPullRefresh?.autoRefresh()
            }
        })
    }


    /**
     * Active tab: 0 none, 1 default, 2/3 sales asc/desc, 4/5 price asc/desc, 6 filter. It starts
     * at 0 so the first updateIndicator(1) is not skipped.
     */
    private var selectIndex: Int = 0

    /**
     * 更新Tab标记状态
     */
    private fun updateIndicator(tabIndex: Int) {
        // Repeating the same index does nothing. A switch from 2 to 3, or from 4 to 5, still
        // replays the animation toward the same tab.
        if (selectIndex == tabIndex) return
        selectIndex = tabIndex
        when (tabIndex) {
            1 -> startTabAnimation(view?.findViewById(R.id.tab_default)!!, view?.findViewById(R.id.btn_default)!!).start()
            2, 3 -> startTabAnimation(view?.findViewById(R.id.tab_sales)!!, view?.findViewById(R.id.btn_sales)!!).start()
            4, 5 -> startTabAnimation(view?.findViewById(R.id.tab_price)!!, view?.findViewById(R.id.btn_price)!!).start()
            6 -> startTabAnimation(view?.findViewById(R.id.tab_filter)!!, view?.findViewById(R.id.btn_filter)!!).start()

            else -> {
            }
        }
    }

    /**
     * Returns the animator set without starting it; updateIndicator calls start. The target x
     * centres a btn-wide line inside the tab. For example, tab x 100, tab width 200 and button
     * width 80 give 100 + (200-80)/2 = 160, with integer division of the width difference.
     */
    private fun startTabAnimation(tab: View, btn: View): AnimatorSet {
        val translationX = tab.x + (tab.width - btn.width) / 2
        val animator = ObjectAnimator.ofFloat(view!!.findViewById<View>(R.id.line_select), "X",
                view?.findViewById<View>(R.id.line_select)!!.x, translationX)
        val layoutParams = view?.findViewById<View>(R.id.line_select)!!.layoutParams
        // The line's width animates from its current layout width, or 0 if it has no layout
        // params, to the button's measured width.
        val animator2 = ValueAnimator.ofInt(layoutParams?.width ?: 0, btn.measuredWidth)
        animator2.addUpdateListener { animation ->
            layoutParams!!.width = animation.animatedValue as Int
            if(view!!.findViewById<View>(R.id.line_select)!= null) {
                view!!.findViewById<View>(R.id.line_select)!!.layoutParams = layoutParams
            }
        }
        val set = AnimatorSet()
        // One interpolator set on the AnimatorSet applies to both the move and the resize, which
        // play together.
        set.interpolator = FastOutSlowInInterpolator()
        set.playTogether(animator, animator2)
        return set
    }

    /**
     * Built in initViewAndData; the filter button rebuilds it only if it is still null.
     */
    private var mFilterPop :MallFilterPop ?= null
    private fun initFilterPop() {
        mFilterPop = MallFilterPop(mContext!!)
        // Confirm copies the popup's category, brand and attribute ids into the view model and
        // reloads. Any other view click clears those ids without reloading, so they are gone from
        // the next load whatever triggers it.
        mFilterPop?.setOnPopWindowViewClick(object : BasePopupWindow.OnPopWindowViewClick {
            override fun onViewClick(view: View) {
                if (view.getId() == R.id.btn_confirm) {
                    mViewModel?.categoryId = mFilterPop?.categoryId ?: ""
                    mViewModel?.brandId = mFilterPop?.brandId ?: ""
                    mViewModel?.attributeId = mFilterPop?.attributeId ?: ""
                    mPullRefresh?.autoRefresh()
                } else {
                    mViewModel?.categoryId = ""
                    mViewModel?.brandId = ""
                    mViewModel?.attributeId = ""
                }
            }
        })
    }

    /**
     * Takes a page of products from the base class and swaps out the adapter's whole contents;
     * nothing happens if the adapter is not built yet.
     */
    override fun replaceList(list: List<ProductBean>) {
        if (mAdapter != null) {
            mAdapter?.replaceList(list)
        }
    }

    /**
     * Appends a page of products after the rows already in the adapter, under the same null check.
     */
    override fun addListAtEnd(list: List<ProductBean>) {
        if (mAdapter != null) {
            mAdapter?.addListAtEnd(list)
        }
    }

    /**
     * Closes the filter popup when the fragment stops, so it is not left showing. mFilterPop is
     * copied to a local value because a mutable property cannot be smart-cast after the null
     * check.
     */
    override fun onStop() {
        super.onStop()
        val pop = mFilterPop
        if (pop != null && pop.isShowing()) {
            pop.dismiss()
        }
    }

}
