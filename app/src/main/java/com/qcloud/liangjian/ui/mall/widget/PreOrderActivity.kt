/*
 * Runs the order confirmation step: it loads a pre-order, lets the user set an invoice and an
 * address, and submits the order. openActivity packs the product info string, price and type into
 * the Intent. initViewAndData copies them onto the view model before loadData calls preOrder, so
 * the request sees them. bindData connects the view model's LiveData to the UI. A pre-order result
 * fills the address, totals and product list. Errors go either to the EmptyLayout or to a toast. A
 * submit result opens the success dialog. The invoice popup and the address screens write their
 * choices into view-model fields.
 */
package com.qcloud.liangjian.ui.mall.widget

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer

import com.qcloud.liangjian.R
import com.qcloud.liangjian.base.BaseActivity
import com.qcloud.liangjian.base.BaseApplication
import com.qcloud.liangjian.beans.AddressBean
import com.qcloud.liangjian.beans.PreOrderBean
import com.qcloud.liangjian.beans.ProductBean
import com.qcloud.liangjian.ui.main.widget.MainActivity
import com.qcloud.liangjian.ui.mall.viewmodel.impl.PreOrderVMImpl
import com.qcloud.liangjian.widgets.customview.ItemView
import com.qcloud.liangjian.widgets.customview.ProductListView
import com.qcloud.liangjian.widgets.customview.SelectAddressView
import com.qcloud.liangjian.widgets.dialog.TipDialog
import com.qcloud.liangjian.widgets.pop.OpenInvoicePop
import com.qcloud.qclib.base.BaseLinearLayout
import com.qcloud.qclib.base.BasePopupWindow
import com.qcloud.qclib.base.CommonDialog
import com.qcloud.qclib.toast.QToast
import com.qcloud.qclib.utils.StringUtil
import com.qcloud.qclib.widget.customview.EmptyLayout

class PreOrderActivity : BaseActivity<PreOrderVMImpl>() {

    // 开发票弹窗
    private var mInvoicePop: OpenInvoicePop? = null

    override fun initViewModel(): Class<PreOrderVMImpl> = PreOrderVMImpl::class.java

    override fun getLayoutId(): Int {
        return R.layout.activity_pre_order
    }

    companion object {
        fun openActivity(context: Context, productInfo: String, price: Double, type: Int) {
            val bundle = Intent(context, PreOrderActivity::class.java)
            bundle.putExtra("PRODUCT_INFO", productInfo)
            bundle.putExtra("PRICE", price)
            bundle.putExtra("TYPE", type)
            context.startActivity(bundle)
        }
    }

    override fun bindData() {
        // Each pre-order result replaces the loading state with content, then refreshes the
        // totals, the address view and the product list.
        mViewModel?.preOrder?.observe(this, Observer {
            findViewById<EmptyLayout>(R.id.layout_content).showContent()
            refreshData(it)
            findViewById<SelectAddressView>(R.id.layout_address).bindAddress(it.address)
            refreshProduct(it.list)
        })
        // 错误信息
        mViewModel?.errorValue?.observe(this, Observer {
            // Errors are ignored while the activity is not running. If isHandle is true, the full
            // error layout is shown. Otherwise only a toast appears.
            if (isRunning) {
                if (it.isHandle) {
                    showError(it.message)
                } else {
                    QToast.show(this, it.message)
                }
            }
        })
        // 显示toast
        mViewModel?.toastValue?.observe(this, Observer {
            QToast.show(this, it)
        })
        // 显示Loading Dialog
        mViewModel?.showLoadingDialog?.observe(this, Observer {
            if (it) {
                startLoadingDialog()
            } else {
                stopLoadingDialog()
            }
        })

        // 提交结果
        mViewModel?.submitRes?.observe(this, Observer {
            // If isHandle is true, the message is treated as the new order's id and passed to the
            // success dialog. Otherwise it is only shown as a toast.
            if (isRunning) {
                if (it.isHandle) {
                    showOrderSuccess(it.message)
                } else {
                    showToast(it.message)
                }
            }
        })
    }

    override fun initViewAndData() {
        // When an extra is missing, the defaults are type 1, an empty product string and price
        // 0.0.
        mViewModel?.source = intent?.getIntExtra("TYPE", 1) ?: 1
        mViewModel?.productListStr = intent?.getStringExtra("PRODUCT_INFO") ?: ""
        mViewModel?.price = intent?.getDoubleExtra("PRICE", 0.0) ?: 0.0
        initView()
        loadData()
    }

    private fun loadData() {
        findViewById<EmptyLayout>(R.id.layout_content).showLoading()
        mViewModel?.preOrder()
    }

    private fun initView() {
        // Before any error, retry just closes the screen. showError swaps this for a reload, but
        // only for the network-failure message.
        findViewById<EmptyLayout>(R.id.layout_content).setRetryListener {
            finish()
        }

        findViewById<ItemView>(R.id.btn_invoice).setOnClickListener {
            if (mInvoicePop == null) {
                initInvoicePop()
            }
            // The popup content is set to the same fixed text on every open, before it is shown at
            // the bottom of the screen.
            mInvoicePop?.setContent("配件")
            mInvoicePop?.showAtLocation(findViewById<ItemView>(R.id.btn_invoice), Gravity.BOTTOM, 0, 0)
        }

        findViewById<AppCompatTextView>(R.id.btn_submit).setOnClickListener {
            mViewModel?.submit()
        }

        findViewById<SelectAddressView>(R.id.layout_address).setOnViewClickListener(object :
            BaseLinearLayout.OnViewClickListener {
            override fun onViewClick(view: View) {
                // The add-address button opens the edit screen with no address; any other click
                // opens the address list.
                if (view.id == R.id.btn_add_address) {
                    EditAddressActivity.openActivityForResult(this@PreOrderActivity, null, false)
                } else {
                    SelectAddressActivity.openActivityForResult(this@PreOrderActivity)
                }
            }
        })
    }

    /**
     * 初始化开发票弹窗
     */
    private fun initInvoicePop() {
        mInvoicePop = OpenInvoicePop(this@PreOrderActivity)
        mInvoicePop?.setOnPopWindowViewClick(object : BasePopupWindow.OnPopWindowViewClick {
            override fun onViewClick(view: View) {
                // Confirming copies the popup's title, identifier and phone into the view model.
                // If the popup is null, isPersonal falls back to true and the other fields to
                // empty strings.
                if (view.id == R.id.tv_submit) {
                    findViewById<ItemView>(R.id.btn_invoice).setRemark(mInvoicePop?.title ?: "")
                    mViewModel?.isOpenInvoice = true
                    mViewModel?.isPersonal = mInvoicePop?.isPersonal ?: true
                    mViewModel?.invoiceTitle = mInvoicePop?.title ?: ""
                    mViewModel?.invoiceNo = mInvoicePop?.identifier ?: ""
                    mViewModel?.invoiceMobile = mInvoicePop?.phone ?: ""
                } else {
                    // Any other button only clears the invoice flag and resets the label. The
                    // title, number and phone stored earlier stay on the view model.
                    findViewById<ItemView>(R.id.btn_invoice).setRemark(R.string.tag_no_invoice)
                    mViewModel?.isOpenInvoice = false
                }
            }

        })
    }

    private fun showOrderSuccess(id: String) {
        val tipDialog = TipDialog(this)
        tipDialog.setTitleRes(R.string.tip_submit_order_success_title)
        tipDialog.setTipRes(R.string.tip_submit_order_success_content)
        tipDialog.setCancelBtn(R.string.btn_go_home)
        tipDialog.setConfirmBtn(R.string.btn_see_detail)
        tipDialog.setOnDialogBtnClickListener(object : CommonDialog.OnDialogBtnClickListener {
            override fun onBtnClick(view: View) {
                if (view.id == R.id.btn_confirm) {
                    OrderDetailActivity.openActivity(this@PreOrderActivity, id)
                } else {
                    MainActivity.openActivity(this@PreOrderActivity, 0)
                }
                // Both dialog buttons also ask the app manager to kill DetailActivity before this
                // screen finishes.
                BaseApplication.mAppManager?.killActivity(DetailActivity::class.java)
                finish()
            }
        })
        tipDialog.show()
    }

    private fun refreshData(productBean: PreOrderBean) {
        if (isRunning) {
            // The submit button is enabled each time a pre-order result is applied.
            findViewById<AppCompatTextView>(R.id.btn_submit).isEnabled = true
            // If the pre-order has no address, the view model gets an empty id.
            mViewModel?.addressId = productBean.address?.id ?: ""
            findViewById<ItemView>(R.id.btn_product_number).setRemark(productBean.number.toString())
            findViewById<ItemView>(R.id.btn_product_amount).setRemark(
                getString(
                    R.string.money_str,
                    productBean.totalPrice
                )
            )
            // Product amount, order price and the bottom total all show the same totalPrice, so no
            // separate charge is added here.
            findViewById<ItemView>(R.id.btn_order_price).setRemark(
                getString(
                    R.string.money_str, productBean.totalPrice
                )
            )

            findViewById<ItemView>(R.id.btn_product_number).setRemark(productBean.number.toString())
            findViewById<AppCompatTextView>(R.id.tv_amount).text =
                getString(R.string.money_str, productBean.totalPrice)
        }
    }

    private fun refreshProduct(productList: List<ProductBean>) {
        if (isRunning) {
            // The safe call skips the update if the product list view is not found.
            findViewById<ProductListView>(R.id.layout_product)?.replaceList(productList)
        }
    }

    private fun showError(errMsg: String) {
        if (isRunning) {
            findViewById<EmptyLayout>(R.id.layout_content).setErrorText(errMsg)
            findViewById<EmptyLayout>(R.id.layout_content).showError()
            // Only an exact match of this message enables a reload on retry. Other errors keep the
            // retry listener that was set before.
            if (StringUtil.isEquals(errMsg, "网络请求失败")) {
                findViewById<EmptyLayout>(R.id.layout_content).setRetryListener {
                    loadData()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are handled only when they are successful and carry data. A cancelled pick
        // leaves the current address untouched.
        if (data != null && resultCode == RESULT_OK) {
            if (requestCode == SelectAddressActivity.SELECT_ADDRESS || requestCode == EditAddressActivity.EDIT_ADDRESS) {
                val addressBean =
                    data.getSerializableExtra("SELECT_ADDRESS") as AddressBean?
                if (isRunning && addressBean != null) {
                    // A null address id is stored as an empty string.
                    mViewModel?.addressId = addressBean.id ?: ""
                    findViewById<SelectAddressView>(R.id.layout_address).bindAddress(addressBean)
                } else if (data.getBooleanExtra("IS_DELETE", false) && isRunning) {
                    loadData()
                }
            }
        }
    }
}
