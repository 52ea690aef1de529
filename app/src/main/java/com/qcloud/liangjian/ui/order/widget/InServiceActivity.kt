/*
 * Shows a pull-to-refresh list of work orders with the view model status set to 7, and reloads it
 * every time the screen returns to the foreground. loadData forwards to OrderListVMImpl, whose
 * listValue and errorValue LiveData feed the base's loadSuccess and loadError. The base then fills
 * InServiceAdapter through replaceList or addListAtEnd. A row tap opens DetailActivity, and the
 * three buttons on a row lead to the finish, device-check or device-recovery screens, with the
 * finish screen chosen by the order's type.
 */
package com.qcloud.liangjian.ui.order.widget

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.InServiceAdapter
import com.qcloud.liangjian.base.BasePullActivity
import com.qcloud.liangjian.beans.WorkOrderBean
import com.qcloud.liangjian.ui.device.widget.CheckDeviceActivity
import com.qcloud.liangjian.ui.device.widget.FinishCheckActivity
import com.qcloud.liangjian.ui.device.widget.FinishRecoveryActivity
import com.qcloud.liangjian.ui.device.widget.RecoveryDeviceActivity
import com.qcloud.liangjian.ui.order.viewmodel.impl.OrderListVMImpl
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter

/**
 * 描述：服务中的工单
 */
class InServiceActivity : BasePullActivity<OrderListVMImpl, WorkOrderBean>() {

    companion object{
        /**
         * 打开页面
         */
        fun openActivity(context: Context){
            context.startActivity(Intent(context,InServiceActivity::class.java))
        }
    }

    private var mAdapter:InServiceAdapter?=null

    override fun initViewModel(): Class<OrderListVMImpl> {
        return OrderListVMImpl::class.java
    }

    override fun initViewAndData() {
        super.initViewAndData()
        // Only the status is set here; unlike the finished list, the first load is started in
        // onResume rather than in this method.
        mViewModel?.status = 7
        initView()
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs after the finish, check or recovery screens close, so the list is
        // reloaded to show any change made there.
        mPullRefresh?.autoRefresh()
    }

    override fun loadData(isPush:Boolean) {
        mViewModel?.loadData(isPush)
    }

    override fun bindData() {
        super.bindData()
        mViewModel?.listValue?.observe(this,Observer{bean->
            loadSuccess(bean)
        })
        mViewModel?.errorValue?.observe(this,Observer{bean->
            loadError(bean.message,bean.isHandle)
        })
    }

    private fun initView(){
        mAdapter=InServiceAdapter(this)
        initPullView(true,LinearLayoutManager(this),mAdapter!!)
        mAdapter?.setOnHolderClick(object :CommonRecyclerAdapter.OnHolderClickListener<WorkOrderBean>{
            override fun onHolderClick(view: View, t: WorkOrderBean, position: Int) {
                when(view.id){
                    // Each button id maps to one helper; clicks on any other view in the row are
                    // ignored.
                    R.id.btn_service_finish -> toFinish(t)
                    R.id.btn_check_device -> toCheck(t)
                    R.id.btn_recovery_device -> toRecovery(t)
                }
            }

        })
        mAdapter?.setOnItemClickListener(object:AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The position indexes straight into the adapter's list, so it must match the
                // adapter's row order.
                DetailActivity.openActivity(this@InServiceActivity,mAdapter!!.mList[position].id?:"")
            }

        })
    }

    private fun toFinish(t:WorkOrderBean){
        // Example: type 3 opens FinishCheckActivity and type 4 opens FinishRecoveryActivity, both
        // with upkeepType; every other type goes to FinishServerActivity with productName and
        // serviceType.
        when(t.type){
            3 -> FinishCheckActivity.openActivity(this,t.id?:"",t.upkeepType)
            4 -> FinishRecoveryActivity.openActivity(this,t.id?:"",t.upkeepType)
            else -> FinishServerActivity.openActivity(this,t.id?:"",t.productName?:"",t.serviceType)
        }
    }

    private fun toCheck(t:WorkOrderBean){
        CheckDeviceActivity.openActivity(this,t.id?:"")
    }

    private fun toRecovery(t:WorkOrderBean){
        RecoveryDeviceActivity.openActivity(this,t.id?:"")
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
        return R.string.title_work_order_in_server
    }
}
