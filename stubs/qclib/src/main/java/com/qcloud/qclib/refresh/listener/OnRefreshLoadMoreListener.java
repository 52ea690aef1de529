// Stand-in for com.qcloud.qclib.refresh.listener.OnRefreshLoadMoreListener.
package com.qcloud.qclib.refresh.listener;

import com.qcloud.qclib.refresh.api.RefreshLayout;

public interface OnRefreshLoadMoreListener extends OnRefreshListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
