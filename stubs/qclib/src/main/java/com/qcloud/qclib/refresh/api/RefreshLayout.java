// Stand-in for com.qcloud.qclib.refresh.api.RefreshLayout: the layout handed to refresh listeners.
package com.qcloud.qclib.refresh.api;

public interface RefreshLayout {
    void finishRefresh();

    void finishLoadMore();
}
