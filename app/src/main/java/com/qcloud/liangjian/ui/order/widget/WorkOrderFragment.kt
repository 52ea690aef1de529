/*
 * Shows the work-order dashboard: it loads order counts through WorkOrderVMImpl and draws them as
 * either an engineer view or a service-provider view. Each resume starts a pull refresh, whose
 * listener calls loadData. Results come back through the numValue observer, which stops the
 * spinner and hands the bean to refreshData; refreshData then sets the header, the cards and the
 * count badges. The errorValue observer stops the spinner only for errors marked as handled. The
 * remaining click listeners just open the matching order-list screens.
 */
package com.qcloud.liangjian.ui.order.widget

import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import com.qcloud.liangjian.R
import com.qcloud.liangjian.base.BaseFragment
import com.qcloud.liangjian.beans.WorkOrderNumBean
import com.qcloud.liangjian.ui.main.widget.MainActivity
import com.qcloud.liangjian.ui.main.widget.MessageActivity
import com.qcloud.liangjian.ui.order.viewmodel.impl.WorkOrderVMImpl
import com.qcloud.qclib.refresh.PullRefreshLayout
import com.qcloud.qclib.refresh.api.RefreshLayout
import com.qcloud.qclib.refresh.listener.OnRefreshListener

/**
 * 工单界面
 */
class WorkOrderFragment : BaseFragment<WorkOrderVMImpl>() {

    /**
     * The class returned here matches the BaseFragment type argument, so mViewModel is typed as
     * WorkOrderVMImpl throughout this fragment.
     */
    override fun initViewModel(): Class<WorkOrderVMImpl> {
        return WorkOrderVMImpl::class.java
    }

    /**
     * Left empty because loading is driven by the pull refresh started in onResume, not by this
     * hook.
     */
    override fun beginLoad() {

    }

    override fun initViewAndData() {
        // All listeners are attached through requireView(), so this must run only once the
        // fragment's view exists, or it throws IllegalStateException.
        initView()
    }

    //刷新
    override fun onResume() {
        super.onResume()
        // Refreshing on every resume, not just once at creation, lets the counts catch up with
        // changes made on the list screens this fragment opens.
        requireView().findViewById<PullRefreshLayout>(R.id.pull_refresh).autoRefresh()
    }

    override fun bindData() {
        super.bindData()

        // Each new count bean first ends the refresh animation and then redraws the whole
        // dashboard, so a successful load never leaves the spinner running.
        mViewModel?.numValue?.observe(this, Observer {
            requireView().findViewById<PullRefreshLayout>(R.id.pull_refresh).finishRefresh()
            refreshData(it)
        })

        // Errors that are not marked isHandle are ignored here: no toast is shown and
        // finishRefresh is not called for them.
        mViewModel?.errorValue?.observe(this, Observer {
            if (it.isHandle) {
                requireView().findViewById<PullRefreshLayout>(R.id.pull_refresh).finishRefresh()
                showToast(it.message)
            }
        })

    }

    private fun initView() {
        requireView().findViewById<PullRefreshLayout>(R.id.pull_refresh)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // The result of this call is not used here; it comes back asynchronously
                    // through the numValue and errorValue observers set up in bindData.
                    mViewModel?.loadData()
                }
            })

        //消息
        requireView().findViewById<ConstraintLayout>(R.id.btn_message).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Every click handler below follows this same pattern, passing the fragment's
                // context to a static openActivity helper on the target screen.
                mContext!!.run {
                    MessageActivity.openActivity(this)
                }
            }
        })

        //查看待接单
        requireView().findViewById<AppCompatTextView>(R.id.btn_to_receive).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                mContext!!.run {
                    ToReceiveActivity.openActivity(this)
                }
            }
        })

        //查看抢单
        requireView().findViewById<AppCompatTextView>(R.id.btn_grab_orders).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                mContext!!.run {
                    GrabOrdersActivity.openActivity(this)
                }
            }
        })

        //派工程师
        requireView().findViewById<AppCompatTextView>(R.id.btn_send_engineer).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                mContext!!.run {
                    SendEngineerActivity.openActivity(this)
                }
            }
        })

        //查看待上门
        requireView().findViewById<AppCompatTextView>(R.id.btn_to_visit).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                mContext!!.run {
                    ToVisitActivity.openActivity(this)
                }
            }
        })

        //查看服务中
        requireView().findViewById<AppCompatTextView>(R.id.btn_in_server).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                mContext!!.run {
                    InServiceActivity.openActivity(this)
                }
            }
        })

        //查看已完成
        requireView().findViewById<AppCompatTextView>(R.id.btn_has_finish).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                mContext!!.run {
                    HasFinishActivity.openActivity(this)
                }
            }
        })

        //查看已取消
        requireView().findViewById<AppCompatTextView>(R.id.btn_has_cancel).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                mContext!!.run {
                    HasCancelActivity.openActivity(this)
                }
            }
        })

        //服务完成
        requireView().findViewById<LinearLayout>(R.id.layout_server_finish).setOnClickListener(object :
            View.OnClickListener {
            // This card opens the same finished-orders screen as btn_has_finish, as does
            // layout_engineer_finish below, so three entry points share one destination.
            override fun onClick(v: View?) {
                mContext!!.run {
                    HasFinishActivity.openActivity(this)
                }
            }
        })

        //服务完成
        requireView().findViewById<LinearLayout>(R.id.layout_engineer_finish).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                mContext!!.run {
                    HasFinishActivity.openActivity(this)
                }
            }
        })

        //已收款，打开主页的第2号页面
        requireView().findViewById<LinearLayout>(R.id.layout_has_pay).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                mContext!!.run {
                    MainActivity.openActivity(this, 2)
                }
            }
        })

    }

    /**
     * 刷新数据
     */
    private fun refreshData(bean: WorkOrderNumBean) {
        // The message badge is updated before the branch on userType, so both kinds of user get
        // it.
        refreshMessage(bean.msgNum)

        // Only a userType of exactly 2 takes the engineer layout; any other value, such as 1 or 0,
        // falls through to the service-provider layout.
        if (userType == 2) {
            requireView().findViewById<AppCompatImageView>(R.id.iv_header)
                .setImageResource(R.mipmap.bmp_engineer)

            requireView().findViewById<AppCompatTextView>(R.id.tv_user_name).run {
                // text_tag_value takes a label and a value; here the label is the engineer's name,
                // and the next field is labelled with the provider the engineer belongs to.
                text = getString(R.string.text_tag_value, "工程师姓名", bean.getEngineerName())
            }

            requireView().findViewById<AppCompatTextView>(R.id.tv_user_type).run {
                text = getString(R.string.text_tag_value, "所属服务商", bean.getFacilitatorName())
            }

            // The engineer view shows cv_engineer and hides both cv_server and layout_server, and
            // the provider branch does the reverse. Both branches set all three visibilities on
            // every redraw, so switching user types never leaves a stale card showing.
            requireView().findViewById<CardView>(R.id.cv_engineer).run {
                visibility = View.VISIBLE
            }
            requireView().findViewById<CardView>(R.id.cv_server).run {
                visibility = View.GONE
            }

            // In the engineer view the finished count goes into the engineer card's own text view,
            // while the provider branch writes the same finish_num to tv_server_finish_order.
            requireView().findViewById<AppCompatTextView>(R.id.tv_engineer_finish_order).run {
                text = bean.finish_num.toString()
            }

            requireView().findViewById<LinearLayout>(R.id.layout_server).run {
                visibility = View.GONE
            }

        } else {
            requireView().findViewById<AppCompatImageView>(R.id.iv_header)
                .setImageResource(R.mipmap.bmp_server)

            requireView().findViewById<AppCompatTextView>(R.id.tv_user_name).run {
                // In the provider view, the header labels show the provider name and its business
                // nature instead of the engineer fields.
                text = getString(R.string.text_tag_value, "服务商", bean.getFacilitatorName())
            }

            requireView().findViewById<AppCompatTextView>(R.id.tv_user_type).run {
                text = getString(R.string.text_tag_value, "经营性质", bean.getManagementType())
            }

            requireView().findViewById<CardView>(R.id.cv_engineer).run {
                visibility = View.GONE
            }
            requireView().findViewById<CardView>(R.id.cv_server).run {
                visibility = View.VISIBLE
            }

            requireView().findViewById<AppCompatTextView>(R.id.tv_server_finish_order).run {
                text = bean.finish_num.toString()
            }

            requireView().findViewById<AppCompatTextView>(R.id.tv_has_pay).run {
                // amountReceived is passed to the money_str format resource, and this amount
                // appears only in the provider view.
                text = getString(R.string.money_str, bean.amountReceived)
            }

            requireView().findViewById<LinearLayout>(R.id.layout_server).run {
                visibility = View.VISIBLE
            }

            // Badge rule, repeated below for grab orders, engineers to send, visits and in-service
            // orders: a count of zero or less hides the badge with GONE, 1 to 99 shows the exact
            // number, and 100 or more shows "99+". For example, 7 shows "7", 99 shows "99", and
            // 150 shows "99+".
            if (bean.wait_accept_order_num > 0) {
                requireView().findViewById<AppCompatTextView>(R.id.tv_to_receive_num).run {
                    visibility = View.VISIBLE
                }
                val countStr: String = if (bean.wait_accept_order_num < 100) {
                    bean.wait_accept_order_num.toString()
                } else {
                    "99+"
                }
                requireView().findViewById<AppCompatTextView>(R.id.tv_to_receive_num).run {
                    text = countStr
                }
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.tv_to_receive_num).run {
                    visibility = View.GONE
                }
            }

            // The badges for grab orders and engineers awaiting assignment exist only in the
            // provider branch, so for engineers they keep whatever visibility they last had.
            if (bean.grab_order_num > 0) {
                requireView().findViewById<AppCompatTextView>(R.id.tv_grab_orders_num).run {
                    visibility = View.VISIBLE
                }
                val countStr: String = if (bean.grab_order_num < 100) {
                    bean.grab_order_num.toString()
                } else {
                    "99+"
                }
                requireView().findViewById<AppCompatTextView>(R.id.tv_grab_orders_num).run {
                    text = countStr
                }
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.tv_grab_orders_num).run {
                    visibility = View.GONE
                }
            }

            if (bean.wait_distribution_engineer_num > 0) {
                requireView().findViewById<AppCompatTextView>(R.id.tv_send_engineer_num).run {
                    visibility = View.VISIBLE
                }
                val countStr: String = if (bean.wait_distribution_engineer_num < 100) {
                    bean.wait_distribution_engineer_num.toString()
                } else {
                    "99+"
                }
                requireView().findViewById<AppCompatTextView>(R.id.tv_send_engineer_num).run {
                    text = countStr
                }
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.tv_send_engineer_num).run {
                    visibility = View.GONE
                }
            }
        }

        // The visit and in-service badges sit outside the userType branch, so they are redrawn for
        // both engineers and providers.
        if (bean.wait_service_start_num > 0) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_to_visit).run {
                visibility = View.VISIBLE
            }
            val countStr: String = if (bean.wait_service_start_num < 100) {
                bean.wait_service_start_num.toString()
            } else {
                "99+"
            }
            requireView().findViewById<AppCompatTextView>(R.id.tv_to_visit).run {
                text = countStr
            }
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tv_to_visit).run {
                visibility = View.GONE
            }
        }

        // servicing_num follows the same zero, 1 to 99 and "99+" rule as the badges above.
        if (bean.servicing_num > 0) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_in_server_num).run {
                visibility = View.VISIBLE
            }
            val countStr: String = if (bean.servicing_num < 100) {
                bean.servicing_num.toString()
            } else {
                "99+"
            }
            requireView().findViewById<AppCompatTextView>(R.id.tv_in_server_num).run {
                text = countStr
            }
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tv_in_server_num).run {
                visibility = View.GONE
            }
        }

    }

    /**
     * 刷新当前消息
     */
    private fun refreshMessage(number: Int) {
        // Uses the shared badge thresholds, but a zero count hides the message badge with
        // INVISIBLE rather than GONE. The badge therefore keeps its layout space and the message
        // button's layout does not shift when the count drops to zero.
        if (number > 0) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_message_num).run {
                visibility = View.VISIBLE
            }
            val countStr: String = if (number < 100) {
                number.toString()
            } else {
                "99+"
            }
            requireView().findViewById<AppCompatTextView>(R.id.tv_message_num).run {
                text = countStr
            }
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tv_message_num).run {
                visibility = View.INVISIBLE
            }
        }
    }

    override fun getLayoutId(): Int {
        // All view ids looked up through requireView() in this fragment, such as pull_refresh and
        // the badge text views, must exist in this layout, or findViewById returns null and the
        // non-null calls throw.
        return R.layout.fragment_work_order
    }

}
