/*
 * Shows the shopping cart screen by observing a cart view model and turning its live values into
 * the list, total amount, settlement button state, select-all icon, loading state and dialogs.
 * Each onResume triggers a pull refresh whose listener asks the view model to load data, so the
 * cart reloads whenever the screen comes back. Clicks and dialog buttons call back into the view
 * model (checkAll, createSubmit, removeFromCart, refreshNumber), which then publishes new values
 * to the observers. The adapter is handed to the view model through bindAdapter while the pull
 * refresh is being set up.
 */
package com.qcloud.liangjian.ui.mall.widget

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.AdapterView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.CartAdapter
import com.qcloud.liangjian.base.BaseActivity
import com.qcloud.liangjian.beans.ProductBean
import com.qcloud.liangjian.ui.mall.viewmodel.impl.CartVMImpl
import com.qcloud.liangjian.widgets.dialog.TipDialog
import com.qcloud.qclib.base.CommonDialog
import com.qcloud.qclib.refresh.api.RefreshLayout
import com.qcloud.qclib.refresh.listener.OnRefreshListener
import com.qcloud.qclib.utils.StringUtil

import kotlinx.android.synthetic.main.activity_cart.*

import timber.log.Timber

/**
 * 购物车
 */
class CartActivity : BaseActivity<CartVMImpl>() {

    /**
     * Created lazily and reused; the three dialogs are built on first use and shown again on later
     * calls.
     */
    private var mAdapter: CartAdapter? = null
    private var mDeleteDialog: TipDialog? = null
    private var mExceedDialog: TipDialog? = null
    private var mOrderErrDialog: TipDialog? = null

    override fun initViewModel(): Class<CartVMImpl> {
        return CartVMImpl::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_cart
    }

    override fun initViewAndData() {
        initView()
        initPullRefresh()
    }

    override fun onResume() {
        super.onResume()
        pull_refresh.autoRefresh()
    }

    override fun bindData() {
        // Every list update goes through replaceList, which also ends the refresh animation.
        mViewModel?.cartsValue?.observe(this, Observer {
            replaceList(it)
        })
        mViewModel?.totalAmount?.observe(this, Observer {
            if (isRunning) {
                tv_amount.text = getString(R.string.money_str, it)
            }
        })
        mViewModel?.totalRow?.observe(this, Observer {
            if (isRunning) {
                // For example, a total row of 0 disables settlement and a total row of 3 enables
                // it.
                btn_settlement.isEnabled = it > 0
            }
        })
        mViewModel?.isCheckAll?.observe(this, Observer {
            if (isRunning) {
                if (it) {
                    iv_select_all.setImageResource(R.mipmap.icon_check)
                } else {
                    iv_select_all.setImageResource(R.mipmap.icon_no_check)
                }
            }
        })
        // A code of 1 means the stock was exceeded; any other code is passed on unchanged as the
        // delete dialog type.
        mViewModel?.operateCart?.observe(this, Observer {
            if (isRunning) {
                if (it == 1) {
                    showExceedDialog()
                } else {
                    showDeleteDialog(it)
                }
            }
        })
        mViewModel?.showLoading?.observe(this, Observer {
            if (isRunning) {
                if (it) {
                    startLoadingDialog()
                } else {
                    stopLoadingDialog()
                }
            }
        })
        mViewModel?.errorValue?.observe(this, Observer {
            // Runs before the isRunning-guarded display so a failed load never leaves the refresh
            // spinner running.
            pull_refresh.finishRefresh()
            // Handled errors replace the list with the empty layout's message, while other errors
            // only show a toast.
            if (it.isHandle) {
                showError(it.message)
            } else {
                showToast(it.message)
            }
        })
    }

    private fun initView() {
        tv_amount.text = getString(R.string.money_str, 0.0)
        //全选
        btn_select_all.setOnClickListener {
            mViewModel?.checkAll()
        }
        //结算
        btn_settlement.setOnClickListener {
            // A missing view model yields an empty string, which falls through to the
            // please-select toast.
            val ids = mViewModel?.createSubmit() ?: ""
            val amount = mViewModel?.goodsAmount ?: 0.0
            if (StringUtil.isNotEmpty(ids)) {
                Timber.e("提交内容: $ids, 总价 = $amount")
                // The view model returns the literal "error" instead of ids when the order cannot
                // be built; the dialog then shows the threshold.
                if (ids == "error") {
                    showOrderErr()
                } else {
                    PreOrderActivity.openActivity(this@CartActivity, ids, amount, 1)
                }
            } else {
                showToast(R.string.toast_please_select_order)
            }
        }
    }

    private fun initPullRefresh() {
        pull_refresh.setEnableLoadMore(false)
        pull_refresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mViewModel?.loadData()
                // The select-all icon is forced to checked on every refresh, before the reloaded
                // data arrives through isCheckAll.
                mViewModel?.latestCheck = true
                iv_select_all.setImageResource(R.mipmap.icon_check)
            }

        })
        mAdapter = CartAdapter(this)
        list_cart.layoutManager = LinearLayoutManager(this)
        list_cart.adapter = mAdapter
        // The not-null assertion holds because the adapter was assigned two lines above.
        mViewModel?.bindAdapter(mAdapter!!)
        mAdapter?.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Only items whose status is 1 open the detail page; a null partId is passed as an
                // empty string.
                val bean = mAdapter!!.mList[position] as ProductBean
                if (bean.status == 1) {
                    DetailActivity.openActivity(this@CartActivity, bean.partId ?: "")
                }
            }
        })
        layout_empty.showContent()
        // The retry button on the empty or error layout closes the screen instead of reloading.
        layout_empty.setRetryListener(View.OnClickListener {
            finish()
        })
    }

    private fun replaceList(list: List<ProductBean>) {
        if (isRunning) {
            pull_refresh.finishRefresh()
            // An empty result shows the empty-cart text through the error state rather than
            // updating the adapter.
            if (!list.isEmpty()) {
                mAdapter?.replaceList(list)
                layout_empty.showContent()
            } else {
                layout_empty.setErrorText(R.string.tip_empty_cart)
                layout_empty.showError()
            }
        }
    }

    private fun showDeleteDialog(type: Int) {
        if (mDeleteDialog == null) {
            mDeleteDialog = TipDialog(this)
            mDeleteDialog?.setTitleRes(R.string.tip_title)
            mDeleteDialog?.setTipRes(R.string.tip_remove_cart)
            mDeleteDialog?.setCancelBtn(R.string.btn_cancel)
            mDeleteDialog?.setConfirmBtn(R.string.btn_confirm)
            mDeleteDialog?.setCancelable(false)
            mDeleteDialog?.setCanceledOnTouchOutside(false)
        }
        // The listener is set again on every show so that it captures the current type, unlike the
        // exceed dialog, whose listener takes no parameter.
        mDeleteDialog?.setOnDialogBtnClickListener(object : CommonDialog.OnDialogBtnClickListener {
            override fun onBtnClick(view: View) {
                if (view.id == R.id.btn_confirm) {
                    mViewModel?.removeFromCart(type)
                } else {
                    // Cancelling only refreshes numbers for type 0; cancelling any other type just
                    // closes the dialog.
                    if (type == 0) {
                        mViewModel?.refreshNumber(true)
                    }
                }
            }

        })
        mDeleteDialog?.show()
    }

    private fun showExceedDialog() {
        if (mExceedDialog == null) {
            mExceedDialog = TipDialog(this)
            mExceedDialog?.setTitleRes(R.string.tip_title)
            mExceedDialog?.setTipRes(R.string.tip_exceed_stock)
            mExceedDialog?.showCancel(false)
            mExceedDialog?.setConfirmBtn(R.string.btn_okey)
            mExceedDialog?.setCancelable(false)
            mExceedDialog?.setCanceledOnTouchOutside(false)
            mExceedDialog?.setOnDialogBtnClickListener(object : CommonDialog.OnDialogBtnClickListener {
                override fun onBtnClick(view: View) {
                    // Any button press calls refreshNumber(false), since this dialog only has a
                    // confirm button.
                    mViewModel?.refreshNumber(false)
                }
            })
        }
        mExceedDialog?.show()
    }

    private fun showOrderErr() {
        if (mOrderErrDialog == null) {
            mOrderErrDialog = TipDialog(this)
            mOrderErrDialog?.setTitleRes(R.string.tip_title)
            mOrderErrDialog?.showCancel(false)
            mOrderErrDialog?.setConfirmBtn(R.string.btn_okey)
        }
        // The tip is rebuilt on each show because the threshold is read at that moment; a null
        // view model shows 0.
        mOrderErrDialog?.setTip(getString(R.string.tip_order_err, mViewModel?.threshold ?: 0))
        mOrderErrDialog?.show()
    }

    private fun showError(message: String) {
        if (isRunning) {
            layout_empty.setEmptyText(message)
            // Shows the message through the empty state, which hides the cart list until the next
            // successful load.
            layout_empty.showEmpty()
        }
    }

    companion object {

        fun openActivity(context: Context) {
            context.startActivity(Intent(context, CartActivity::class.java))
        }
    }
}
