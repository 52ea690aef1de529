/*
 * Shows device entries in a list whose height toggles between a short collapsed strip and its full
 * content; the toggle control appears only when there is more than one entry. Taps on an entry's
 * edit button are forwarded to onEditDeviceClickListener. relayoutList flips isOpen and updates
 * the list height, icon and label together, while replaceList sets the data and the toggle's
 * visibility.
 */
package com.qcloud.liangjian.widgets.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.DeviceAdapter
import com.qcloud.liangjian.beans.DeviceBean
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter
import com.qcloud.qclib.base.BaseLinearLayout
import com.qcloud.qclib.widget.layoutmanager.FullyLinearLayoutManager

import kotlinx.android.synthetic.main.layout_device_list.view.*

class DeviceListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    BaseLinearLayout(context, attrs, defStyleAttr) {
    private var mAdapter: DeviceAdapter? = null

    override fun getViewId(): Int {
        return R.layout.layout_device_list
    }

    var onEditDeviceClickListener: OnEditDeviceClickListener? = null

    override fun initViewAndData() {
        mAdapter = DeviceAdapter(mContext)
        list_device.layoutManager = FullyLinearLayoutManager(mContext)
        list_device.adapter = mAdapter
        // Only clicks whose view id is btn_edit are forwarded; other holder clicks are ignored,
        // and nothing happens while no listener is set.
        mAdapter?.setOnHolderClick(object : CommonRecyclerAdapter.OnHolderClickListener<DeviceBean> {
            override fun onHolderClick(view: View, t: DeviceBean, position: Int) {
                when (view.id) {
                    R.id.btn_edit -> {
                        onEditDeviceClickListener?.onEditClick(t)
                    }

                }
            }

        })

        btn_open_all.setOnClickListener {
            relayoutList()
        }
    }

    // Starts false, so the first tap expands the list to wrap_content, and the next tap collapses
    // it to the margin_20 dimension.
    private var isOpen: Boolean = false
    private fun relayoutList() {
        val params = list_device.layoutParams as LinearLayout.LayoutParams
        params.width = LinearLayout.LayoutParams.MATCH_PARENT
        if (isOpen) {
            isOpen = false
            params.height = resources.getDimensionPixelOffset(R.dimen.margin_20)
            iv_open_all.setImageResource(R.mipmap.icon_down)
            btn_open_all.setText(R.string.btn_get_more)

        } else {
            isOpen = true
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT
            iv_open_all.setImageResource(R.mipmap.icon_up)
            btn_open_all.setText(R.string.btn_close_more)
        }
        list_device.layoutParams = params
    }

    fun replaceList(list: List<DeviceBean>?) {
        mAdapter?.replaceList(list)
        // Example: two entries show the toggle. Zero entries, one entry or a null list hide it and
        // force wrap_content, so a single entry is never cut off by the collapsed height.
        if ((list?.size ?: 0) > 1) {
            layout_open_all.visibility = View.VISIBLE
            btn_open_all.isClickable = true
        } else {
            layout_open_all.visibility = View.GONE
            btn_open_all.isClickable = false
            val params = list_device.layoutParams as LinearLayout.LayoutParams
            params.width = LinearLayout.LayoutParams.MATCH_PARENT
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT
            list_device.layoutParams = params
        }
    }

    interface OnEditDeviceClickListener {
        fun onEditClick(bean: DeviceBean)
    }
}
