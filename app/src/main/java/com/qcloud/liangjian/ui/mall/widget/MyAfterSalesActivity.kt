/*
 * Shows the user's after-sales records in a pull-to-refresh list and lets them open, cancel or
 * delete a record or contact the shop. Loading goes through the view model. The view model's
 * listValue is handed to loadSuccess and its errorValue to loadError, and the adapter is filled
 * through the replaceList and addListAtEnd overrides. Cancel and delete first ask for confirmation
 * in a reused TipDialog, then call the view model. Their results come back through cancelRes and
 * deleteRes, which refresh the list on success.
 */
package com.qcloud.liangjian.ui.mall.widget

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.AfterSalesAdapter
import com.qcloud.liangjian.base.BasePullActivity
import com.qcloud.liangjian.beans.AfterSalesBean
import com.qcloud.liangjian.ui.mall.viewmodel.impl.MyAfterSalesVMImpl
import com.qcloud.liangjian.widgets.dialog.TipDialog
import com.qcloud.liangjian.widgets.pop.SelectContactPop
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter
import com.qcloud.qclib.base.BasePopupWindow
import com.qcloud.qclib.base.CommonDialog
import com.qcloud.qclib.utils.SharedUtil

/**
 * Desc: 我的售后
 */
class MyAfterSalesActivity:BasePullActivity<MyAfterSalesVMImpl, AfterSalesBean>(){

    /**
     * Starts the screen with a plain Intent carrying no extras, so the screen needs no input from
     * the caller.
     */
    companion object{
        fun openActivity(context: Context){
            context.startActivity(Intent(context,MyAfterSalesActivity::class.java))
        }
    }

    //适配器
    private var mAdapter:AfterSalesAdapter? = null
    //取消提示
    private var mCancelDialog:TipDialog? = null
    //删除提示
    private var mDeleteDialog:TipDialog? = null
    //联系方式选择弹窗
    private var mContactPop:SelectContactPop? = null

    /**
     * Names MyAfterSalesVMImpl as the view model type, which is the type of mViewModel used
     * throughout this class.
     */
    override fun initViewModel(): Class<MyAfterSalesVMImpl> = MyAfterSalesVMImpl::class.java

    override fun initViewAndData() {
        super.initViewAndData()
        // Runs after the base setup, so the adapter and its click handlers exist once
        // initialization finishes.
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Auto-refreshes on every resume, so the list is reloaded after returning from the detail
        // screen and shows any change made there.
        mPullRefresh?.autoRefresh()
    }

    override fun loadData(isPush: Boolean) {
        // Passes isPush through unchanged, and the view model decides what to fetch for it.
        mViewModel?.loadData(isPush)
    }

    override fun bindData() {
        super.bindData()
        mViewModel?.listValue?.observe(this, Observer {bean->loadSuccess(bean)})
        mViewModel?.errorValue?.observe(this, Observer {errBean-> loadError(errBean.message,errBean.isHandle)})
        mViewModel?.let {
            // Hides the loading dialog and toasts the message in every case, but refreshes the
            // list only when isHandle is true.
            it.cancelRes?.observe(this, Observer {bean->
                stopLoadingDialog()
                if (bean.isHandle){
                    mPullRefresh?.autoRefresh()
                }
                showToast(bean.message)
            })
        }
        mViewModel?.let {
            // Handles the delete result the same way as the cancel result above.
            it.deleteRes?.observe(this, Observer {bean->
                stopLoadingDialog()
                if (bean.isHandle){
                    mPullRefresh?.autoRefresh()
                }
                showToast(bean.message)
            })
        }
    }

    private fun initView(){
        mAdapter = AfterSalesAdapter(this)
        // The adapter was assigned on the line above, so the non-null assertion holds here.
        initPullView(true, LinearLayoutManager(this), mAdapter!!)
        mAdapter?.setOnHolderClick(object:CommonRecyclerAdapter.OnHolderClickListener<AfterSalesBean?>{
            override fun onHolderClick(view: View?, t: AfterSalesBean?, position: Int) {
                // Dispatches on the id of the tapped child view, and any other id is ignored. A
                // bean with no id passes "" onward.
                when(view?.id){
                    //点击售后item
                    R.id.layout_product->AfterSalesDetailActivity.openActivity(this@MyAfterSalesActivity,t?.id?:"")
                    //取消
                    R.id.btn_cancel->showCancelDialog(t?.id?:"")
                    //联系店家
                    R.id.btn_contact_customer->showContactDialog()
                    //删除
                    R.id.btn_delete->showDeleteDialog(t?.id?:"")
                }
            }
        })
        mAdapter?.setOnItemClickListener(object: AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // A tap on the whole row looks up the bean by position in mList and opens its
                // detail screen.
                val bean = mAdapter!!.mList[position]
                AfterSalesDetailActivity.openActivity(this@MyAfterSalesActivity,bean?.id?:"")
            }
        })
    }

    //显示取消提示
    private fun showCancelDialog(id:String){
        // Builds the dialog once with fixed title, tip and cancel-button text, then reuses it on
        // later taps.
        if (mCancelDialog == null){
            mCancelDialog = TipDialog(this)
            mCancelDialog?.setTitleRes(R.string.btn_cancel)
            mCancelDialog?.setTipRes(R.string.tip_cancel_after_sales)
            mCancelDialog?.setCancelBtn(R.string.btn_i_think)
        }
        // The listener is replaced on every call, so confirming acts on the id of the row just
        // tapped and not the one from when the dialog was created.
        mCancelDialog?.setOnDialogBtnClickListener(object:CommonDialog.OnDialogBtnClickListener{
            override fun onBtnClick(view: View) {
                // Only the confirm button reaches the view model, and other buttons do nothing
                // here.
                if (view.id==R.id.btn_confirm){
                    stopLoadingDialog()
                    mViewModel?.cancel(id)
                }
            }
        })
        mCancelDialog?.show()
    }

    //显示删除提示
    private fun showDeleteDialog(id:String){
        // Creates the delete dialog lazily, the same way as the cancel dialog.
        if (mDeleteDialog == null){
            mDeleteDialog = TipDialog(this)
            mDeleteDialog?.setTitleRes(R.string.tip_delete_after_sales)
            mDeleteDialog?.setTipRes(R.string.tip_delete_after_sales_content)
            mDeleteDialog?.setCancelBtn(R.string.btn_i_think)
        }
        // Rebinds the listener on each call so the current id is deleted.
        mDeleteDialog?.setOnDialogBtnClickListener(object:CommonDialog.OnDialogBtnClickListener{
            override fun onBtnClick(view: View) {
                if (view.id==R.id.btn_confirm){
                    stopLoadingDialog()
                    mViewModel?.delete(id)
                }
            }
        })
        mDeleteDialog?.show()
    }

    //显示联系方式
    private fun showContactDialog(){
        // Creates the popup once and shows it anchored to the bottom of mPullRefresh.
        if (mContactPop == null) mContactPop = SelectContactPop(this)
        mContactPop?.showAtLocation(mPullRefresh,Gravity.BOTTOM,0,0)
        mContactPop?.setOnPopWindowViewClick(object:BasePopupWindow.OnPopWindowViewClick{
            override fun onViewClick(view: View?) {
                // The online-chat button goes through requestMQPermission. Any other clicked view
                // dials the number stored under "contact_tel".
                if(view!!.id==R.id.btn_chat_online){
                    //联系客服
                    requestMQPermission()
                }else{
                    callTel(SharedUtil.getString("contact_tel"))
                }
            }
        })
    }

    /**
     * Hooks for the base list: a refresh replaces the adapter's rows, and loading more appends
     * them.
     */
    override fun replaceList(list: List<AfterSalesBean>) { mAdapter?.replaceList(list) }
    override fun addListAtEnd(list: List<AfterSalesBean>) { mAdapter?.addListAtEnd(list) }
    override fun getTitleRes(): Int = R.string.title_my_after_sales
}
