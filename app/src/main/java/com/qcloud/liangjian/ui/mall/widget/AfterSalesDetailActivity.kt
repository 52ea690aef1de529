/*
 * Shows one after-sales record, picked by the id passed in the intent, and lets the user cancel
 * it, delete it, contact support or start a new request. initViewAndData stores the id in the view
 * model, wires the views, then starts the load. bindData subscribes to the view model's LiveData:
 * the detail fills the screen, the info list fills its adapter, errors show an error page or a
 * toast, and cancel or delete results reload the detail or close the screen. The cancel and delete
 * dialogs and the contact popup are built on first use and reused afterwards.
 */
package com.qcloud.liangjian.ui.mall.widget

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.AfterSalesInfoAdapter
import com.qcloud.liangjian.adapters.PictureAdapter
import com.qcloud.liangjian.base.BaseActivity
import com.qcloud.liangjian.beans.AfterSalesBean
import com.qcloud.liangjian.beans.ProductBean
import com.qcloud.liangjian.beans.TagValueBean
import com.qcloud.liangjian.beans.UploadPicBean
import com.qcloud.liangjian.ui.mall.viewmodel.impl.AfterSalesDetailVMImpl
import com.qcloud.liangjian.widgets.dialog.TipDialog
import com.qcloud.liangjian.widgets.pop.SelectContactPop
import com.qcloud.qclib.adapter.recyclerview.RecyclerViewUtil
import com.qcloud.qclib.base.BasePopupWindow
import com.qcloud.qclib.base.CommonDialog
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.bigimage.ImagePreview
import com.qcloud.qclib.image.GlideUtil
import com.qcloud.qclib.utils.SharedUtil
import kotlinx.android.synthetic.main.activity_after_sales_detail.*

class AfterSalesDetailActivity: BaseActivity<AfterSalesDetailVMImpl>() {

    companion object {

        /**
         * The id goes under the "ID" extra key, which initViewAndData reads back.
         */
        fun openActivity(context: Context, id: String) {
            val intent = Intent(context, AfterSalesDetailActivity::class.java)
            intent.putExtra("ID", id)
            context.startActivity(intent)
        }
    }

    private var mPicAdapter: PictureAdapter? = null
    private var mInfoAdapter: AfterSalesInfoAdapter? = null
    private var mCancelDialog: TipDialog? = null
    private var mDeleteDialog: TipDialog? = null
    private var mContactPop: SelectContactPop? = null

    override fun initViewModel(): Class<AfterSalesDetailVMImpl> {
        return AfterSalesDetailVMImpl::class.java
    }

    override fun initViewAndData() {
        // The id must be set before loadData runs, since the view model loads by it; a missing
        // extra becomes an empty string rather than null.
        mViewModel?.id = intent?.getStringExtra("ID")?:""

        // initView runs before loadData so the adapters and retry listener exist before any result
        // can arrive; mInfoAdapter?.replaceList would silently drop a list that arrived before the
        // adapter was created.
        initView()
        loadData()
    }

    private fun loadData() {
        // The loading state stays until the detail observer calls showContent or the error
        // observer calls showError.
        layout_detail.showLoading()

        mViewModel?.loadData()
    }

    override fun bindData() {
        super.bindData()
        mViewModel?.detailValue?.observe(this, object : Observer<AfterSalesBean> {
            override fun onChanged(bean: AfterSalesBean) {
                layout_detail.showContent()
                refreshData(bean)
            }
        })
        mViewModel?.infoValue?.observe(this, object : Observer<List<TagValueBean>> {
            override fun onChanged(list: List<TagValueBean>) {
                mInfoAdapter?.replaceList(list)
            }
        })
        // When isHandle is true, the whole layout switches to an error page whose retry calls
        // loadData again; otherwise only a toast appears and the current content stays visible.
        mViewModel?.errorValue?.observe(this, object : Observer<LoadResBean> {
            override fun onChanged(bean: LoadResBean) {
                if (bean.isHandle) {
                    layout_detail.showError()
                    layout_detail.setErrorText(bean.message)
                } else {
                    showToast(bean.message)
                }
            }
        })
        // A successful cancel reloads the whole detail, so the status, icon and button visibility
        // come from the server again; the message is toasted whether or not it succeeded.
        mViewModel?.cancelRes?.observe(this, object : Observer<LoadResBean> {
            override fun onChanged(bean: LoadResBean) {
                stopLoadingDialog()
                if (bean.isHandle) {
                    loadData()
                }
                showToast(bean.message)
            }
        })
        // A successful delete closes the screen because the record no longer exists; on failure
        // the screen stays and only the message is toasted.
        mViewModel?.deleteRes?.observe(this, object : Observer<LoadResBean> {
            override fun onChanged(bean: LoadResBean) {
                stopLoadingDialog()
                if (bean.isHandle) {
                    finish()
                }
                showToast(bean.message)
            }
        })
    }

    private fun initView() {
        btn_after_sales.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The apply screen receives a new empty ProductBean, not the product shown on this
                // record.
                ApplyAfterSalesActivity.openActivity(this@AfterSalesDetailActivity, ProductBean())
            }
        })
        btn_cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showCancelDialog()
            }
        })
        btn_delete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showDeleteDialog()
            }
        })
        btn_contact_customer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showContactDialog()
            }
        })
        mPicAdapter = PictureAdapter(this)
        // Certificate pictures show in a 4-column grid, and the item decoration uses the same
        // column count.
        list_certificate.layoutManager = GridLayoutManager(this, 4)
        RecyclerViewUtil.addGirdItemDecoration(list_certificate, 4, R.dimen.layout_margin, true)
        list_certificate.adapter = mPicAdapter
        // Builds the preview list from every adapter item in adapter order, so the clicked
        // position indexes the same picture; a null url becomes "" so the indices stay aligned.
        mPicAdapter?.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val list = ArrayList<String>()
                mPicAdapter!!.mList.forEach {
                    val url = it.url ?: ""
                    list.add(url)
                }
                ImagePreview.getInstance()
                    .setContext(this@AfterSalesDetailActivity)
                    .setImageList(list)
                    .setIndex(position)
                    .setShowCloseButton(false)
                    .setEnableDragClose(true)
                    .setShowDownButton(false)
                    .setShowIndicator(true)
                    .start()
            }
        })
        mInfoAdapter = AfterSalesInfoAdapter(this)
        list_info.layoutManager = LinearLayoutManager(this)
        list_info.adapter = mInfoAdapter

        layout_detail.setRetryListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                loadData()
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_after_sales_detail
    }

    // Fills every view from one detail bean; it runs on each detail update, including the reload
    // after a cancel.
    private fun refreshData(bean: AfterSalesBean) {
        // The status number selects a level of the state icon's level-list drawable.
        iv_state.setImageLevel(bean.status)
        tv_state.text = bean.statusName
        // Only the first item is displayed; with null or empty items the product views keep
        // whatever they showed before.
        if ((bean.items?.size?:0) > 0) {
            refreshProduct(bean.items!!.get(0))
        }
        tv_after_sales_num.text = bean.number.toString()
        tv_after_sales_reason.text = bean.reason
        tv_after_sales_content.text = bean.problemDescription

        val list = ArrayList<UploadPicBean>()
        bean.image?.forEach { image ->
            val bean = UploadPicBean()
            bean.id = "-1"
            bean.url = image
            list.add(bean)
        }
        mPicAdapter?.replaceList(list)

        // Status 0 is the only one that allows cancelling and status 4 the only one that allows
        // deleting; for example, status 2 hides both buttons.
        if (bean.status == 0) {
            btn_cancel.visibility = View.VISIBLE
        } else {
            btn_cancel.visibility = View.GONE
        }
        if (bean.status == 4) {
            btn_delete.visibility = View.VISIBLE
        } else {
            btn_delete.visibility = View.GONE
        }
    }

    private fun refreshProduct(product: ProductBean) {
        GlideUtil.loadImage(this, iv_product, product.image, R.mipmap.bmp_product)
        tv_name.text = product.name
        // Each product value is inserted into a formatted string resource instead of being shown
        // raw.
        tv_brand.text = getString(R.string.text_brand, product.brand)
        tv_number.text = getString(R.string.text_number, product.number)
        tv_price.text = getString(R.string.money_str, product.price)
    }

    private fun showCancelDialog() {
        // The dialog is built once; later calls only reattach the listener and show the same
        // instance.
        if (mCancelDialog == null) {
            mCancelDialog = TipDialog(this)
            mCancelDialog?.setTitleRes(R.string.btn_cancel)
            mCancelDialog?.setTipRes(R.string.tip_cancel_after_sales)
            mCancelDialog?.setCancelBtn(R.string.btn_i_think)
        }
        mCancelDialog?.setOnDialogBtnClickListener(object : CommonDialog.OnDialogBtnClickListener {
            override fun onBtnClick(view: View) {
                if (view.id == R.id.btn_confirm) {
                    stopLoadingDialog()
                    // The outcome comes back through the cancelRes observer in bindData, not as a
                    // return value.
                    mViewModel?.cancel()
                }
            }
        })
        mCancelDialog?.show()
    }

    private fun showDeleteDialog() {
        if (mDeleteDialog == null) {
            mDeleteDialog = TipDialog(this)
            mDeleteDialog?.setTitleRes(R.string.tip_delete_after_sales)
            mDeleteDialog?.setTipRes(R.string.tip_delete_after_sales_content)
            mDeleteDialog?.setCancelBtn(R.string.btn_i_think)
        }
        mDeleteDialog?.setOnDialogBtnClickListener(object : CommonDialog.OnDialogBtnClickListener {
            override fun onBtnClick(view: View) {
                if (view.id == R.id.btn_confirm) {
                    stopLoadingDialog()
                    // The outcome comes back through the deleteRes observer, which closes the
                    // screen on success.
                    mViewModel?.delete()
                }
            }
        })
        mDeleteDialog?.show()
    }

    private fun showContactDialog() {
        // The popup is created once and shown anchored to the bottom of the window on each call;
        // its click listener is reattached after showing, replacing the previous one.
        if (mContactPop == null) {
            mContactPop = SelectContactPop(this)
        }
        mContactPop?.showAtLocation(btn_contact_customer, Gravity.BOTTOM, 0, 0)
        mContactPop?.setOnPopWindowViewClick(object : BasePopupWindow.OnPopWindowViewClick {
            override fun onViewClick(view: View) {
                // Only the online-chat button requests the permission; any other clicked view in
                // the popup dials the number stored under "contact_tel".
                if (view.id == R.id.btn_chat_online) {
                    requestMQPermission()
                } else {
                    val tel = SharedUtil.getString("contact_tel")
                    callTel(tel)
                }
            }

        })
    }
}
