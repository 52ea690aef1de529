// Stand-in for com.qcloud.qclib.widget.bottombar.BottomNavigationBar: a row of equal tabs, one selected.
package com.qcloud.qclib.widget.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BottomNavigationBar extends LinearLayout {
    private static final int ACTIVE_COLOR = 0xFF1E88E5;
    private static final int INACTIVE_COLOR = Color.GRAY;
    private final List<BottomNavigationItem> items = new ArrayList<>();
    private OnTabSelectedListener listener;
    private int firstSelected;
    private int selected = -1;

    public BottomNavigationBar(Context context) {
        this(context, null);
    }

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Only the fixed mode (every tab the same width, titles always shown) is drawn. */
    public BottomNavigationBar setMode(int mode) {
        return this;
    }

    /** Only the static background (no ripple of the tab colour) is drawn. */
    public BottomNavigationBar setBackgroundStyle(int style) {
        return this;
    }

    public BottomNavigationBar setTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public BottomNavigationBar addItem(BottomNavigationItem item) {
        items.add(item);
        return this;
    }

    public BottomNavigationBar setFirstSelectedPosition(int position) {
        firstSelected = position;
        return this;
    }

    public void clearAll() {
        removeAllViews();
        items.clear();
        selected = -1;
        firstSelected = 0;
    }

    /** Builds the tabs and selects the first position without telling the listener. */
    public void initialise() {
        removeAllViews();
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            BottomNavigationItem item = items.get(i);
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, pad, 0, pad);
            tab.addView(new ImageView(getContext()));
            TextView title = new TextView(getContext());
            title.setText(item.title);
            title.setTextSize(12);
            tab.addView(title);
            final int position = i;
            tab.setOnClickListener(v -> selectTab(position, true));
            addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        selected = -1;
        if (!items.isEmpty()) selectTab(Math.min(firstSelected, items.size() - 1), false);
    }

    public void selectTab(int position, boolean callListener) {
        if (position < 0 || position >= getChildCount()) return;
        int old = selected;
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup tab = (ViewGroup) getChildAt(i);
            boolean active = i == position;
            ((ImageView) tab.getChildAt(0)).setImageResource(active ? items.get(i).activeIcon : items.get(i).inactiveIcon);
            ((TextView) tab.getChildAt(1)).setTextColor(active ? ACTIVE_COLOR : INACTIVE_COLOR);
        }
        if (!callListener || listener == null) return;
        if (old == position) {
            listener.onTabReselected(position);
        } else {
            listener.onTabSelected(position);
            if (old >= 0) listener.onTabUnselected(old);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }
}
