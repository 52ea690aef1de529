/*
 * Lets the user pick a repair type from a string list the caller supplies later. The dialog starts
 * in the loading state, and the caller answers with replaceList or loadError. Retry goes back to
 * loading and asks OnRepairTypeListener.onLoad to fetch again. A tapped item dismisses the dialog
 * and reports its text.
 */
package com.qcloud.liangjian.widgets.dialog

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.StringAdapter
import com.qcloud.qclib.base.CommonDialog

import kotlinx.android.synthetic.main.dialog_repair_type.*

class RepairTypeDialog(context: Context): CommonDialog(context) {
    private var mAdapter: StringAdapter? = null

    var onRepairTypeListener: OnRepairTypeListener? = null

    override fun getViewId(): Int {
        return R.layout.dialog_repair_type
    }

    override fun initDialog() {
        initView()
        btn_cancel.setOnClickListener {
            dismiss()
        }
    }

    private fun initView() {
        mAdapter = StringAdapter(mContext)
        list_data.layoutManager = LinearLayoutManager(mContext)
        list_data.adapter = mAdapter

        mAdapter?.setOnItemClickListener { _, _, position, _ ->
            dismiss()
            // The text is looked up in the adapter's list by the clicked position. The safe calls
            // pass null to onItemClick if the adapter or its list is missing.
            onRepairTypeListener?.onItemClick(mAdapter?.mList?.get(position))
        }

        layout_empty.setRetryListener {
            layout_empty.showLoading()
            onRepairTypeListener?.onLoad()
        }
        layout_empty.showLoading()
    }

    fun replaceList(list: List<String>) {
        // An empty list shows the empty state without calling the adapter, so items from an
        // earlier call stay in the adapter behind it.
        if(list.isNotEmpty()){
            layout_empty?.showContent()
            mAdapter?.replaceList(list)
        }else{
            layout_empty?.setEmptyText("暂无内容可选")
            layout_empty?.showEmpty()
        }
    }

    fun loadError(errMsg: String) {
        // The message is set before showError, so the error state appears with the caller's text.
        layout_empty?.setErrorText(errMsg)
        layout_empty?.showError()
    }

    interface OnRepairTypeListener {
        fun onLoad()

        fun onItemClick(value: String?)
    }
}
