/*
 * Pages a fixed list of prebuilt contest views in a ViewPager, taking each page's title by index
 * from a parallel list. Each page's key object is the view itself, so instantiateItem adds and
 * returns it, isViewFromObject compares by identity, and destroyItem removes it again.
 */
package com.elveza.android.berlin.ui.home.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class HomeContestPageAdapter extends PagerAdapter {

    List<com.elveza.android.berlin.ui.home.impl.ContestPageView> contests;
    List<String> titles;

    public HomeContestPageAdapter(@NonNull List<com.elveza.android.berlin.ui.home.impl.ContestPageView> contests, @NonNull List<String> titles) {
        this.contests = contests;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return contests == null ? 0 : contests.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;

        // For a position past the end, nothing is added and null is returned.
        if (position <= contests.size() - 1) {
            view = contests.get(position);
            container.addView(view);
        }

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null && object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least as many entries as contests, or this throws for the later pages.
        return titles.get(position);
    }
}
