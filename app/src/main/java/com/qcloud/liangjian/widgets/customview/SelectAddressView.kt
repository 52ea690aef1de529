/*
 * Shows a delivery address card that switches between the bound address and an add-address prompt.
 * bindAddress stores the address in mAddress and picks which of the two layouts is visible. The
 * navigation button reads mAddress at tap time to open NavigationActivity. The change-address,
 * add-address and call buttons are not handled here but forwarded to the inherited
 * onViewClickListener, so the host tells them apart by view id. The show methods only change the
 * visibility of single buttons and can be called in any order.
 */
package com.qcloud.liangjian.widgets.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.AddressBean
import com.qcloud.liangjian.ui.order.widget.NavigationActivity
import com.qcloud.qclib.base.BaseLinearLayout

/**
 * Document：地址选择
 */
class SelectAddressView @JvmOverloads
constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseLinearLayout(context, attrs, defStyleAttr) {


    override fun getViewId(): Int {
        return R.layout.layout_select_address
    }

    // Holds the last value given to bindAddress; it is null until then, or after binding null.
    private var mAddress: AddressBean? = null

    override fun initViewAndData() {
        // These three buttons share one path: the clicked view is passed on so the host can act on
        // its id.
        findViewById<AppCompatImageView>(R.id.iv_change_address).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onViewClickListener?.onViewClick(v!!)
            }
        })
        findViewById<AppCompatTextView>(R.id.btn_add_address).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onViewClickListener?.onViewClick(v!!)
            }

        })
        findViewById<AppCompatTextView>(R.id.btn_call).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onViewClickListener?.onViewClick(v!!)
            }

        })
        findViewById<AppCompatTextView>(R.id.btn_navigation).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //跳转导航
                NavigationActivity.openActivity(mContext, mAddress?.city?: "", mAddress?.fullAddress?: "")
            }

        })
    }

    /**
     * 是否显示拨打电话
     */
    fun showCall(isShow: Boolean) {
        if (isShow) {
            findViewById<AppCompatTextView>(R.id.btn_call).visibility = View.VISIBLE
        } else {
            findViewById<AppCompatTextView>(R.id.btn_call).visibility = View.GONE
        }
    }

    /**
     * 是否显示导航
     */
    fun showNavigation(isShow: Boolean) {
        if (isShow) {
            findViewById<AppCompatTextView>(R.id.btn_navigation).visibility = View.VISIBLE
        } else {
            findViewById<AppCompatTextView>(R.id.btn_navigation).visibility = View.GONE
        }
    }

    /**
     * 是否显示右边按钮
     */
    fun showRight(isShow: Boolean) {
        // The change icon and view_empty take turns, so exactly one of them is visible after each
        // call.
        if (isShow) {
            findViewById<AppCompatImageView>(R.id.iv_change_address).visibility = View.VISIBLE
            findViewById<View>(R.id.view_empty).visibility = View.GONE
        } else {
            findViewById<AppCompatImageView>(R.id.iv_change_address).visibility = View.GONE
            findViewById<View>(R.id.view_empty).visibility = View.VISIBLE
        }
    }

    // A non-null address fills the name and full-address texts and hides the add-address prompt.
    // Null hides the address block and shows the prompt instead, leaving the old text in the
    // hidden views.
    fun bindAddress(address: AddressBean?) {
        mAddress = address
        if (address != null) {
            findViewById<LinearLayout>(R.id.layout_order_address).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layout_add_address).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.tv_client_name).text = address.userName
            findViewById<AppCompatTextView>(R.id.tv_client_address).text = address.fullAddress
        } else {
            //显示添加地址
            findViewById<LinearLayout>(R.id.layout_order_address).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_add_address).visibility = View.VISIBLE
        }
    }
}
