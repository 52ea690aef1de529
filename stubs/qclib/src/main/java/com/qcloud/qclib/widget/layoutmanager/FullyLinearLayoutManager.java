// Stand-in for com.qcloud.qclib.widget.layoutmanager.FullyLinearLayoutManager: a vertical list that measures all its items, for lists inside scrolling screens.
package com.qcloud.qclib.widget.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class FullyLinearLayoutManager extends LinearLayoutManager {
    public FullyLinearLayoutManager(Context context) {
        super(context);
        setAutoMeasureEnabled(true);
    }

    /** The enclosing scroll view scrolls; the list itself does not. */
    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
