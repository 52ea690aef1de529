/*
 * Shows a pull-to-refresh list of work orders with the view model status set to 9, loaded once
 * when the screen is set up. The pull base calls loadData, which forwards to OrderListVMImpl. The
 * listValue and errorValue LiveData observed in bindData feed loadSuccess or loadError, and the
 * base passes pages to replaceList or addListAtEnd on HasFinishAdapter. Tapping a row opens
 * DetailActivity, and the see-evaluation button opens EvaluationActivity, both keyed by the order
 * id.
 */
package com.qcloud.liangjian.ui.order.widget

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.HasFinishAdapter
import com.qcloud.liangjian.base.BasePullActivity
import com.qcloud.liangjian.beans.WorkOrderBean
import com.qcloud.liangjian.ui.order.viewmodel.impl.OrderListVMImpl
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter

/**
 * 描述：已完成的工单
 */
class HasFinishActivity : BasePullActivity<OrderListVMImpl, WorkOrderBean>() {

    companion object{
        /**
         * 打开页面
         */
        fun openActivity(context: Context){
            context.startActivity(Intent(context,HasFinishActivity::class.java))
        }
    }

    private var mAdapter:HasFinishAdapter?=null

    override fun initViewModel(): Class<OrderListVMImpl> {
        return OrderListVMImpl::class.java
    }

    override fun initViewAndData() {
        super.initViewAndData()
        // The status is set before initView and autoRefresh, so it is already in place when the
        // first loadData reaches the view model.
        mViewModel?.status = 9
        initView()
        // The refresh is started only here, so returning from the detail or evaluation screens
        // does not reload the list.
        mPullRefresh?.autoRefresh()
    }

    override fun loadData(isPush:Boolean) {
        mViewModel?.loadData(isPush)
    }

    override fun bindData() {
        super.bindData()
        // The observers are tied to this activity's lifecycle, so LiveData delivers updates only
        // while the activity is started.
        mViewModel?.listValue?.observe(this,Observer{bean->
            loadSuccess(bean)
        })
        mViewModel?.errorValue?.observe(this,Observer{bean->
            loadError(bean.message,bean.isHandle)
        })
    }

    private fun initView(){
        mAdapter=HasFinishAdapter(this)
        initPullView(true,LinearLayoutManager(this),mAdapter!!)
        mAdapter?.setOnHolderClick(object :CommonRecyclerAdapter.OnHolderClickListener<WorkOrderBean>{
            override fun onHolderClick(view: View, t: WorkOrderBean, position: Int) {
                when(view.id){
                    R.id.btn_see_evaluation -> EvaluationActivity.openActivity(this@HasFinishActivity,t.id?:"")
                }
            }

        })
        mAdapter?.setOnItemClickListener(object:AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Looks up the order by the clicked position in the adapter's backing list; a null
                // id is passed on as an empty string.
                DetailActivity.openActivity(this@HasFinishActivity,mAdapter!!.mList[position].id?:"")
            }

        })
    }

    override fun replaceList(list: List<WorkOrderBean>) {
        mAdapter?.replaceList(list)
    }

    override fun addListAtEnd(list: List<WorkOrderBean>) {
        mAdapter?.addListAtEnd(list)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_work_order_list
    }

    override fun getTitleRes(): Int {
        return R.string.title_work_order_has_finish
    }
}
