/*
 * Fragment version of the paged pull-to-refresh list. It finds its views through the fragment's
 * root view. Refresh and load-more call loadData(true/false). loadSuccess and loadError update the
 * refresh state and either replace or extend the list, or show the empty layout. Results are
 * ignored while isInFragment is false (before onCreate or after onDetach).
 */
package com.qcloud.liangjian.base

import androidx.recyclerview.widget.RecyclerView

import com.qcloud.liangjian.R
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.PageBean
import com.qcloud.qclib.refresh.PullRefreshLayout
import com.qcloud.qclib.refresh.api.RefreshLayout
import com.qcloud.qclib.refresh.listener.OnRefreshLoadMoreListener
import com.qcloud.qclib.toast.QToast
import com.qcloud.qclib.widget.customview.EmptyLayout

/**
 * Function: 带上下拉刷新列表控件的Fragment
 */
abstract class BasePullFragment<VM : BaseViewModel, T> : BaseFragment<VM>() {

    protected var mPullRefresh: PullRefreshLayout? = null
    protected var mEmptyLayout: EmptyLayout? = null

    /**
     * BaseFragment calls this from onActivityCreated, after onCreateView, so view is set here.
     */
    override fun initViewAndData() {
        mPullRefresh = view!!.findViewById(R.id.pull_refresh)
        mEmptyLayout = view!!.findViewById(R.id.layout_empty)
    }

    protected abstract fun loadData(isPush: Boolean)

    /**
     * The result methods look up pull_refresh, layout_empty and list_content, so any other layout
     * must contain those IDs.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_pull_refresh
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
        view!!.findViewById<PullRefreshLayout>(R.id.pull_refresh).setEnableLoadMore(isLoadMore)
        view!!.findViewById<PullRefreshLayout>(R.id.pull_refresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData(true)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData(false)
            }
        })

        view!!.findViewById<RecyclerView>(R.id.list_content).setLayoutManager(layoutManager)
        view!!.findViewById<RecyclerView>(R.id.list_content).setAdapter(adapter)
        // The list starts in the content state until a result arrives.
        view!!.findViewById<EmptyLayout>(R.id.layout_empty).showContent()
    }

    /**
     * 加载记录成功
     * 注： list 为分页List
     *
     * @param bean List数据
     */
    fun loadSuccess(bean: PageBean<T>, message: String? = null) {
        if (isInFragment) {
            // Example: first page with an empty list and no message → loadError(tip_no_data,
            // true), which shows the empty layout. A non-empty first page replaces the whole list.
            if (bean.isFirstPage) {
                view!!.findViewById<PullRefreshLayout>(R.id.pull_refresh).finishRefreshWithNoMoreData(bean.noMore)
                if (bean.list.isNotEmpty()) {
                    view!!.findViewById<EmptyLayout>(R.id.layout_empty).showContent()
                    replaceList(bean.list)
                } else {
                    loadError(message ?: getString(R.string.tip_no_data), true)
                }
            } else {
                // Later pages are appended even when empty; noMore=true stops further load-more.
                view!!.findViewById<PullRefreshLayout>(R.id.pull_refresh).finishLoadMoreWithNoMoreData(bean.noMore)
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
        if (isInFragment) {
            // isHandle=true is a refresh failure and shows the empty layout. false keeps the list
            // and shows a toast through mContext.
            if (isHandle) {
                view!!.findViewById<PullRefreshLayout>(R.id.pull_refresh).finishRefresh()
                view!!.findViewById<EmptyLayout>(R.id.layout_empty).setEmptyText(message)
                view!!.findViewById<EmptyLayout>(R.id.layout_empty).showEmpty()
            } else {
                view!!.findViewById<PullRefreshLayout>(R.id.pull_refresh).finishLoadMore()
                QToast.show(mContext, message)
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
