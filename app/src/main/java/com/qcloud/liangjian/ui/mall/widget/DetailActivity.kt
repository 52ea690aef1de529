/*
 * Shows one mall product, whose id arrives in the intent, with a banner, price info, an attribute
 * grid, an HTML description and a searchable model list, plus cart, buy-now and contact actions.
 * Startup stores the id in DetailVMImpl, sets up the views, then asks the view model for data;
 * results come back through the LiveData observers in bindData, which fill the views and keep the
 * loaded product in currBean. Add to cart and buy now share one lazily built BuyPop, and the
 * isAddCart flag, set just before the pop opens, decides what its confirm does. After each
 * description page finishes loading, a script resizes its images to fit the screen.
 */
package com.qcloud.liangjian.ui.mall.widget

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.MallInfoAdapter
import com.qcloud.liangjian.adapters.ModelAdapter
import com.qcloud.liangjian.base.BaseActivity
import com.qcloud.liangjian.beans.MallDetailBean
import com.qcloud.liangjian.ui.mall.viewmodel.impl.DetailVMImpl
import com.qcloud.liangjian.widgets.pop.BuyPop
import com.qcloud.liangjian.widgets.pop.SelectContactPop
import com.qcloud.qclib.adapter.recyclerview.RecyclerViewUtil
import com.qcloud.qclib.base.BasePopupWindow
import com.qcloud.qclib.image.GlideUtil
import com.qcloud.qclib.utils.KeyBoardUtil
import com.qcloud.qclib.utils.SharedUtil
import com.qcloud.qclib.utils.StringUtil
import com.qcloud.qclib.widget.customview.EmptyLayout
import com.qcloud.qclib.widget.customview.LineTextView
import com.qcloud.qclib.widget.customview.banner.CustomBanner
import com.qcloud.qclib.widget.customview.banner.ViewCreator

class DetailActivity : BaseActivity<DetailVMImpl>() {

    /**
     * Latest product from detailRes; it stays null until a load succeeds, and both purchase
     * buttons refuse to open the pop while it is null.
     */
    private var currBean: MallDetailBean? = null

    /**
     * Set by the clicked purchase button before the pop shows, and read by the pop's confirm
     * handler: true means add to cart, false means buy now.
     */
    private var isAddCart = false
    /**
     * Built on the first purchase click and reused afterwards; the add-cart observer reads its
     * chosen number.
     */
    private var mBuyPop: BuyPop? = null
    private var mContactPop: SelectContactPop? = null

    private var mAttrAdapter: MallInfoAdapter? = null
    private var mModelAdapter: ModelAdapter? = null

    private var mBanner: CustomBanner<String>? = null

    override fun initViewModel(): Class<DetailVMImpl> {
        return DetailVMImpl::class.java
    }

    override fun initViewAndData() {
        // A missing extra becomes an empty id rather than null.
        mViewModel?.id = intent?.getStringExtra("PRODUCT_ID") ?: ""
        initView()
        initBanner()
        initWebView()
        // Runs last, so the adapters, banner and web view that the results feed are already set
        // up.
        loadData()
    }

    override fun bindData() {
        super.bindData()
        mViewModel?.apply {
            // A non-empty list swaps the placeholder for the banner. With fewer than two images,
            // for example one, auto-turning and swiping are switched off; an empty list shows the
            // placeholder only.
            bannerRes?.observe(this@DetailActivity, { data ->
                if (data.isNotEmpty()) {
                    mBanner?.visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.iv_banner).visibility = View.GONE
                    mBanner?.replaceData(data)
                    if (data.size < 2) {
                        mBanner?.stopTurning()
                        mBanner?.disableScroll()
                    }
                } else {
                    mBanner?.visibility = View.GONE
                    findViewById<AppCompatImageView>(R.id.iv_banner).visibility = View.VISIBLE
                }
            })
            detailRes?.observe(this@DetailActivity, { data ->
                findViewById<EmptyLayout>(R.id.layout_content).showContent()
                refreshData(data)
            })
            // When isHandle is true, the content area shows an error page whose retry calls
            // loadData again. Otherwise the page stays as it is, and only the loading dialog
            // closes and a toast appears.
            errorValue?.observe(this@DetailActivity, { error ->
                if (error.isHandle) {
                    findViewById<EmptyLayout>(R.id.layout_content).apply {
                        showError()
                        setErrorText(error.message)
                    }
                } else {
                    stopLoadingDialog()
                    showToast(error.message)
                }
            })
            //购物车数量
            cartNum?.observe(this@DetailActivity, { total ->
                if (isRunning) {
                    if (total > 0) {
                        findViewById<AppCompatTextView>(R.id.tv_cart_number).visibility = View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.tv_cart_number).text = total.toString()
                    } else {
                        findViewById<AppCompatTextView>(R.id.tv_cart_number).visibility = View.GONE
                    }
                }
            })
            //添加购物车
            addCartRes?.observe(this@DetailActivity, { data ->
                if (isRunning) {
                    stopLoadingDialog()
                    if (data.isHandle) {
                        mViewModel?.loadCartNum()
                        currBean?.stock = currBean!!.stock - mBuyPop!!.number
                        showToast(R.string.toast_add_cart_success)
                    } else {
                        showToast(data.message)
                    }
                }
            })
            listModel?.observe(this@DetailActivity, { list ->
                findViewById<EmptyLayout>(R.id.layout_model_info).showContent()
                mModelAdapter?.replaceList(list)
            })
            // A failed model query shows the empty state with the error message instead of a
            // toast.
            modelError?.observe(this@DetailActivity, { data ->
                findViewById<EmptyLayout>(R.id.layout_model_info).apply {
                    showEmpty()
                    setEmptyText(data.message)
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads the badge on every return to this screen, for example coming back from
        // CartActivity.
        mViewModel?.loadCartNum()
    }

    /**
     * Used both at startup and by the error page's retry; only the content area shows the loading
     * state, and the model section updates through its own observers.
     */
    private fun loadData() {
        findViewById<EmptyLayout>(R.id.layout_content).showLoading()
        mViewModel?.loadData()
        mViewModel?.getModel()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_product_detail
    }

    private fun initView() {
        findViewById<EmptyLayout>(R.id.layout_content)
                .setRetryListener(View.OnClickListener { loadData() })
        mAttrAdapter = MallInfoAdapter(this)
        findViewById<RecyclerView>(R.id.list_attrs).apply {
            // Two-column grid with item_margin spacing for the attributes.
            layoutManager = GridLayoutManager(this@DetailActivity, 2)
            RecyclerViewUtil.addGirdItemDecoration(findViewById<RecyclerView>(R.id.list_attrs), 2, R.dimen.item_margin, false)
            adapter = mAttrAdapter
        }

        mModelAdapter = ModelAdapter(this)
        findViewById<RecyclerView>(R.id.list_model).apply {
            layoutManager = LinearLayoutManager(this@DetailActivity)
            adapter = mModelAdapter
        }
        //商品信息与模具信息切换
        findViewById<RadioGroup>(R.id.rg_detail).setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.btn_detail) {
                findViewById<View>(R.id.layout_detail).visibility = View.VISIBLE
                findViewById<View>(R.id.layout_model).visibility = View.GONE
            } else {
                findViewById<View>(R.id.layout_detail).visibility = View.GONE
                findViewById<View>(R.id.layout_model).visibility = View.VISIBLE
            }
        }
        //购物车
        findViewById<ConstraintLayout>(R.id.btn_cart).setOnClickListener { CartActivity.openActivity(this) }
        //客服
        findViewById<AppCompatTextView>(R.id.btn_customer_server).setOnClickListener {
            showContactDialog()
        }
        //添加购物车
        findViewById<AppCompatTextView>(R.id.btn_add_cart).setOnClickListener {
            if (currBean == null) {
                showToast(R.string.toast_load_product_failure)
                return@setOnClickListener
            }
            isAddCart = true
            if (mBuyPop == null) {
                initBuyPop()
            }
            // The pop is refreshed on every opening, not just when it is created, so it always
            // receives the current currBean.
            mBuyPop?.refreshData(currBean!!.copyProduct())
            mBuyPop?.showAtLocation(findViewById<AppCompatTextView>(R.id.btn_add_cart), Gravity.BOTTOM, 0, 0)
        }
        //立即购买
        findViewById<AppCompatTextView>(R.id.btn_buy_now).setOnClickListener {
            if (currBean == null) {
                showToast(R.string.toast_load_product_failure)
                return@setOnClickListener
            }
            isAddCart = false
            if (mBuyPop == null) {
                initBuyPop()
            }
            mBuyPop?.refreshData(currBean!!.copyProduct())
            mBuyPop?.showAtLocation(findViewById<AppCompatTextView>(R.id.btn_buy_now), Gravity.BOTTOM, 0, 0)
        }
        //模具搜索
        findViewById<AppCompatEditText>(R.id.et_model_key).setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.keyCode == KeyEvent.KEYCODE_SEARCH)) {
                val keyword = findViewById<AppCompatEditText>(R.id.et_model_key).text?.toString()?.trim()
                if (StringUtil.isBlank(keyword)) {
                    showToast(R.string.hint_input_car_model)
                } else {
                    mViewModel?.modelKeyword = keyword ?: ""
                    mViewModel?.getModel()
                }
                KeyBoardUtil.hideKeybord(this, findViewById<AppCompatEditText>(R.id.et_model_key))
            }
            false
        }
    }

    private fun initBanner() {
        mBanner = findViewById<CustomBanner<String>>(R.id.banner)
        // Neighbouring pages shrink at the sides with a 48 margin; the chain ends by starting
        // automatic turning with 3000 as the interval.
        mBanner?.setPageMargin(48)
        mBanner?.isLeftRightShrink(true)
        mBanner?.setIndicatorGravity(CustomBanner.IndicatorGravity.CENTER_HORIZONTAL)
        mBanner?.setPages(object : ViewCreator<String> {
            override fun createView(context: Context, position: Int): View {
                // The temporary LinearLayout only supplies layout params; passing false keeps the
                // item unattached so the banner can add it itself.
                return LayoutInflater.from(this@DetailActivity).inflate(R.layout.item_of_banner, LinearLayout(this@DetailActivity), false)
            }

            override fun updateUi(context: Context, view: View, position: Int, data: String) {
                // Each page loads its image URL with corner radius 8, and bmp_product serves as
                // the fallback image.
                GlideUtil.loadRoundedImage(this@DetailActivity, view.findViewById<AppCompatImageView>(R.id.item_of_image) as ImageView, data, R.mipmap.bmp_product, 8)
            }
        })?.startTurning(3000)
    }

    private fun initWebView() {
        findViewById<WebView>(R.id.web_detail).settings.apply {
            // JavaScript must stay enabled for the image-resizing script in resetImage to run.
            javaScriptEnabled = true
            setSupportZoom(true)
            blockNetworkImage = false
            domStorageEnabled = true
            databaseEnabled = true
            setAppCacheEnabled(true)
        }
        findViewById<WebView>(R.id.web_detail).setWebViewClient(MyWebViewClient())
    }

    private fun refreshData(data: MallDetailBean) {
        // The update is skipped unless isRunning holds; otherwise it stores the bean and enables
        // both purchase buttons before filling the texts.
        if (isRunning) {
            currBean = data
            refreshBtnStatus(true)
            findViewById<AppCompatTextView>(R.id.tv_desc).text = data.name
            findViewById<AppCompatTextView>(R.id.tv_price).text = getString(R.string.money_str, data.price)
            // The crossed-out original price appears only when it is above zero.
            if (data.originalPrice > 0) {
                findViewById<LineTextView>(R.id.tv_original_price).visibility = View.VISIBLE
                findViewById<LineTextView>(R.id.tv_original_price).setText(getString(R.string.money_str, data.originalPrice), 0)
            } else {
                findViewById<LineTextView>(R.id.tv_original_price).visibility = View.GONE
            }
            findViewById<AppCompatTextView>(R.id.tv_sales).text = getString(R.string.text_sales, data.saleNum)
            findViewById<AppCompatTextView>(R.id.tv_model).text = getString(R.string.text_model, data.modelNo)
            findViewById<AppCompatTextView>(R.id.tv_tag_return).text = getString(R.string.text_return, data.returnExchangeLimit)
            findViewById<AppCompatTextView>(R.id.tv_tag_warranty).text = getString(R.string.text_warranty, data.afterSaleTimeLimit)
            findViewById<AppCompatTextView>(R.id.tv_brand).text = getString(R.string.text_brand, data.brand)
            mAttrAdapter?.replaceList(data.attribute)
            // The description is an HTML string, not a URL, so it loads with a null base URL.
            findViewById<WebView>(R.id.web_detail).loadDataWithBaseURL(null, data.detail, "text/html", "utf-8", null)
        }
    }

    /**
     * The confirm closes the pop, then branches on isAddCart. Add to cart shows the loading dialog
     * and sends the chosen number, falling back to 1. Buy now gets an order id from createSubmit
     * and computes price × number, for example 25.5 × 2 = 51.0, before opening PreOrderActivity.
     */
    private fun initBuyPop() {
        mBuyPop = BuyPop(this).apply {
            setOnPopWindowViewClick(object : BasePopupWindow.OnPopWindowViewClick {
                override fun onViewClick(view: View) {
                    mBuyPop?.dismiss()
                    if (isAddCart) {
                        startLoadingDialog()
                        mViewModel?.addCart(mBuyPop?.number ?: 1)
                    } else {
                        val num = mBuyPop?.number ?: 1
                        val orderId = mViewModel?.createSubmit(num) ?: ""
                        val payAmount = (currBean?.price ?: 0.00) * num
                        PreOrderActivity.openActivity(this@DetailActivity, orderId, payAmount, 0)
                    }
                }
            })
        }
    }

    /**
     * The pop is created once, but its click listener is set again on every showing. The
     * online-chat button requests permission; any other button dials the number stored under
     * contact_tel.
     */
    private fun showContactDialog() {
        if (mContactPop == null) {
            mContactPop = SelectContactPop(this)
        }
        mContactPop?.showAtLocation(findViewById<AppCompatTextView>(R.id.btn_customer_server), Gravity.BOTTOM, 0, 0)
        mContactPop?.setOnPopWindowViewClick(object : BasePopupWindow.OnPopWindowViewClick {
            override fun onViewClick(view: View) {
                if (view.id == R.id.btn_chat_online) {
                    requestMQPermission()
                } else {
                    callTel(SharedUtil.getString("contact_tel"))
                }
            }
        })
    }

    private fun refreshBtnStatus(isEnable: Boolean) {
        if (isRunning) {
            findViewById<AppCompatTextView>(R.id.btn_add_cart).isEnabled = isEnable
            findViewById<AppCompatTextView>(R.id.btn_buy_now).isEnabled = isEnable
        }
    }

    private fun resetImage() {
        // Limits every img element to the page width and sets its height to auto, so the images
        // scale without distortion.
        val js = "javascript:(function(){var objs = document.getElementsByTagName('img'); for(var i=0;i<objs.length;i++)  {var img = objs[i];    img.style.maxWidth = '100%';img.style.height='auto';}})()"
        findViewById<WebView>(R.id.web_detail).loadUrl(js)
    }

    /**
     * Each time a page finishes loading, resetImage runs, so the sizing applies to every
     * description loaded by refreshData.
     */
    private inner class MyWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            resetImage()
        }
    }

    override fun onDestroy() {
        // The web view is detached from its parent and cleared before destroy(), and all of this
        // happens before super.onDestroy().
        findViewById<WebView>(R.id.web_detail)?.apply {
            val parent = parent as ViewGroup
            parent.removeAllViews()
            removeAllViews()
            clearCache(true)
            clearHistory()
            clearFormData()
            destroy()
        }
        super.onDestroy()
    }

    companion object {
        fun openActivity(context: Context, id: String) {
            val intent = Intent(context, DetailActivity::class.java)
            // The extra key must match the one read in initViewAndData.
            intent.putExtra("PRODUCT_ID", id)
            context.startActivity(intent)
        }
    }
}
