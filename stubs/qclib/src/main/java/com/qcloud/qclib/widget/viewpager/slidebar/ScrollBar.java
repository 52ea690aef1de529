// Stand-in for com.qcloud.qclib.widget.viewpager.slidebar.ScrollBar: the mark an Indicator draws under (or over) the current tab.
package com.qcloud.qclib.widget.viewpager.slidebar;

import android.graphics.Canvas;
import android.graphics.Rect;

public interface ScrollBar {
    enum Gravity { TOP, BOTTOM }

    /** Draws the mark for a tab occupying tabBounds. */
    void draw(Canvas canvas, Rect tabBounds);
}
