/*
 * Shows the user's engineers in a pull-to-refresh list and lets the user switch each engineer's
 * status. The view model feeds four observers set up in bindData: list results go to loadSuccess,
 * errors go to loadError, a flag toggles the set-myself button, and status-update results close
 * the loading dialog and may trigger a refresh. Every onResume auto-refreshes the list. Tapping a
 * row's switch icon opens a confirm dialog whose confirm button calls updateStatus for that row.
 */
package com.qcloud.liangjian.ui.user.widget

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.MyEngineerAdapter
import com.qcloud.liangjian.base.BasePullActivity
import com.qcloud.liangjian.beans.EngineerBean
import com.qcloud.liangjian.ui.user.viewmodel.impl.MyEngineerVMImpl
import com.qcloud.liangjian.widgets.dialog.TipDialog
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter
import com.qcloud.qclib.base.CommonDialog
import kotlinx.android.synthetic.main.activity_my_engineer.*

class MyEngineerActivity : BasePullActivity<MyEngineerVMImpl, EngineerBean>() {
    companion object {
        fun openActivity(context: Context) {
            context.startActivity(Intent(context, MyEngineerActivity::class.java))
        }
    }

    private var mAdapter: MyEngineerAdapter? = null
    // Built on first use and reused for every later status change; only its texts and click
    // listener change per row.
    private var mUpdateDialog: TipDialog? = null

    override fun initViewModel(): Class<MyEngineerVMImpl>? {
        return MyEngineerVMImpl::class.java
    }

    // The isPush flag is ignored, so each refresh asks the view model for the whole list again,
    // and the result arrives through listValue.
    override fun loadData(isPush: Boolean) {
        mViewModel?.loadData()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_engineer
    }

    override fun getTitleRes(): Int {
        return R.string.title_my_engineer
    }

    override fun initViewAndData() {
        super.initViewAndData()
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes on every return to this screen, so engineers added or changed on the add or
        // set-myself screens appear without a manual pull.
        mPullRefresh?.autoRefresh()
    }

    override fun bindData() {
        super.bindData()
        mViewModel?.listValue?.observe(this, Observer {
            loadSuccess(it)
        })

        mViewModel?.errorValue?.observe(this, Observer {
            loadError(it.message, it.isHandle)
        })

        mViewModel?.isHasMyself?.observe(this, Observer {
            if (it) {
                btn_set_my.setVisibility(View.GONE)
            } else {
                btn_set_my.setVisibility(View.VISIBLE)
            }
        })

        // The toast is shown for both outcomes, but only a handled result reloads the list to show
        // the new status.
        mViewModel?.updateRes?.observe(this, Observer {
            stopLoadingDialog()
            if (it.isHandle) {
                mPullRefresh?.autoRefresh()
            }
            showToast(it.message)
        })
    }

    private fun initView() {
        mAdapter = MyEngineerAdapter(this)
        // mAdapter was assigned on the line above, so the !! cannot throw here.
        initPullView(false, LinearLayoutManager(this), mAdapter!!)
        mAdapter?.setOnHolderClick(object : CommonRecyclerAdapter.OnHolderClickListener<EngineerBean> {
            override fun onHolderClick(view: View, t: EngineerBean, position: Int) {
                if (view.id == R.id.iv_switch) {
                    showUpdateStatusDialog(t)
                }
            }

        })

        btn_set_my.setOnClickListener {
            ToEngineerActivity.openActivity(this)
        }

        btn_add_engineer.setOnClickListener {
            AddEngineerActivity.openActivity(this)
        }
    }

    override fun replaceList(list: List<EngineerBean>) {
        mAdapter?.replaceList(list)
    }

    override fun addListAtEnd(list: List<EngineerBean>) {

    }

    private fun showUpdateStatusDialog(bean: EngineerBean) {
        if (mUpdateDialog == null) {
            mUpdateDialog = TipDialog(this@MyEngineerActivity)
            mUpdateDialog?.setCancelBtn(R.string.btn_click_error)
            mUpdateDialog?.setConfirmBtn(R.string.btn_ok)
        }
        // Status 0 gets the enable wording; any other value gets the disable wording.
        if (bean.status == 0) {
            mUpdateDialog?.setTitleRes(R.string.tip_enable)
            mUpdateDialog?.setTipRes(R.string.tip_enable_engineer)
        } else {
            mUpdateDialog?.setTitleRes(R.string.tip_disable)
            mUpdateDialog?.setTipRes(R.string.tip_disable_engineer)
        }
        // The listener is replaced on each call so that confirm acts on the bean of the row just
        // tapped, not the row that first built the dialog.
        mUpdateDialog?.setOnDialogBtnClickListener(object : CommonDialog.OnDialogBtnClickListener {
            override fun onBtnClick(view: View) {
                // Only the confirm button starts the update; the loading dialog it opens is closed
                // by the updateRes observer.
                if (view.id == R.id.btn_confirm) {
                    startLoadingDialog()
                    mViewModel?.updateStatus(bean.id ?: "")
                }
            }
        })
        mUpdateDialog?.show()
    }
}
