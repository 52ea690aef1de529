/*
 * Shows a pull-to-refresh list of orders for one status and lets the user act on each order.
 * newInstance stores the status in the arguments, and initViewAndData hands it to the view model
 * and the adapter. Each resume starts a refresh that calls loadData. The list and error LiveData
 * from bindData feed loadSuccess and loadError. Row buttons open cancel, confirm-receipt or
 * contact UIs whose results arrive through cancelRes and confirmRes and refresh the list on
 * success. The dialogs and the popup are created on first use and then reused.
 */
package com.qcloud.liangjian.ui.mall.widget

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.OrderAdapter
import com.qcloud.liangjian.base.BasePullFragment
import com.qcloud.liangjian.beans.OrderBean
import com.qcloud.liangjian.ui.main.widget.WebActivity
import com.qcloud.liangjian.ui.mall.viewmodel.impl.OrderInfoVMImpl
import com.qcloud.liangjian.widgets.dialog.CancelOrderDialog
import com.qcloud.liangjian.widgets.dialog.TipDialog
import com.qcloud.liangjian.widgets.pop.SelectContactPop
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter
import com.qcloud.qclib.base.BasePopupWindow
import com.qcloud.qclib.base.CommonDialog
import com.qcloud.qclib.utils.SharedUtil

class OrderInfoFragment : BasePullFragment<OrderInfoVMImpl, OrderBean>(),
    CommonRecyclerAdapter.OnHolderClickListener<OrderBean> {

    companion object {
        /**
         * The status goes under the "STATUS" key, which initViewAndData reads back; it falls back
         * to 0 when the arguments are missing.
         */
        fun newInstance(type: Int): OrderInfoFragment {
            val frag = OrderInfoFragment()
            val bundle = Bundle()
            bundle.putInt("STATUS", type)
            frag.arguments = bundle
            return frag
        }
    }

    private var mAdapter: OrderAdapter? = null
    private var status: Int = 0
    private var mCancelDialog: CancelOrderDialog? = null
    private var mConfirmDialog: TipDialog? = null
    private var mContactPop: SelectContactPop? = null
    /**
     * Caches the cancel reasons once a first page arrives; while it is empty, each cancel request
     * asks the view model for reasons again.
     */
    private var listCancelReason: List<String> = ArrayList()

    override fun beginLoad() {
    }

    override fun initViewModel(): Class<OrderInfoVMImpl> {
        return OrderInfoVMImpl::class.java
    }

    override fun initViewAndData() {
        super.initViewAndData()
        // Status must be set before initView, because the adapter receives it when it is
        // constructed.
        status = arguments?.getInt("STATUS", status) ?: status
        mViewModel?.status = status
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on every resume reloads the list when the user returns from the detail,
        // payment or web screens.
        mPullRefresh?.autoRefresh()
    }

    override fun loadData(isPush: Boolean) {
        mViewModel?.loadData(isPush)
    }

    override fun bindData() {
        super.bindData()
        mViewModel?.listValue?.observe(this, Observer {
            loadSuccess(it, "您还没有任何订单哟~")
        })
        mViewModel?.errorValue?.observe(this, Observer {
            loadError(it.message, it.isHandle)
        })
        mViewModel?.listCancelReason?.observe(this, Observer {
            // A first-page result is cached and pushed into the dialog; any other result makes the
            // dialog show a load error instead.
            if (it.isFirstPage) {
                listCancelReason = it.list
                mCancelDialog?.replaceList(it.list)
            } else {
                mCancelDialog?.loadError("加载出错了")
            }
        })
        mViewModel?.cancelRes?.observe(this, Observer {
            stopLoadingDialog()
            // The list is refreshed only when isHandle is true, but the message is toasted in both
            // cases.
            if (it.isHandle) {
                mPullRefresh?.autoRefresh()
            }
            showToast(it.message)
        })
        mViewModel?.confirmRes?.observe(this, Observer {
            stopLoadingDialog()
            if (it.isHandle) {
                mPullRefresh?.autoRefresh()
            }
            showToast(it.message)
        })
    }

    private fun initView() {
        // mContext is force-unwrapped, so this runs only after the fragment has a context.
        mAdapter = OrderAdapter(mContext!!, status)
        initPullView(true, LinearLayoutManager(mContext), mAdapter!!)
        mAdapter?.setOnHolderClick(this)
        mAdapter?.setOnItemClickListener { _, _, position, _ ->
            val bean = mAdapter!!.mList[position] as OrderBean
            // A missing order id is passed as an empty string rather than null.
            OrderDetailActivity.openActivity(mContext!!, bean.id ?: "")
        }
        mEmptyLayout?.setEmptyImage(R.mipmap.icon_no_order)
        mEmptyLayout?.setErrorImage(R.mipmap.icon_no_order)
    }

    override fun onHolderClick(view: View, t: OrderBean, position: Int) {
        when(view.id) {

            R.id.layout_product -> OrderDetailActivity.openActivity(mContext!!, t.id ?: "")
            R.id.btn_cancel -> showCancelOrder(t.id ?: "")
            R.id.btn_to_pay -> PayActivity.openActivity(mContext!!, t.id ?: "", 0, t.payId ?: "")
            R.id.btn_confirm_receive -> showConfirmDialog(t.id ?: "")
            R.id.btn_contact_customer -> showContactDialog()
            // The logistics number is formatted into the tag_logistics_url string resource to
            // build the page address.
            R.id.btn_see_logistics -> WebActivity.openActivity(
                mContext!!,
                "物流信息",
                getString(R.string.tag_logistics_url, t.logisticsNo)
            )
        }
    }

    private fun showCancelOrder(id: String) {
        if (mCancelDialog == null) {
            mCancelDialog = CancelOrderDialog(mContext!!)
        }
        if (listCancelReason.isEmpty()) {
            mViewModel?.loadCancelReason()
        }
        // The listener is replaced on each open because the dialog is reused and must capture the
        // id of the order being cancelled now; onLoad lets the dialog request the reasons again.
        mCancelDialog?.onCancelOrderListener = object : CancelOrderDialog.OnCancelOrderListener{
            override fun onItemClick(value: String?) {
                startLoadingDialog()
                mViewModel?.cancelOrder(id, value ?: "")
            }
            override fun onLoad() {
                mViewModel?.loadCancelReason()
            }
        }
        mCancelDialog?.show()
    }

    private fun showConfirmDialog(id: String) {
        if (mConfirmDialog == null) {
            mConfirmDialog = TipDialog(mContext!!)
            mConfirmDialog?.setTitleRes(R.string.tip_confirm_receive_title)
            mConfirmDialog?.setTipRes(R.string.tip_confirm_receive_content)
        }
        // The listener is rebound on each open for the same reason: the reused dialog must confirm
        // the current order. Only btn_confirm triggers the confirmation.
        mConfirmDialog?.setOnDialogBtnClickListener(object : CommonDialog.OnDialogBtnClickListener {
            override fun onBtnClick(view: View) {
                when(view.id) {
                    R.id.btn_confirm -> {
                        startLoadingDialog()
                        mViewModel?.confirmReceive(id)
                    }
                }
            }

        })
        mConfirmDialog?.show()
    }

    private fun showContactDialog() {
        if(mContactPop == null) {
            mContactPop = SelectContactPop(activity!!)
        }
        // The popup is shown at the bottom of the list before its listener is bound, and the
        // listener is rebound on every open. The online chat button requests a permission, and any
        // other clicked view dials the number stored under "contact_tel".
        mContactPop?.showAtLocation(mPullRefresh, Gravity.BOTTOM, 0, 0)
        mContactPop?.setOnPopWindowViewClick(object  : BasePopupWindow.OnPopWindowViewClick {
            override fun onViewClick(view: View) {
                if(view.id == R.id.btn_chat_online) {
                    requestMQPermission()
                } else {
                    callTel(SharedUtil.getString("contact_tel"))
                }
            }
        })
    }

    /**
     * The base class's paging calls these two methods: a fresh load replaces the adapter contents,
     * and later pages are appended.
     */
    override fun replaceList(list: List<OrderBean>) {
        mAdapter?.replaceList(list)
    }

    override fun addListAtEnd(list: List<OrderBean>) {
        mAdapter?.addListAtEnd(list)
    }
}
