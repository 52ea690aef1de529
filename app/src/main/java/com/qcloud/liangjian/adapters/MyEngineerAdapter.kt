/*
 * Binds each EngineerBean to an engineer row: the user's own entry gets a fixed label, other
 * entries show name and mobile, and the divider is hidden on the last row. Beans flagged isLogout
 * show a status text instead of the switch icon, and taps on the switch go to onHolderClick with
 * the bean and position.
 */
package com.qcloud.liangjian.adapters

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.EngineerBean
import com.qcloud.qclib.adapter.recyclerview.BaseViewHolder
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter

class MyEngineerAdapter(context: Context) : CommonRecyclerAdapter<EngineerBean>(context) {
    override fun getViewId(): Int = R.layout.item_of_my_engineer

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val ivSwitch: AppCompatImageView = holder[R.id.iv_switch]
        val tvStatus: AppCompatTextView = holder[R.id.tv_order_status]
        val bean = mList[position]
        holder.setText(R.id.tv_engineer_name,if(bean.isEngineer) "我自己" else "${bean.name}(${bean.mobile})")
                .setVisible(R.id.line,position != itemCount - 1)
        // Both branches set both views' visibility because holders are recycled and would
        // otherwise keep the previous row's state.
        if (bean.isLogout){
            tvStatus.visibility = View.VISIBLE
            ivSwitch.visibility = View.GONE
            tvStatus.text = "已注销"
        }else{
            tvStatus.visibility = View.GONE
            ivSwitch.visibility = View.VISIBLE
            // The bean's status becomes the drawable level, so the icon's level-list resource
            // decides which image each status shows.
            ivSwitch.setImageLevel(bean.status)
        }

        ivSwitch.setOnClickListener {
            onHolderClick?.onHolderClick(it,bean,position)
        }
    }
}
