// Stand-in for com.qcloud.qclib.refresh.PullRefreshLayout: pull down to refresh, reach the list's end to load more.
package com.qcloud.qclib.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.qcloud.qclib.refresh.api.RefreshLayout;
import com.qcloud.qclib.refresh.listener.OnRefreshListener;
import com.qcloud.qclib.refresh.listener.OnRefreshLoadMoreListener;

public class PullRefreshLayout extends FrameLayout implements RefreshLayout {
    private final ProgressBar header;
    private final int touchSlop;
    private final int triggerDistance;
    private OnRefreshListener listener;
    private RecyclerView list;
    private boolean enableLoadMore = true;
    private boolean noMoreData;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    private boolean dragging;

    private final RecyclerView.OnScrollListener endListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && !recyclerView.canScrollVertically(1)) startLoadMore();
        }
    };

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (64 * getResources().getDisplayMetrics().density);
        header = new ProgressBar(context);
        header.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(header, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
        list = findList(this);
        if (list != null) list.addOnScrollListener(endListener);
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private boolean contentCanScrollUp() {
        if (list != null && list.isShown()) return list.canScrollVertically(-1);
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).canScrollVertically(-1)) return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing || listener == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop && !contentCanScrollUp()) dragging = true;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) return super.onTouchEvent(ev);
        float pulled = Math.max(0, ev.getY() - downY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setContentOffset(Math.min(pulled, triggerDistance * 1.5f));
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                setContentOffset(0);
                if (pulled >= triggerDistance) startRefresh();
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                setContentOffset(0);
                break;
            default:
                break;
        }
        return true;
    }

    private void setContentOffset(float offset) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) getChildAt(i).setTranslationY(offset);
        }
    }

    private void startRefresh() {
        refreshing = true;
        header.setVisibility(VISIBLE);
        if (listener != null) listener.onRefresh(this);
    }

    private void startLoadMore() {
        if (!enableLoadMore || noMoreData || loadingMore || refreshing) return;
        if (listener instanceof OnRefreshLoadMoreListener) {
            loadingMore = true;
            ((OnRefreshLoadMoreListener) listener).onLoadMore(this);
        }
    }

    /** Shows the refreshing state and asks the listener to refresh; nothing while refreshing or without a listener. */
    public void autoRefresh() {
        if (!refreshing && listener != null) startRefresh();
    }

    @Override
    public void finishRefresh() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    /** Ends a refresh; noMoreData stops load-more until the next refresh says otherwise. */
    public void finishRefreshWithNoMoreData(boolean noMoreData) {
        finishRefresh();
        this.noMoreData = noMoreData;
    }

    @Override
    public void finishLoadMore() {
        loadingMore = false;
    }

    public void finishLoadMoreWithNoMoreData(boolean noMoreData) {
        finishLoadMore();
        this.noMoreData = noMoreData;
    }

    public void setEnableLoadMore(boolean enable) {
        enableLoadMore = enable;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
    }
}
