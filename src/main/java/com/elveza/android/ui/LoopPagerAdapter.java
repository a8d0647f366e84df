package com.elveza.android.ui;

import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

/**
 * Wraps a pager adapter so the pages repeat many times over: the pager starts in the middle and
 * can be swiped either way for as long as anyone would. Real positions are the wrapped
 * positions modulo the real page count.
 */
public class LoopPagerAdapter extends PagerAdapter {

    private static final int LOOPS = 1000;

    private final ViewPager pager;
    private final PagerAdapter real;

    public LoopPagerAdapter(ViewPager pager, PagerAdapter real) {
        this.pager = pager;
        this.real = real;
        real.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public int getRealCount() {
        return real.getCount();
    }

    public int getRealPosition(int position) {
        int count = getRealCount();
        return count == 0 ? 0 : position % count;
    }

    /** A position in the middle that shows the first real page. */
    public int getStartPosition() {
        return getRealCount() * (LOOPS / 2);
    }

    @Override
    public int getCount() {
        return getRealCount() * LOOPS;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return real.instantiateItem(container, getRealPosition(position));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        real.destroyItem(container, getRealPosition(position), object);
    }

    @Override
    public boolean isViewFromObject(android.view.View view, Object object) {
        return real.isViewFromObject(view, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return real.getPageTitle(getRealPosition(position));
    }

    @Override
    public void startUpdate(ViewGroup container) {
        real.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        real.finishUpdate(container);
    }
}
