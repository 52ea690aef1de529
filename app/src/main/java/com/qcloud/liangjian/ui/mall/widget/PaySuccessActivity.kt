/*
 * Shows the screen that follows a successful payment and sends the user on from there.
 * openActivity puts the order id and an origin flag into the Intent. initViewAndData reads them
 * back before initView runs, so the button label and both click handlers see the passed values.
 * Each button opens another screen and then finishes this one.
 */
package com.qcloud.liangjian.ui.mall.widget

import android.content.Context
import android.content.Intent

import androidx.appcompat.widget.AppCompatTextView

import com.qcloud.liangjian.R
import com.qcloud.liangjian.base.BaseActivity
import com.qcloud.liangjian.ui.main.widget.MainActivity
import com.qcloud.liangjian.ui.mall.viewmodel.impl.PaySuccessVMImpl

class PaySuccessActivity : BaseActivity<PaySuccessVMImpl>() {
    private var from = 0
    private var orderId: String = ""

    override fun initViewModel(): Class<PaySuccessVMImpl> = PaySuccessVMImpl::class.java

    override fun getLayoutId(): Int {
        return R.layout.activity_pay_success
    }

    companion object {
        fun openActivity(context: Context, orderId: String, from: Int) {
            val bundle = Intent(context, PaySuccessActivity::class.java)
            bundle.putExtra("ORDER_ID", orderId)
            bundle.putExtra("FROM", from)
            context.startActivity(bundle)
        }
    }

    override fun initViewAndData() {
        // If the FROM extra is missing, the current value (0) is kept, so the screen takes the
        // order-detail branch.
        from = intent?.getIntExtra("FROM", from) ?: from
        orderId = intent?.getStringExtra("ORDER_ID") ?: ""
        initView()
    }

    private fun initView() {
        // Only a flag of exactly 1 changes the label. Any other value, including the default 0,
        // shows the order-detail label.
        if (from == 1) {
            findViewById<AppCompatTextView>(R.id.btn_return).setText(R.string.btn_return_work_order)
        } else {
            findViewById<AppCompatTextView>(R.id.btn_return).setText(R.string.btn_order_detail)
        }
        this.findViewById<AppCompatTextView>(R.id.btn_again_buy).setOnClickListener {
            // Opens MainActivity with argument 1 regardless of the origin flag.
            MainActivity.openActivity(this, 1)
            finish()
        }

        this.findViewById<AppCompatTextView>(R.id.btn_return).setOnClickListener {
            // The same flag check as the label keeps the button's target in step with its text: 1
            // returns to MainActivity with argument 0, and anything else opens the detail for
            // orderId.
            if (from == 1) {
                MainActivity.openActivity(this, 0)
            } else {
                OrderDetailActivity.openActivity(this, orderId)
            }
            finish()
        }
    }

}
