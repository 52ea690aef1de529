/*
 * Shows upkeep plans as a list inside a dialog and hands the tapped plan back to the caller.
 * initDialog builds the list adapter and wires the cancel button, replaceList then fills the
 * adapter, and a tap closes the dialog before passing the chosen bean to onUpkeepPlanListener.
 */
package com.qcloud.liangjian.widgets.dialog

import android.content.Context
import android.view.View
import android.widget.AdapterView

import androidx.recyclerview.widget.LinearLayoutManager

import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.UpkeepPlanAdapter
import com.qcloud.liangjian.beans.UpkeepPlanBean
import com.qcloud.qclib.base.CommonDialog

import kotlinx.android.synthetic.main.dialog_upkeep_plan.*

class UpkeepPlanDialog(context: Context) : CommonDialog(context) {

    // Stays null until initView runs, so replaceList calls made before that are dropped by the
    // safe call.
    private var mAdapter: UpkeepPlanAdapter? = null// 适配器

    var onUpkeepPlanListener: OnUpkeepPlanListener? = null


    /**
     * 初始化dialog
     */
    override fun initDialog() {
        initView()
        btn_cancel.setOnClickListener {
            dismiss()
        }
    }

    /**
     * 初始化View
     */
    private fun initView() {
        mAdapter = UpkeepPlanAdapter(mContext)
        list_data.layoutManager = LinearLayoutManager(mContext)
        list_data.adapter = mAdapter
        mAdapter?.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The dialog closes before the listener is told; the listener receives null when
                // the adapter has no list.
                dismiss()
                onUpkeepPlanListener?.onItemClick(mAdapter?.getMList()?.get(position))
            }
        })
    }

    /**
     * 获取布局ID
     */
    override fun getViewId(): Int {
        return R.layout.dialog_upkeep_plan
    }

    /**
     * 替换数据
     */
    fun replaceList(list: List<UpkeepPlanBean>) {
        mAdapter?.replaceList(list)
    }

    /**
     * 保养方案选择监听
     */
    interface OnUpkeepPlanListener {
        fun onItemClick(value: UpkeepPlanBean?)
    }
}
