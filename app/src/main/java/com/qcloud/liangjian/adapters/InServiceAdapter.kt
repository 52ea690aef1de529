/*
 * Binds each in-service WorkOrderBean to item_of_work_order_in_service and decides which one of
 * three action buttons the row shows. For order type 3 or 4, the check or recovery button appears
 * until equipmentCheck is true; every other case shows the finish button. Whichever button is
 * visible takes its enabled state from finishAble. It sends clicks with the bean and position to
 * onHolderClick, so the listener tells the actions apart by the clicked view.
 */
package com.qcloud.liangjian.adapters

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.WorkOrderBean
import com.qcloud.qclib.adapter.recyclerview.BaseViewHolder
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter

/**
 * 服务中adapter
 */
class InServiceAdapter(context: Context) : CommonRecyclerAdapter<WorkOrderBean>(context) {
    override fun getViewId() = R.layout.item_of_work_order_in_service

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // All three buttons are fetched up front because every branch sets the visibility of each
        // one. A bound holder can later show another order, so a visibility left unset could carry
        // over from a previous row.
        val btnFinish = holder.get<AppCompatTextView>(R.id.btn_service_finish)
        val btncheck = holder.get<AppCompatTextView>(R.id.btn_check_device)
        val btnRecovery = holder.get<AppCompatTextView>(R.id.btn_recovery_device)
        val bean = mList[position]
        holder.setText(R.id.tv_order_number, bean.addressSimple)
            .setText(R.id.tv_type, bean.upkeepTypeName)
            .setText(R.id.tv_product_name, bean.productName)
            .setText(R.id.tv_full_address, bean.addressAll)
            .setText(R.id.tv_estimated_time, bean.bookTime)
            .setText(R.id.tv_engineer_name, bean.engineerName + "\t\t" + bean.engineerMobile)
            .setImageLevel(R.id.iv_type, bean.type)
        // For type 3, equipmentCheck false shows only btn_check_device; once it is true, only
        // btn_service_finish shows.
        if (bean.type == 3) {
            if (bean.equipmentCheck) {
//                设备检测
                btncheck.visibility=View.GONE
                btnRecovery.visibility=View.GONE
                btnFinish.visibility=View.VISIBLE
                btnFinish.isEnabled = bean.finishAble
                btnFinish.setOnClickListener { v -> onHolderClick?.onHolderClick(v, bean, position) }
            } else {
                btncheck.visibility=View.VISIBLE
                btnRecovery.visibility=View.GONE
                btnFinish.visibility=View.GONE
                btncheck.isEnabled = bean.finishAble
                btncheck.setOnClickListener { v -> onHolderClick?.onHolderClick(v, bean, position) }
            }
        } else if (bean.type == 4) {
            // Type 4 follows the same rule, but btn_recovery_device takes the place of the check
            // button.
            if (bean.equipmentCheck) {
                //                设备检测
                btncheck.visibility=View.GONE
                btnRecovery.visibility=View.GONE
                btnFinish.visibility=View.VISIBLE
                btnFinish.isEnabled = bean.finishAble
                btnFinish.setOnClickListener { v -> onHolderClick?.onHolderClick(v, bean, position) }
            } else {
                btncheck.visibility=View.GONE
                btnRecovery.visibility=View.VISIBLE
                btnFinish.visibility=View.GONE
                btnRecovery.isEnabled = bean.finishAble
                btnRecovery.setOnClickListener { v -> onHolderClick?.onHolderClick(v, bean, position) }
            }
        } else {
            // Any other type, such as 1 or 2, skips the equipment step and always shows the finish
            // button.
            btncheck.visibility=View.GONE
            btnRecovery.visibility=View.GONE
            btnFinish.visibility=View.VISIBLE
            btnFinish.isEnabled = bean.finishAble
            btnFinish.setOnClickListener { v -> onHolderClick?.onHolderClick(v, bean, position) }
        }
    }
}
