// Stand-in for com.qcloud.qclib.widget.customview.banner.CustomBanner: a paged banner that turns by itself, with page dots.
package com.qcloud.qclib.widget.customview.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class CustomBanner<T> extends FrameLayout {
    public enum IndicatorGravity { CENTER_HORIZONTAL }

    private final ViewPager pager;
    private final LinearLayout dots;
    private final List<T> data = new ArrayList<>();
    private ViewCreator<T> creator;
    private long turnInterval;
    private boolean turning;
    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (!turning) return;
            if (data.size() > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % data.size(), true);
            postDelayed(this, turnInterval);
        }
    };

    public CustomBanner(Context context) {
        this(context, null);
    }

    public CustomBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        int pad = dp(6);
        dots.setPadding(pad, pad, pad, pad);
        addView(dots, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return creator == null ? 0 : data.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = creator.createView(getContext(), position);
                creator.updateUi(getContext(), page, position, data.get(position));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                return POSITION_NONE;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markDot(position);
            }
        });
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void setPageMargin(int margin) {
        pager.setPageMargin(margin);
    }

    /** Pages beside the current one are drawn smaller and peek in from the sides. */
    public void isLeftRightShrink(boolean shrink) {
        pager.setClipToPadding(!shrink);
        int side = shrink ? dp(24) : 0;
        pager.setPadding(side, 0, side, 0);
        pager.setPageTransformer(false, shrink ? (page, position) -> {
            float scale = 1f - 0.1f * Math.min(1f, Math.abs(position - (float) side / Math.max(1, pager.getMeasuredWidth() - 2 * side)));
            page.setScaleY(scale);
        } : null);
    }

    public void setIndicatorGravity(IndicatorGravity gravity) {
        ((LayoutParams) dots.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        dots.requestLayout();
    }

    public CustomBanner<T> setPages(ViewCreator<T> creator) {
        this.creator = creator;
        refresh();
        return this;
    }

    public void replaceData(List<T> list) {
        data.clear();
        if (list != null) data.addAll(list);
        refresh();
    }

    private void refresh() {
        PagerAdapter adapter = pager.getAdapter();
        if (adapter != null) adapter.notifyDataSetChanged();
        dots.removeAllViews();
        for (int i = 0; i < data.size() && data.size() > 1; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.setMargins(dp(3), 0, dp(3), 0);
            dots.addView(dot, lp);
        }
        markDot(pager.getCurrentItem());
    }

    private void markDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
            dots.getChildAt(i).setBackground(shape);
        }
    }

    /** Turns to the next page every interval ms. */
    public CustomBanner<T> startTurning(long interval) {
        turnInterval = interval;
        stopTurning();
        turning = true;
        postDelayed(turnTask, interval);
        return this;
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turnTask);
    }

    /** Swipes no longer change the page. */
    @SuppressLint("ClickableViewAccessibility")
    public void disableScroll() {
        pager.setOnTouchListener((v, event) -> true);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTurning();
        super.onDetachedFromWindow();
    }
}
