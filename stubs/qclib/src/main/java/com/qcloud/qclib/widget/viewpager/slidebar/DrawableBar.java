// Stand-in for com.qcloud.qclib.widget.viewpager.slidebar.DrawableBar: a drawable as the current tab's mark.
package com.qcloud.qclib.widget.viewpager.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class DrawableBar implements ScrollBar {
    private final Drawable drawable;
    private final Gravity gravity;
    private final int defaultHeight;

    public DrawableBar(Context context, int drawableRes, Gravity gravity) {
        drawable = ContextCompat.getDrawable(context, drawableRes);
        this.gravity = gravity;
        defaultHeight = (int) (3 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void draw(Canvas canvas, Rect tab) {
        if (drawable == null) return;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : defaultHeight;
        int top = gravity == Gravity.TOP ? tab.top : tab.bottom - height;
        drawable.setBounds(tab.left, top, tab.right, top + height);
        drawable.draw(canvas);
    }
}
