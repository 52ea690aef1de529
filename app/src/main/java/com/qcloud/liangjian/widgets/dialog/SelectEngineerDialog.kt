/*
 * Lists engineers supplied through replaceEngineer. After dismissing, it reports the chosen
 * engineer's id to onEngineerSelectListener. Cancel also passes the tapped view to
 * onDialogBtnClickListener after dismissing.
 */
package com.qcloud.liangjian.widgets.dialog

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.SelectEngineerAdapter
import com.qcloud.liangjian.beans.EngineerBean
import com.qcloud.qclib.base.CommonDialog

import kotlinx.android.synthetic.main.dialog_select_engineer.*

class SelectEngineerDialog(context: Context): CommonDialog(context) {
    private var mAdapter: SelectEngineerAdapter? = null

    var onEngineerSelectListener: OnEngineerSelectListener? = null

    override fun getViewId(): Int {
        return R.layout.dialog_select_engineer
    }

    override fun initDialog() {
        btn_cancel.setOnClickListener {
            dismiss()
            onDialogBtnClickListener?.onBtnClick(it)
        }

        mAdapter = SelectEngineerAdapter(mContext)
        list_engineer.layoutManager = LinearLayoutManager(mContext)
        list_engineer.adapter = mAdapter

        mAdapter?.setOnItemClickListener { _, _, position, _ ->
            val bean: EngineerBean = mAdapter!!.mList[position]
            dismiss()

            // A null id is reported as an empty string, so onSelect always gets a non-null value.
            onEngineerSelectListener?.onSelect(bean.id ?: "")
        }
    }

    fun replaceEngineer(list: List<EngineerBean>) {
        // Because of the safe call, this does nothing if the adapter has not yet been created by
        // initDialog.
        mAdapter?.replaceList(list)
    }

    interface OnEngineerSelectListener {
        fun onSelect(engineerId: String)
    }
}
