/*
 * Binds after-sales records into list items showing the time, status and product list, with
 * buttons chosen by status. Status 0 shows a cancel button, status 4 shows a delete button, and
 * any other status hides both. The contact button and the product list always forward clicks to
 * the shared onHolderClick listener.
 */
package com.qcloud.liangjian.adapters

import android.content.Context
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.AfterSalesBean
import com.qcloud.liangjian.widgets.customview.ProductListView
import com.qcloud.qclib.adapter.recyclerview.BaseViewHolder
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter
import com.qcloud.qclib.base.BaseLinearLayout

class AfterSalesAdapter(context: Context) : CommonRecyclerAdapter<AfterSalesBean>(context) {
    override fun getViewId(): Int {
        return R.layout.item_of_after_sales
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val layoutProduct: ProductListView = holder.get(R.id.layout_product)
        val btnCancel: AppCompatTextView = holder.get(R.id.btn_cancel)
        val btnDelete: AppCompatTextView = holder.get(R.id.btn_delete)
        val btnContactCustomer: AppCompatTextView = holder.get(R.id.btn_contact_customer)
        val bean: AfterSalesBean = mList[position]
        holder.setText(
            R.id.tv_time, bean.createTime
        )
            .setText(R.id.tv_status, bean.statusName)
        // showNumber(false) is called after the list is replaced, so it applies to the products
        // just set.
        layoutProduct.replaceList(bean.items)
        layoutProduct.showNumber(false)
        // The cancel listener is only attached when the button is visible; a recycled holder that
        // hides it keeps an old listener, but a GONE view takes no clicks.
        if (bean.status == 0) {
            btnCancel.visibility = View.VISIBLE
            btnCancel.setOnClickListener {
                onHolderClick?.onHolderClick(
                    it,
                    bean,
                    position
                )
            }
        } else {
            btnCancel.visibility = View.GONE
        }
        if (bean.status == 4) {
            btnDelete.visibility = View.VISIBLE
            btnDelete.setOnClickListener {
                onHolderClick?.onHolderClick(
                    it,
                    bean,
                    position
                )
            }
        } else {
            btnDelete.visibility = View.GONE
        }

        btnContactCustomer.setOnClickListener {
            onHolderClick?.onHolderClick(
                it,
                bean,
                position
            )
        }
        // This reports layoutProduct as the clicked view, not the child that was tapped, and reads
        // mList[position] when the click happens rather than using the bean captured at bind time.
        layoutProduct.setOnViewClickListener(object : BaseLinearLayout.OnViewClickListener {
            override fun onViewClick(view: View) {
                onHolderClick?.onHolderClick(
                    layoutProduct,
                    mList[position],
                    position
                )
            }

        })
    }
}
