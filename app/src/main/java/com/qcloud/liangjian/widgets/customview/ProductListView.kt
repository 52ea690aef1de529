/*
 * Shows an order's products in a RecyclerView under a header that shows the item count and can
 * expand or collapse the list. initViewAndData builds the ProductAdapter and wires the clicks.
 * replaceList fills the adapter and decides whether the toggle is active. relayoutList switches
 * between a fixed collapsed height and full height. The isOpen flag is shared by these two
 * methods. replaceList goes through mAdapter, so the list itself is not filled before
 * initViewAndData has run, though the header text still updates.
 */
package com.qcloud.liangjian.widgets.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.ProductAdapter
import com.qcloud.liangjian.beans.ProductBean
import com.qcloud.liangjian.ui.mall.widget.ApplyAfterSalesActivity
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter
import com.qcloud.qclib.base.BaseLinearLayout
import com.qcloud.qclib.widget.layoutmanager.FullyLinearLayoutManager

/**
 * Document：订单产品列表
 */
class ProductListView @JvmOverloads
constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseLinearLayout(context, attrs, defStyleAttr) {

    private var mAdapter: ProductAdapter? = null
    // True when the list is shown at full height. It starts false, so the first tap on the toggle
    // expands the list. replaceList sets it to true whenever there are two or fewer items.
    private var isOpen: Boolean = false

    override fun getViewId(): Int {
        return R.layout.layout_product_list
    }

    override fun initViewAndData() {
        mAdapter = ProductAdapter(mContext)
        val listProduct: RecyclerView = findViewById(R.id.list_product)
        listProduct.layoutManager = FullyLinearLayoutManager(mContext)
        listProduct.adapter = mAdapter
        // Holder clicks are filtered by view id, so only the after-sales button reacts, opening
        // ApplyAfterSalesActivity with the tapped product. Other child clicks are ignored here.
        mAdapter?.setOnHolderClick(object : CommonRecyclerAdapter.OnHolderClickListener<ProductBean> {
            override fun onHolderClick(v: View, t: ProductBean, position: Int) {
                //申请售后
                if (v.id == R.id.btn_after_sales) {
                    ApplyAfterSalesActivity.openActivity(mContext, t)
                }
            }

        })
        // Whole-row taps are not handled here but forwarded to the listener inherited from
        // BaseLinearLayout, together with the row view.
        mAdapter?.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                onViewClickListener?.onViewClick(view!!)
            }

        })
        var btnOpenAll: AppCompatTextView = findViewById(R.id.btn_open_all)
        // The count text doubles as the expand/collapse toggle.
        btnOpenAll.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                relayoutList()
            }

        })
    }

    // Flips the list between collapsed and full height and points the arrow to match. Width is
    // forced to MATCH_PARENT on both paths. The params are set back on the view at the end so the
    // new size is laid out.
    private fun relayoutList() {
        var listProduct: RecyclerView = findViewById(R.id.list_product)
        var layoutParams: LinearLayout.LayoutParams =
            listProduct.layoutParams as LinearLayout.LayoutParams
        layoutParams.width = LayoutParams.MATCH_PARENT
        if (isOpen) {
            //收起
            isOpen = false
            // The collapsed height comes from the pre_order_list_height dimension, in whole
            // pixels. The arrow then points down to invite expanding.
            layoutParams.height =
                resources.getDimensionPixelOffset(R.dimen.pre_order_list_height)
            var ivOpenAll: AppCompatImageView = findViewById(R.id.iv_open_all)
            ivOpenAll.setImageResource(R.mipmap.icon_down)
        } else {
            //展开
            isOpen = true
            layoutParams.height = LayoutParams.WRAP_CONTENT
            var ivOpenAll: AppCompatImageView = findViewById(R.id.iv_open_all)
            ivOpenAll.setImageResource(R.mipmap.icon_up)
        }
        listProduct.layoutParams = layoutParams
    }

    /**
     * 刷新产品列表数据
     */
    fun replaceList(list: List<ProductBean>?) {
        // A null list is passed to the adapter as is and counted as zero items for the header
        // text.
        mAdapter?.replaceList(list)
        var size = 0
        if (list != null) {
            size = list.size
        }
        var btnOpenAll: AppCompatTextView = findViewById(R.id.btn_open_all)
        btnOpenAll.text = mContext.getString(R.string.text_pre_order_product_number, size)

        // With three or more items the arrow shows and the header becomes tappable. The current
        // height and isOpen are left as they were.
        if (size > 2) {
            var ivOpenAll: AppCompatImageView = findViewById(R.id.iv_open_all)
            ivOpenAll.visibility = View.VISIBLE
            var btnOpenAll: AppCompatTextView = findViewById(R.id.btn_open_all)
            btnOpenAll.isClickable = true
        } else {
            // With two or fewer items, for example a list of 2, the toggle is disabled and the
            // list is forced open at WRAP_CONTENT with isOpen true. If a later, longer list
            // re-enables the toggle, the first tap then collapses it.
            var ivOpenAll: AppCompatImageView = findViewById(R.id.iv_open_all)
            ivOpenAll.visibility = View.GONE
            ivOpenAll.setImageResource(R.mipmap.icon_up)
            isOpen = true
            var btnOpenAll: AppCompatTextView = findViewById(R.id.btn_open_all)
            // Clearing clickable after the listener was set keeps taps from reaching relayoutList.
            btnOpenAll.isClickable = false
            var listProduct: RecyclerView = findViewById(R.id.list_product)
            var layoutParams: LinearLayout.LayoutParams =
                listProduct.layoutParams as LinearLayout.LayoutParams
            layoutParams.width = LayoutParams.MATCH_PARENT
            layoutParams.height =
                LayoutParams.WRAP_CONTENT
            listProduct.layoutParams = layoutParams
        }
    }

    fun showAfterSales(isShow: Boolean) {
        // The flag is only stored if initViewAndData has already created the adapter; before that
        // the call does nothing.
        mAdapter?.isShowAfterSales = isShow
    }

    //是否显示数量
    fun showNumber(isShow: Boolean) {
        // Hides or shows the whole count-and-toggle row, not just the number.
        var layoutOpenAll: LinearLayout = findViewById(R.id.layout_open_all)
        if (isShow) {
            layoutOpenAll.visibility = View.VISIBLE
        } else {
            layoutOpenAll.visibility = View.GONE
        }
    }
}
