/*
 * Shows the rating of one work order, chosen by an ID passed in the launching Intent. openActivity
 * stores the ID, initViewAndData copies it into the view model, then shows a loading state and
 * requests the data. bindData observes the result to fill three star ratings and the comment text,
 * and observes errors to show either an error page or a toast.
 */
package com.qcloud.liangjian.ui.order.widget

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.lifecycle.Observer

import com.qcloud.liangjian.R
import com.qcloud.liangjian.base.BaseActivity
import com.qcloud.liangjian.beans.EvaluationBean
import com.qcloud.liangjian.ui.order.viewmodel.impl.EvaluationVMImpl

import kotlinx.android.synthetic.main.activity_work_order_evaluation.*

class EvaluationActivity : BaseActivity<EvaluationVMImpl>() {

    companion object {

        fun openActivity(context: Context, id: String) {
            val intent = Intent(context, EvaluationActivity::class.java)
            intent.putExtra("ID", id)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_work_order_evaluation
    }

    override fun initViewModel(): Class<EvaluationVMImpl>? {
        return EvaluationVMImpl::class.java
    }

    override fun initViewAndData() {
        // A missing extra becomes an empty ID, which is still sent to loadData.
        mViewModel?.id = intent?.getStringExtra("ID") ?: ""

        initView()
        loadData()
    }

    override fun bindData() {
        super.bindData()
        mViewModel?.infoValue?.observe(this, Observer {
            layout_evaluation.showContent()
            refreshData(it)
        })

        mViewModel?.getErrorValue()?.observe(this, Observer {
            // Handled errors replace the page with an error state whose retry reloads; other
            // errors only toast and leave the layout as it was, which after loadData is the
            // loading state.
            if (it.isHandle()) {
                layout_evaluation.setErrorText(it.getMessage())
                layout_evaluation.showError()
            } else {
                showToast(it.getMessage())
            }
        })
    }

    /**
     * 加载数据
     */
    private fun loadData() {
        layout_evaluation.showLoading()
        mViewModel?.loadData()
    }

    /**
     * 初始化视图
     */
    private fun initView() {
        // Retrying goes through loadData, so the loading state is shown again before the new
        // request.
        layout_evaluation.setRetryListener(View.OnClickListener {
            loadData()
        })
    }

    /**
     * 刷新评价内容
     */
    private fun refreshData(evaluationBean: EvaluationBean) {
        star_in_time.setMark(evaluationBean.timely)
        star_attitude.setMark(evaluationBean.attitude)
        star_quality.setMark(evaluationBean.quality)
        tv_evaluation.text = evaluationBean.content
    }
}
