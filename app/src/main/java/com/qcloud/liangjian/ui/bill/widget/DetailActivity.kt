/*
 * Shows one bill's detail as tabbed pages. The bill id and type arrive as intent extras: the id
 * goes to the view model and the type goes to the page adapter. initView builds the indicator, the
 * view pager and the adapter, and then loadData puts the layout into its loading state and asks
 * the view model to fetch. bindData observes the view model: the list goes into the adapter, the
 * detail switches the layout to content, and errors either show an error page or a toast.
 */
package com.qcloud.liangjian.ui.bill.widget

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.BillDetailViewAdapter
import com.qcloud.liangjian.base.BaseActivity
import com.qcloud.liangjian.ui.bill.viewmodel.impl.DetailVMImpl
import com.qcloud.qclib.toast.QToast
import com.qcloud.qclib.utils.StringUtil
import com.qcloud.qclib.widget.viewpager.indicator.IndicatorViewPager
import com.qcloud.qclib.widget.viewpager.listener.OnTransitionTextListener
import com.qcloud.qclib.widget.viewpager.slidebar.DrawableBar
import com.qcloud.qclib.widget.viewpager.slidebar.ScrollBar
import kotlinx.android.synthetic.main.activity_bill_detail.*

class DetailActivity : BaseActivity<DetailVMImpl>(){

    private var mIndicatorViewPager: IndicatorViewPager? = null
    private var mAdapter: BillDetailViewAdapter? = null

    // Stays 0 when the TYPE extra is missing, and is handed to BillDetailViewAdapter when the
    // pages are built.
    private var type = 0

    override fun initViewModel(): Class<DetailVMImpl> {
        return DetailVMImpl::class.java
    }

    override fun initViewAndData() {
        mViewModel?.let { viewModel ->
            viewModel.id = intent?.getStringExtra("BILL_ID")?: ""
        }
        type = intent?.getIntExtra("TYPE", type) ?: type

        // initView must run before loadData, which calls showLoading on the layout, and before
        // list updates, which go to mAdapter and are dropped while it is null. The tabs come with
        // the detail, as the pages keep the data they are built with.
        initView()
        loadData()
    }

    private fun loadData(){
        layout_detail.showLoading()
        mViewModel?.loadData()
    }

    override fun bindData() {
        super.bindData()

        mViewModel?.listValue?.observe(this, Observer {
            mAdapter?.replaceList(it)
        })

        mViewModel?.detailValue?.observe(this, Observer {
            layout_detail.showContent()
        })

        mViewModel?.errorValue?.observe(this, Observer { bean ->
            if (bean.isHandle){
                // A handled error shows the no-network image only when its message equals this
                // exact text. Any other message gets the no-data image.
                if (StringUtil.isEquals(bean?.message, "网络请求失败")){
                    layout_detail.setErrorImage(R.mipmap.icon_no_net)
                }else{
                    layout_detail.setErrorImage(R.mipmap.icon_no_data)
                }
                layout_detail.setErrorText(bean?.message)
                layout_detail.showError()
            }else{
                // Errors not marked as handled leave the current layout state in place and only
                // raise a toast.
                QToast.show(this@DetailActivity, bean.message)
            }
        })
    }

    private fun initView() {
        val color_selected = ContextCompat.getColor(this, R.color.white)
        val color_unSelected = ContextCompat.getColor(this, R.color.white)

        fiv_bill.scrollBar = DrawableBar(this, R.drawable.bg_scroll_bar, ScrollBar.Gravity.BOTTOM)
        fiv_bill.onTransitionListener = OnTransitionTextListener().setColor(color_selected, color_unSelected)

        // Keeps one page on each side of the current page alive.
        vp_bill.offscreenPageLimit = 1

        mIndicatorViewPager = IndicatorViewPager(fiv_bill, vp_bill)
        mAdapter = BillDetailViewAdapter(this, supportFragmentManager, type)
        mIndicatorViewPager?.adapter = mAdapter

        // Retry re-runs loadData, so the layout goes back to loading before the view model fetches
        // again.
        layout_detail.setRetryListener {
            loadData()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bill_detail
    }

    companion object {

        /**
         * The extra keys must match the ones initViewAndData reads back.
         */
        fun openActivity(context: Context, id: String, type: Int) {
            val intent = Intent(context, DetailActivity::class.java)
            intent.putExtra("BILL_ID", id)
            intent.putExtra("TYPE", type)
            context.startActivity(intent)
        }
    }

}
