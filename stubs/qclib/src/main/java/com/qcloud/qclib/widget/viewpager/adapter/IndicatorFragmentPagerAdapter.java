// Stand-in for com.qcloud.qclib.widget.viewpager.adapter.IndicatorFragmentPagerAdapter: tab views for an Indicator and fragment pages (told their visibility by setUserVisibleHint) for a ViewPager.
package com.qcloud.qclib.widget.viewpager.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

public abstract class IndicatorFragmentPagerAdapter {
    private final PagerAdapter pagerAdapter;
    private Runnable onChanged;

    public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
        pagerAdapter = new FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return getFragmentForPage(position);
            }

            @Override
            public int getCount() {
                return IndicatorFragmentPagerAdapter.this.getCount();
            }
        };
    }

    public abstract int getCount();

    public abstract View getViewForTab(int position, View convertView, ViewGroup container);

    public abstract Fragment getFragmentForPage(int position);

    /** The ViewPager's side; used by IndicatorViewPager. */
    public PagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    /** Set by IndicatorViewPager to rebuild the tabs. */
    public void setOnChanged(Runnable onChanged) {
        this.onChanged = onChanged;
    }

    public void notifyDataSetChanged() {
        pagerAdapter.notifyDataSetChanged();
        if (onChanged != null) onChanged.run();
    }
}
