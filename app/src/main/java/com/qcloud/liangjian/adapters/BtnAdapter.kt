/*
 * Binds BtnBean items to button rows. The name becomes the text, enable sets the enabled state,
 * and bgType chooses the background and text colour. A click is reported through onHolderClick
 * with the view, the item and the position.
 */
package com.qcloud.liangjian.adapters

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.BtnBean
import com.qcloud.qclib.adapter.recyclerview.BaseViewHolder
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter

class BtnAdapter(context: Context) : CommonRecyclerAdapter<BtnBean>(context) {
    override fun getViewId(): Int {
        return R.layout.item_of_btn
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val tvBtn = holder.get<AppCompatTextView>(R.id.tv_function)
        val item = mList[position]
        tvBtn.text = item.name
        tvBtn.isEnabled = item.enable
        // Types 1 and 2 give the same gray frame with black text, and type 3 gives the gray frame
        // with colorAccent text. Any other value clears the background with resource 0 and leaves
        // the text colour as it already was on the view.
        when (item.bgType) {
            1 -> {
                tvBtn.setBackgroundResource(R.drawable.btn_frame_gray_radius_selector)
                tvBtn.setTextColor(ContextCompat.getColor(mContext, R.color.black))
            }
            2 -> {
                tvBtn.setBackgroundResource(R.drawable.btn_frame_gray_radius_selector)
                tvBtn.setTextColor(ContextCompat.getColor(mContext, R.color.black))
            }
            3 -> {
                tvBtn.setBackgroundResource(R.drawable.btn_frame_gray_radius_selector)
                tvBtn.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent))
            }
            else -> {
                tvBtn.setBackgroundResource(0)
            }
        }
        // The listener is attached whatever enable says. Android does not deliver touch clicks to
        // a disabled view.
        tvBtn.setOnClickListener {
            if (onHolderClick != null) onHolderClick!!.onHolderClick(it, item, position)
        }
    }

}
