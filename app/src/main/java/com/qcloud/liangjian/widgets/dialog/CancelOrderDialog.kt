/*
 * A dialog for choosing a reason to cancel an order, filled from a string list that the caller
 * loads. It starts in loading, then shows content, empty or error as the caller reports results.
 * Retry and item selection are passed back through OnCancelOrderListener.
 */
package com.qcloud.liangjian.widgets.dialog

import android.content.Context
import android.view.View
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.StringAdapter
import com.qcloud.qclib.base.CommonDialog
import com.qcloud.qclib.widget.customview.EmptyLayout

/**
 * 取消订单对话框
 */
class CancelOrderDialog(context: Context) : CommonDialog(context) {

    private var mAdapter: StringAdapter? = null
    var onCancelOrderListener: OnCancelOrderListener? = null

    override fun getViewId() = R.layout.dialog_cancel_order

    override fun initDialog() {
        initView()
        findViewById<AppCompatTextView>(R.id.btn_cancel).setOnClickListener { dismiss() }
    }

    private fun initView() {
        mAdapter = StringAdapter(mContext)
        findViewById<RecyclerView>(R.id.list_data).apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = mAdapter
        }
        // Dismisses first, then reports the tapped string by its position; the value is null if
        // the adapter or its list is missing.
        mAdapter?.setOnItemClickListener(AdapterView.OnItemClickListener { _, _, position, _ ->
            dismiss()
            onCancelOrderListener?.onItemClick(mAdapter?.mList?.get(position))
        })
        // Each retry resets the layout to loading and calls onLoad; the caller ends that state
        // with replaceList or loadError.
        findViewById<EmptyLayout>(R.id.layout_empty).setRetryListener(View.OnClickListener {
            findViewById<EmptyLayout>(R.id.layout_empty).showLoading()
            onCancelOrderListener?.onLoad()
        })
        // This is the starting state, shown before any data arrives.
        findViewById<EmptyLayout>(R.id.layout_empty).showLoading()
    }

    fun replaceList(list: List<String>) {
        // With an empty list, the adapter keeps whatever it held before and only the empty message
        // is shown.
        if (!list.isNullOrEmpty()) {
            findViewById<EmptyLayout>(R.id.layout_empty)?.showContent()
            mAdapter?.replaceList(list)
        } else {
            findViewById<EmptyLayout>(R.id.layout_empty)?.setEmptyText("暂无内容可选")
            findViewById<EmptyLayout>(R.id.layout_empty)?.showEmpty()
        }
    }

    fun loadError(errMsg: String) {
        findViewById<EmptyLayout>(R.id.layout_empty)?.setErrorText(errMsg)
        findViewById<EmptyLayout>(R.id.layout_empty)?.showError()
    }

    interface OnCancelOrderListener {
        fun onItemClick(value: String?)
        fun onLoad()
    }
}
