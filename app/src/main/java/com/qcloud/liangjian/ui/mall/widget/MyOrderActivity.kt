/*
 * Shows the user's orders as swipeable pages under a tab indicator with a drawable scroll bar.
 * initView wires the indicator, the ViewPager and MyOrderViewAdapter together before the view
 * model is asked for data. The list the view model publishes in listValue is then passed to the
 * adapter through replaceList.
 */
package com.qcloud.liangjian.ui.mall.widget

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.MyOrderViewAdapter
import com.qcloud.liangjian.base.BaseActivity
import com.qcloud.liangjian.ui.mall.viewmodel.impl.MyOrderVMImpl
import com.qcloud.qclib.widget.viewpager.indicator.Indicator
import com.qcloud.qclib.widget.viewpager.indicator.IndicatorViewPager
import com.qcloud.qclib.widget.viewpager.listener.OnTransitionTextListener
import com.qcloud.qclib.widget.viewpager.slidebar.DrawableBar
import com.qcloud.qclib.widget.viewpager.slidebar.ScrollBar
import kotlinx.android.synthetic.main.activity_my_order.*

/**
 * Desc: 我的订单
 */
class MyOrderActivity:BaseActivity<MyOrderVMImpl>(){

    companion object{
        fun openActivity(context: Context){
            context.startActivity(Intent(context,MyOrderActivity::class.java))
        }
    }

    private var mIndicatorViewPager: IndicatorViewPager? = null
    private var mAdapter: MyOrderViewAdapter? = null

    override fun initViewModel(): Class<MyOrderVMImpl> = MyOrderVMImpl::class.java

    override fun getLayoutId(): Int = R.layout.activity_my_order

    override fun initViewAndData() {
        initView()
        // The adapter is created in initView before initData requests data, so the observed list
        // has somewhere to go.
        mViewModel?.initData()
    }

    override fun bindData() {
        super.bindData()
        mViewModel?.listValue?.observe(this, Observer {list-> mAdapter?.replaceList(list)})
    }

    private fun initView(){
        // Casts fiv_order to Indicator so its scrollBar can be set.
        val indicator  = (fiv_order as Indicator)
        indicator.scrollBar = DrawableBar(this,R.drawable.bg_scroll_bar, ScrollBar.Gravity.BOTTOM)
        val selectColor = ContextCompat.getColor(this,R.color.white)
        // Both colors come from the same resource, so selected and unselected tab text look alike.
        val unSelectColor = ContextCompat.getColor(this,R.color.white)
        //设置滚动监听
        fiv_order?.onTransitionListener = OnTransitionTextListener().setColor(selectColor,unSelectColor)
        // Keeps up to five pages on each side of the current one alive instead of recreating them
        // on swipe.
        vp_order?.offscreenPageLimit = 5
        // Links the indicator to vp_order, and the adapter is attached afterwards through
        // mIndicatorViewPager.
        mIndicatorViewPager = IndicatorViewPager(indicator,vp_order)
        mAdapter = MyOrderViewAdapter(this,supportFragmentManager)
        mIndicatorViewPager?.adapter = mAdapter
    }
}
