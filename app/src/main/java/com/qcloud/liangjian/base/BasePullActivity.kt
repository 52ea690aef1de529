/*
 * Base activity for a paged list with pull-to-refresh and load-more. A subclass supplies the title
 * and loadData, and calls initPullView to bind the list. Refresh then calls loadData(true) and
 * load-more calls loadData(false). Results come back through loadSuccess or loadError, which end
 * the matching refresh state and either replace or extend the list, or switch to the empty layout.
 * Both result methods do nothing while isRunning is false.
 */
package com.qcloud.liangjian.base

import androidx.recyclerview.widget.RecyclerView

import com.qcloud.liangjian.R
import com.qcloud.liangjian.widgets.toolbar.CustomToolbar
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.PageBean
import com.qcloud.qclib.refresh.PullRefreshLayout
import com.qcloud.qclib.refresh.api.RefreshLayout
import com.qcloud.qclib.refresh.listener.OnRefreshLoadMoreListener
import com.qcloud.qclib.toast.QToast
import com.qcloud.qclib.widget.customview.EmptyLayout

/**
 * Function: 带上下拉刷新列表控件的Activity基类
 */
abstract class BasePullActivity<VM : BaseViewModel, T> : BaseActivity<VM>() {

    protected var mPullRefresh: PullRefreshLayout? = null
    protected var mLayoutEmpty: EmptyLayout? = null
    protected var mToolbar: CustomToolbar? = null

    /**
     * An override that skips super leaves these three fields null.
     */
    override fun initViewAndData() {
        mPullRefresh = findViewById(R.id.pull_refresh)
        mLayoutEmpty = findViewById(R.id.layout_empty)
        mToolbar = findViewById(R.id.toolbar)
        findViewById<CustomToolbar>(R.id.toolbar).setTitleRes(getTitleRes())
    }

    protected abstract fun getTitleRes(): Int
    protected abstract fun loadData(isPush: Boolean)

    /**
     * The result methods look up pull_refresh, layout_empty, toolbar and list_content, so any
     * other layout must contain those IDs.
     */
    protected override fun getLayoutId(): Int {
        return R.layout.activity_pull_refresh
    }

    /**
     * 初始化列表
     *
     * @param isLoadMore    是否允许加载更多
     * @param layoutManager 布局管理器
     * @param adapter       列表适配器
     */
    protected fun initPullView(isLoadMore: Boolean, layoutManager: RecyclerView.LayoutManager, adapter: CommonRecyclerAdapter<T>) {
        // With isLoadMore false, pulling up never calls loadData(false).
        findViewById<PullRefreshLayout>(R.id.pull_refresh).setEnableLoadMore(isLoadMore)
        findViewById<PullRefreshLayout>(R.id.pull_refresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData(true)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData(false)
            }
        })

        findViewById<RecyclerView>(R.id.list_content).setLayoutManager(layoutManager)
        findViewById<RecyclerView>(R.id.list_content).setAdapter(adapter)
        // The list starts in the content state until a result arrives.
        findViewById<EmptyLayout>(R.id.layout_empty).showContent()
    }

    /**
     * 加载记录成功
     * 注： list 为分页List
     *
     * @param bean List数据
     */
    fun loadSuccess(bean: PageBean<T>, message: String? = null) {
        if (isRunning) {
            // Example: first page, empty list, no message → loadError(tip_no_data, true), which
            // ends the refresh and shows the empty layout with that text. noMore=true also stops
            // further load-more.
            if (bean.isFirstPage) {
                findViewById<PullRefreshLayout>(R.id.pull_refresh).finishRefreshWithNoMoreData(bean.noMore)
                if (bean.list.isNotEmpty()) {
                    findViewById<EmptyLayout>(R.id.layout_empty).showContent()
                    replaceList(bean.list)
                } else {
                    loadError(message ?: getString(R.string.tip_no_data), true)
                }
            } else {
                // Later pages are appended even when empty, and the load-more state ends.
                findViewById<PullRefreshLayout>(R.id.pull_refresh).finishLoadMoreWithNoMoreData(bean.noMore)
                addListAtEnd(bean.list)
            }
        }
    }

    /**
     * 加载记录失败
     *
     * @param message  错误信息
     * @param isHandle 是否由当前请求操作（可以是刷新，可以是上拉加载）
     */
    fun loadError(message: String, isHandle: Boolean) {
        if (isRunning) {
            // isHandle=true is a refresh failure and shows the empty layout. false is a load-more
            // failure: the list is kept and only a toast appears.
            if (isHandle) {
                findViewById<PullRefreshLayout>(R.id.pull_refresh).finishRefresh()
                findViewById<EmptyLayout>(R.id.layout_empty).setEmptyText(message)
                findViewById<EmptyLayout>(R.id.layout_empty).showEmpty()
            } else {
                findViewById<PullRefreshLayout>(R.id.pull_refresh).finishLoadMore()
                QToast.show(this, message)
            }
        }
    }

    /**
     * 重置加载列表（刷新）
     *
     * @param list 列表数据
     */
    protected abstract fun replaceList(list: List<T>)

    /**
     * 添加数据到列表底部（加载更多）
     *
     * @param list 列表数据
     */
    protected abstract fun addListAtEnd(list: List<T>)
}
