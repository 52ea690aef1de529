// Stand-in for com.qcloud.qclib.widget.viewpager.indicator.IndicatorViewPager: keeps an Indicator and a ViewPager on the same page.
package com.qcloud.qclib.widget.viewpager.indicator;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.qcloud.qclib.widget.viewpager.adapter.IndicatorFragmentPagerAdapter;

public class IndicatorViewPager {
    private final Indicator indicator;
    private final ViewPager viewPager;
    private IndicatorFragmentPagerAdapter adapter;

    public IndicatorViewPager(Indicator indicator, ViewPager viewPager) {
        this.indicator = indicator;
        this.viewPager = viewPager;
        indicator.setOnTabClickListener(position -> viewPager.setCurrentItem(position, true));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.setCurrent(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.setCurrent(position, 0);
            }
        });
    }

    public IndicatorFragmentPagerAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(IndicatorFragmentPagerAdapter adapter) {
        this.adapter = adapter;
        adapter.setOnChanged(this::buildTabs);
        viewPager.setAdapter(adapter.getPagerAdapter());
        buildTabs();
    }

    private void buildTabs() {
        View[] tabs = new View[adapter.getCount()];
        for (int i = 0; i < tabs.length; i++) {
            View old = i < indicator.getChildCount() ? indicator.getChildAt(i) : null;
            tabs[i] = adapter.getViewForTab(i, old, indicator);
        }
        indicator.setTabs(tabs);
        indicator.setCurrent(viewPager.getCurrentItem(), 0);
    }
}
