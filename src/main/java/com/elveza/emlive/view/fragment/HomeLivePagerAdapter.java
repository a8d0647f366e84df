/*
 * Supplies the live home's tab pager with one page per fragment that the host holds, each under a
 * centred text tab.
 */
package com.elveza.emlive.view.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.live.ui.tabIndicator.indicator.IndicatorViewPager;

/** The pages of the live home: its hot lists (HomeLiveFragment.fragments) under their tab names. */
class HomeLivePagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    /**
     * Indexed by page position in getViewForTab, so the host's fragment list is expected to hold
     * at most two pages for every tab to find a title.
     */
    private static final int[] TAB_NAMES = {R.string.live_tab_hot_money, R.string.live_tab_hot_life};

    private final HomeLiveFragment host;

    HomeLivePagerAdapter(HomeLiveFragment host, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.host = host;
    }

    @Override
    public int getCount() {
        // The host's list is read on each call, so the count follows that list as it is now rather
        // than a copy.
        return host.fragments.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // Reuses the recycled tab view when it is a TextView, and otherwise builds a new one.
        TextView tab = convertView instanceof TextView ? (TextView) convertView : new TextView(container.getContext());
        tab.setGravity(Gravity.CENTER);
        tab.setText(TAB_NAMES[position]);
        return tab;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        return host.fragments.get(position);
    }
}
