// Stand-in for com.qcloud.qclib.widget.viewpager.indicator.Indicator: a row of equal tabs marking the current page.
package com.qcloud.qclib.widget.viewpager.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qcloud.qclib.widget.viewpager.listener.OnTransitionTextListener;
import com.qcloud.qclib.widget.viewpager.slidebar.ScrollBar;

public class Indicator extends LinearLayout {
    private final Rect barBounds = new Rect();
    private ScrollBar scrollBar;
    private OnTransitionTextListener onTransitionListener;
    private OnTabClickListener onTabClickListener;
    private int current;
    private float offset;

    public Indicator(Context context) {
        this(context, null);
    }

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    public ScrollBar getScrollBar() {
        return scrollBar;
    }

    public void setScrollBar(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    public OnTransitionTextListener getOnTransitionListener() {
        return onTransitionListener;
    }

    public void setOnTransitionListener(OnTransitionTextListener listener) {
        onTransitionListener = listener;
        setCurrent(current, 0);
    }

    void setOnTabClickListener(OnTabClickListener listener) {
        onTabClickListener = listener;
    }

    /** Replaces the tabs; each takes an equal share of the width. */
    void setTabs(View[] tabs) {
        removeAllViews();
        for (int i = 0; i < tabs.length; i++) {
            final int position = i;
            tabs[i].setOnClickListener(v -> {
                if (onTabClickListener != null) onTabClickListener.onTabClick(position);
            });
            addView(tabs[i], new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        setCurrent(Math.min(current, Math.max(0, tabs.length - 1)), 0);
    }

    /** offset in [0,1) moves the mark towards the next tab while the pager is dragged. */
    void setCurrent(int position, float offset) {
        current = position;
        this.offset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
            if (onTransitionListener != null) onTransitionListener.onTransition(getChildAt(i), i == position);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (scrollBar == null || current >= getChildCount()) return;
        View tab = getChildAt(current);
        int shift = (int) (tab.getWidth() * offset);
        barBounds.set(tab.getLeft() + shift, 0, tab.getRight() + shift, getHeight());
        scrollBar.draw(canvas, barBounds);
    }

    interface OnTabClickListener {
        void onTabClick(int position);
    }
}
