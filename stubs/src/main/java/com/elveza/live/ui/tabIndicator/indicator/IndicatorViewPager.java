/* Stand-in for the tab-indicator library (see Indicator): keeps the tab strip and the pager on one page. */
package com.elveza.live.ui.tabIndicator.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Ties the strip and the pager both ways: a tab tap moves the pager, and a page change selects the
 * tab. The loop ends because the indicator reports only real changes. setAdapter thus tells the
 * tab listener (-1, pager's current page).
 */
public class IndicatorViewPager {
    /** The pages (fragments) and their tabs. */
    public abstract static class IndicatorFragmentPagerAdapter {
        private final FragmentPagerAdapter pagerAdapter;

        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
            pagerAdapter = new FragmentPagerAdapter(fragmentManager) {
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
    }

    private final Indicator indicator;
    private final ViewPager viewPager;
    private OnTabSelectedListener tabListener;

    public IndicatorViewPager(Indicator indicator, ViewPager viewPager) {
        this.indicator = indicator;
        this.viewPager = viewPager;
        indicator.setOnItemSelectListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(int indicate, int current) {
                if (IndicatorViewPager.this.viewPager.getCurrentItem() != current) {
                    IndicatorViewPager.this.viewPager.setCurrentItem(current, true);
                }
                if (tabListener != null) {
                    tabListener.onTabSelected(indicate, current);
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                IndicatorViewPager.this.indicator.setCurrentItem(position);
            }
        });
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.tabListener = listener;
    }

    public void setAdapter(IndicatorFragmentPagerAdapter adapter) {
        indicator.setTabs(adapter);
        viewPager.setAdapter(adapter.pagerAdapter);
        indicator.setCurrentItem(viewPager.getCurrentItem());
    }

    public void setCurrentItem(int item, boolean anim) {
        viewPager.setCurrentItem(item, anim);
        indicator.setCurrentItem(item);
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }
}
