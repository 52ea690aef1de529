/*
 * Shows a product list for a keyword passed in the launch intent and lets the user filter it, add
 * items to the cart and open a product's detail screen. openActivity stores the keyword as an
 * extra, and initViewAndData copies it into the view model before building the views. Each
 * onResume triggers autoRefresh, whose onRefresh callback calls loadData(true). The view model's
 * LiveData results come back through the observers in bindData, which hand them to loadSuccess or
 * loadError, or to the filter popup and the cart badge. The filter popup writes its chosen ids
 * into the view model and starts a new refresh.
 */
package com.qcloud.liangjian.ui.order.widget

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.MallAdapter
import com.qcloud.liangjian.base.BaseActivity
import com.qcloud.liangjian.beans.MallFilterBean
import com.qcloud.liangjian.beans.ProductBean
import com.qcloud.liangjian.ui.mall.widget.CartActivity
import com.qcloud.liangjian.ui.mall.widget.DetailActivity
import com.qcloud.liangjian.ui.order.viewmodel.impl.SelectFittingVMImpl
import com.qcloud.liangjian.widgets.pop.MallFilterPop
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter
import com.qcloud.qclib.base.BasePopupWindow
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.beans.PageBean
import com.qcloud.qclib.refresh.api.RefreshLayout
import com.qcloud.qclib.refresh.listener.OnRefreshLoadMoreListener
import com.qcloud.qclib.toast.QToast
import com.qcloud.qclib.utils.StringUtil
import kotlinx.android.synthetic.main.activity_select_fitting.*

/**
 * 选择配件页面
 */
class SelectFittingActivity : BaseActivity<SelectFittingVMImpl>() {
    companion object {
        /**
         * The extra key "KEYWORD" must match the key that initViewAndData reads back, or the
         * screen starts with an empty keyword.
         */
        fun openActivity(context: Context, keyword: String) {
            val intent = Intent(context, SelectFittingActivity::class.java)
            intent.putExtra("KEYWORD", keyword)
            context.startActivity(intent)
        }
    }


    //适配器
    private var mAdapter: MallAdapter? = null
    //筛选框
    private var mFilterPop: MallFilterPop? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_select_fitting
    }

    override fun initViewModel(): Class<SelectFittingVMImpl> {
        return SelectFittingVMImpl::class.java
    }

    // The keyword is assigned before initView because initView shows mViewModel.keyword in
    // tv_keyword. A missing extra becomes an empty string. The popup is created here so the
    // category, brand and attribute observers have a target. While mFilterPop is null, the safe
    // calls skip those lists.
    override fun initViewAndData() {
        //传递参数
        mViewModel?.keyword = intent?.getStringExtra("KEYWORD") ?: ""
        //初始化界面
        initView()
        //初始化筛选框
        initFilterPop()
        //初始化列表
        initPullView()
    }

    // Every resume reloads from the first page and re-queries the cart count, so returning from
    // the cart or detail screen refreshes both the list and the badge.
    override fun onResume() {
        super.onResume()
        //自动刷新
        pull_refresh.autoRefresh()
        mViewModel?.getCartNum()
    }

    // initPullView passes true from onRefresh (reload from the start) and false from onLoadMore
    // (fetch the next page).
    private fun loadData(isPush: Boolean) {
        mViewModel?.loadData(isPush)
    }

    override fun bindData() {
        super.bindData()
        //商品页码数据
        mViewModel?.listValue?.observe(this, object : Observer<PageBean<ProductBean>> {
            override fun onChanged(t: PageBean<ProductBean>) {
                loadSuccess(t)
            }
        })
        //错误数据
        mViewModel?.errorValue?.observe(this, object : Observer<LoadResBean> {
            override fun onChanged(t: LoadResBean) {
                loadError(t.message, t.isHandle)
            }
        })
        //加载产品分类
        mViewModel?.categoryList?.observe(this, object : Observer<List<MallFilterBean>> {
            override fun onChanged(t: List<MallFilterBean>) {
                mFilterPop?.replaceCategory(t)
            }
        })
        //加载品牌列表
        mViewModel?.brandList?.observe(this, object : Observer<List<MallFilterBean>> {
            override fun onChanged(t: List<MallFilterBean>) {
                mFilterPop?.replaceBrand(t)
            }
        })
        //加载产品属性
        mViewModel?.attributeList?.observe(this, object : Observer<List<MallFilterBean>> {
            override fun onChanged(t: List<MallFilterBean>) {
                mFilterPop?.refreshAttrs(t)
            }
        })
        //加入购物车
        mViewModel?.addCartRes?.observe(this, object : Observer<LoadResBean> {
            // This closes the loading dialog that the cart_image click opened and shows the
            // returned message.
            override fun onChanged(t: LoadResBean) {
                stopLoadingDialog()
                showToast(t.message)
            }
        })
        //购物车数目
        mViewModel?.cartNumValue?.observe(this, object : Observer<Int> {
            override fun onChanged(t: Int) {
                // Badge rule: 0 or less hides it, 5 shows "5", and 150 shows "99+".
                if (t > 0) {
                    tv_number.visibility = View.VISIBLE
                    if (t > 99) {
                        tv_number.text = "99+"
                    } else {
                        tv_number.text = t.toString()
                    }
                } else {
                    tv_number.visibility = View.GONE
                }
            }
        })
    }

    private fun initView() {
        tv_keyword.text = mViewModel?.keyword
        //购物车点击事件
        btn_cart.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                CartActivity.openActivity(this@SelectFittingActivity)
            }
        })
        //筛选点击
        btn_filter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The popup is recreated lazily if it is null. It is anchored to btn_filter with
                // END gravity and zero offsets.
                if (mFilterPop == null) {
                    initFilterPop()
                }
                mFilterPop?.showAtLocation(btn_filter, (Gravity.END), 0, 0)
            }
        })
        //点击后退按钮
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }


        })
    }

    /**
     * 拉动刷新和列表初始化
     */
    private fun initPullView() {
        mAdapter = MallAdapter(this)
        //拉动功能
        pull_refresh.setEnableLoadMore(true)
        pull_refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData(false)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData(true)
            }
        })
        //内容列表
        list_content.layoutManager = LinearLayoutManager(this)
        list_content.adapter = mAdapter
        //添加购物车的按钮
        mAdapter?.setOnHolderClick(object :
            CommonRecyclerAdapter.OnHolderClickListener<ProductBean> {
            // Only clicks on cart_image are handled, and other view ids are ignored. A null
            // product id is sent as an empty string, with a quantity of 1.
            override fun onHolderClick(view: View, bean: ProductBean, position: Int) {
                when (view.id) {
                    R.id.cart_image -> {
                        startLoadingDialog()
                        mViewModel?.addCart(bean.id ?: "", 1)
                    }
                }
            }
        })
        //点击进入详情
        mAdapter?.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The product id is looked up by the clicked position in the adapter's list. A
                // null id is passed on as an empty string.
                DetailActivity.openActivity(
                    this@SelectFittingActivity,
                    mAdapter!!.mList.get(position).id ?: ""
                )
            }

        })
        //设置空布局的内容
        layout_empty.setEmptyImage(R.mipmap.icon_no_search)
        layout_empty.setEmptyText("没有找到您想要的商品哟。")
        // The content view is shown first, so the empty layout does not appear before the first
        // load finishes.
        layout_empty.showContent()
    }

    /**
     * 初始化筛选框
     */
    private fun initFilterPop() {
        //初始化popup
        mFilterPop = MallFilterPop(this)
        // btn_submit copies the popup's selected ids into the view model and refreshes from the
        // first page. Any other clicked view id clears all three ids without refreshing, so the
        // next refresh loads unfiltered.
        mFilterPop?.setOnPopWindowViewClick(object : BasePopupWindow.OnPopWindowViewClick {
            override fun onViewClick(v: View) {
                when (v.getId()) {
                    R.id.btn_submit -> {
                        mViewModel?.categoryId = mFilterPop?.categoryId ?: ""
                        mViewModel?.brandId = mFilterPop?.brandId ?: ""
                        mViewModel?.attributeId = mFilterPop?.attributeId ?: ""
                        pull_refresh.autoRefresh()
                    }
                    else -> {
                        mViewModel?.categoryId = ""
                        mViewModel?.brandId = ""
                        mViewModel?.attributeId = ""
                    }
                }
            }
        })
    }

    /**
     * 加载成功
     */
    private fun loadSuccess(bean: PageBean<ProductBean>) {
        // Results are applied only while isRunning is true; otherwise they are ignored.
        if (isRunning) {
            // A first page ends the refresh and passes noMore so load-more stops when there are no
            // further pages. An empty first page goes to loadError with isHandle set to true, so
            // the empty layout shows the no-result text.
            if (bean.isFirstPage) {
                pull_refresh.finishRefreshWithNoMoreData(bean.noMore)
                if (bean.list.isNotEmpty()) {
                    layout_empty.showContent()
                    mAdapter?.replaceList(bean.list)
                } else {
                    loadError("没有找到您想要的商品哟。", true)
                }
            } else {
                // A later page ends the load-more, again passing noMore, and appends its items
                // after the existing ones.
                pull_refresh.finishLoadMoreWithNoMoreData(bean.noMore)
                mAdapter?.addListAtEnd(bean.list)
            }
        }
    }

    /**
     * 加载失败
     */
    fun loadError(message: String, isHandle: Boolean) {
        // With isHandle true, the error replaces the list. The refresh is ended and the image is
        // chosen by comparing the message with "网络请求失败": an equal message gets the no-network
        // image and anything else gets the no-data image. With isHandle false, only the load-more
        // is ended and the message is shown as a toast, so the current list stays.
        if (isRunning) {
            if (isHandle) {
                pull_refresh.finishRefresh()
                if (StringUtil.isEquals(message, "网络请求失败")) {
                    layout_empty.setEmptyImage(R.mipmap.icon_no_net)
                } else {
                    layout_empty.setEmptyImage(R.mipmap.icon_no_data)
                }
                layout_empty.setEmptyText(message)
                layout_empty.showEmpty()
            } else {
                pull_refresh.finishLoadMore()
                QToast.show(this, message)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // A popup that is still showing is dismissed when the activity stops.
        if (mFilterPop != null && mFilterPop!!.isShowing()) {
            mFilterPop?.dismiss()
        }
    }
}
