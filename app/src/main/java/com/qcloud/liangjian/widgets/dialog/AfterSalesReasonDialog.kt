/*
 * A dialog listing after-sales reasons that opens in a loading state and waits for the caller to
 * supply data through replaceList or loadError. The caller drives loading: retry on the empty
 * layout calls onLoad, and a chosen reason goes back through onItemClick.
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
 * 售后原因选择对话框
 */
class AfterSalesReasonDialog(context: Context) : CommonDialog(context) {

    private var mAdapter: StringAdapter? = null
    var onAfterSalesListener: OnAfterSalesListener? = null

    override fun getViewId() = R.layout.dialog_after_sales_reason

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
        // The dialog is dismissed before the callback runs; the value passed is null if the
        // adapter or its list is null.
        mAdapter?.setOnItemClickListener(AdapterView.OnItemClickListener { _, _, position, _ ->
            dismiss()
            onAfterSalesListener?.onItemClick(mAdapter?.mList?.get(position))
        })
        // Retry puts the layout back into loading before asking the listener to reload, so a later
        // replaceList or loadError replaces that state.
        findViewById<EmptyLayout>(R.id.layout_empty).setRetryListener(View.OnClickListener {
            findViewById<EmptyLayout>(R.id.layout_empty).showLoading()
            onAfterSalesListener?.onLoad()
        })
        findViewById<EmptyLayout>(R.id.layout_empty).showLoading()

    }

    fun replaceList(list: List<String>) {
        // An empty list shows the empty state and leaves the adapter's earlier items in place.
        if (!list.isNullOrEmpty()) {
            findViewById<EmptyLayout>(R.id.layout_empty)?.showContent()
            mAdapter?.replaceList(list)
        } else {
            findViewById<EmptyLayout>(R.id.layout_empty)?.setEmptyText("暂无内容可选")
            findViewById<EmptyLayout>(R.id.layout_empty)?.showEmpty()
        }
    }

    fun loadError(errMsg: String) {
        // Shows errMsg in the error state; from there, retry triggers onLoad again.
        findViewById<EmptyLayout>(R.id.layout_empty)?.setErrorText(errMsg)
        findViewById<EmptyLayout>(R.id.layout_empty)?.showError()
    }

    interface OnAfterSalesListener {
        fun onItemClick(value: String?)
        fun onLoad()
    }
}
