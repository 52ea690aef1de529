// Stand-in for com.qcloud.qclib.refresh.listener.OnRefreshListener.
package com.qcloud.qclib.refresh.listener;

import com.qcloud.qclib.refresh.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
