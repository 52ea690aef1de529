/*
 * Shows a pull-to-refresh list of messages and opens a detail screen when one is tapped.
 * initViewAndData builds the adapter and then starts an automatic refresh, which reaches the view
 * model through loadData. bindData observes the view model: list results go to the base class's
 * loadSuccess, and errors go to loadError. The base class hands list pages back through
 * replaceList and addListAtEnd, which forward them to the adapter.
 */
package com.qcloud.liangjian.ui.main.widget

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.AdapterView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.MessageAdapter
import com.qcloud.liangjian.base.BasePullActivity
import com.qcloud.liangjian.beans.MessageBean
import com.qcloud.liangjian.ui.main.viewmodel.impl.MessageVMImpl
import com.qcloud.liangjian.ui.mall.widget.AfterSalesDetailActivity
import com.qcloud.liangjian.ui.mall.widget.OrderDetailActivity
import com.qcloud.liangjian.ui.order.widget.DetailActivity

class MessageActivity : BasePullActivity<MessageVMImpl, MessageBean>(), AdapterView.OnItemClickListener {

    companion object {
        fun openActivity(context: Context) {
            val intent = Intent(context, MessageActivity::class.java)
            context.startActivity(intent)
        }
    }

    private var mAdapter: MessageAdapter? = null

    override fun initViewModel(): Class<MessageVMImpl> {
        return MessageVMImpl::class.java
    }

    /**
     * The isPush flag is passed to the view model unchanged, so the view model decides what it
     * means.
     */
    override fun loadData(isPush: Boolean) {
        mViewModel?.loadData(isPush)
    }

    override fun initViewAndData() {
        super.initViewAndData()
        initView()
        // initView runs first so the adapter is attached before the first refresh can deliver
        // results.
        mPullRefresh?.autoRefresh()
    }

    override fun bindData() {
        super.bindData()
        mViewModel?.listValue?.observe(this, Observer {
            // The text given here is what the base class shows when the list comes back empty.
            loadSuccess(it, "暂无消息")
        })
        mViewModel?.errorValue?.observe(this, Observer {
            loadError(it.message, it.isHandle)
        })
    }

    private fun initView() {
        mAdapter = MessageAdapter(this)
        // The non-null assertion holds because the adapter was assigned on the line above.
        initPullView(true, LinearLayoutManager(this), mAdapter!!)
        mAdapter?.setOnItemClickListener(this)
    }

    override fun getTitleRes(): Int {
        return R.string.title_message
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The position comes straight from the click and indexes the adapter's mList, and each
        // element is cast to MessageBean.
        val messageBean = mAdapter!!.mList[position] as MessageBean
        // Types 5, 6, 11 and 14 open a detail screen and any other type does nothing. A null
        // relateId is passed on as an empty string.
        when (messageBean.type) {
            5 -> OrderDetailActivity.openActivity(this, messageBean.relateId ?: "")
            6 -> AfterSalesDetailActivity.openActivity(this, messageBean.relateId ?: "")
            11,14 -> DetailActivity.openActivity(this,messageBean.relateId ?: "")
        }

    }

    override fun replaceList(list: List<MessageBean>) {
        mAdapter?.replaceList(list)
    }

    override fun addListAtEnd(list: List<MessageBean>) {
        mAdapter?.addListAtEnd(list)
    }
}
