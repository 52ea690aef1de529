/*
 * Binds OrderBean rows for one order tab. Which action buttons appear is fixed for the whole
 * adapter by the status passed to its constructor, not read from each bean. Each row shows the
 * creation time, status name, total and a freight line chosen from the bean's own status, and it
 * hands the bean's items to ProductListView. Every button click and product-area click goes to
 * onHolderClick with the view, bean and position, so the receiver tells actions apart by the view
 * it gets.
 */
package com.qcloud.liangjian.adapters

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.OrderBean
import com.qcloud.liangjian.widgets.customview.ProductListView
import com.qcloud.qclib.adapter.recyclerview.BaseViewHolder
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter
import com.qcloud.qclib.base.BaseLinearLayout

/**
 * status selects the button set in onBindViewHolder and applies to every row.
 */
class OrderAdapter(context: Context,private val status:Int) : CommonRecyclerAdapter<OrderBean>(context) {
    override fun getViewId(): Int = R.layout.item_of_order

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val layoutProduct: ProductListView = holder[R.id.layout_product]
        val btnCancel:AppCompatTextView = holder[R.id.btn_cancel]
        val btnContactCustomer:AppCompatTextView = holder[R.id.btn_contact_customer]
        val btnToPay:AppCompatTextView = holder[R.id.btn_to_pay]
        val btnSeeLogistics:AppCompatTextView = holder[R.id.btn_see_logistics]
        val btnConfirmReceive: AppCompatTextView = holder[R.id.btn_confirm_receive]
        // For example, status 0 shows cancel and contact, and status 1 adds pay. Status 2 shows
        // only contact, and status 3 shows contact, logistics and confirm-receive. Any other value
        // shows only contact. Each branch sets all five buttons so a recycled row keeps nothing
        // from its last bind.
        when(status){
            0->{
                btnCancel.visibility = View.VISIBLE
                btnContactCustomer.visibility = View.VISIBLE
                btnToPay.visibility = View.GONE
                btnSeeLogistics.visibility = View.GONE
                btnConfirmReceive.visibility = View.GONE
            }

            1->{
                btnCancel.visibility = View.VISIBLE
                btnContactCustomer.visibility = View.VISIBLE
                btnToPay.visibility = View.VISIBLE
                btnSeeLogistics.visibility = View.GONE
                btnConfirmReceive.visibility = View.GONE
            }

            2->{
                btnCancel.visibility = View.GONE
                btnContactCustomer.visibility = View.VISIBLE
                btnToPay.visibility = View.GONE
                btnSeeLogistics.visibility = View.GONE
                btnConfirmReceive.visibility = View.GONE
            }

            3->{
                btnCancel.visibility = View.GONE
                btnContactCustomer.visibility = View.VISIBLE
                btnToPay.visibility = View.GONE
                btnSeeLogistics.visibility = View.VISIBLE
                btnConfirmReceive.visibility = View.VISIBLE
            }

            else->{
                btnCancel.visibility = View.GONE
                btnContactCustomer.visibility = View.VISIBLE
                btnToPay.visibility = View.GONE
                btnSeeLogistics.visibility = View.GONE
                btnConfirmReceive.visibility = View.GONE
            }
        }
        val bean = mList[position]

        holder.setText(R.id.tv_order_time,bean.createTime)
                .setText(R.id.tv_order_status,bean.statusName)
                .setText(R.id.tv_order_total_money,mContext.getString(R.string.money_str,bean.totalPrice))

        // A bean status of 0 shows the no-freight text. Any other status formats expressFee into
        // the freight-included text.
        if (bean.status == 0) {
            holder.setText(R.id.tv_freight, mContext.getString(R.string.tag_no_freight))
        } else{
            holder.setText(R.id.tv_freight, mContext.getString(R.string.text_include_freight,bean.expressFee))
        }

        // The product list is replaced on every bind, so a recycled row shows only this order's
        // items.
        layoutProduct.replaceList(bean.item)

        // Listeners are set again on each bind, which replaces the ones captured for the row's
        // previous bean and position.
        btnCancel.setOnClickListener {
            onHolderClick?.onHolderClick(it,bean,position)
        }

        btnContactCustomer.setOnClickListener {
            onHolderClick?.onHolderClick(it,bean,position)
        }

        btnToPay.setOnClickListener {
            onHolderClick?.onHolderClick(it,bean,position)
        }

        btnSeeLogistics.setOnClickListener {
            onHolderClick?.onHolderClick(it,bean,position)
        }
        btnConfirmReceive.setOnClickListener {
            onHolderClick?.onHolderClick(it,bean,position)
        }

        layoutProduct.setOnViewClickListener(object : BaseLinearLayout.OnViewClickListener{
            override fun onViewClick(view: View) {
                // layoutProduct is passed as the view instead of the clicked inner view, so the
                // receiver can tell product-area taps apart from button taps.
                onHolderClick?.onHolderClick(layoutProduct, mList[position], position)
            }

        })
    }
}
