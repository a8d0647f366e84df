package com.elveza.android.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A ViewPager that goes round: after the last page comes the first again, before the first the
 * last. With more than one page its items are the pages numbered from 1, with a copy of the last
 * page as item 0 and a copy of the first as the item after the last; when the pager comes to rest
 * on a copy it jumps to the page it copies. The page change listener is told the page (from 0),
 * not the item, and only for pages, not copies.
 */
public class CycleViewPager extends ViewPager {

    private OnPageChangeListener pageListener;

    public CycleViewPager(Context context) {
        this(context, null);
    }

    public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                CyclePagerAdapter adapter = getCycleAdapter();
                if (pageListener != null && adapter != null) {
                    pageListener.onPageScrolled(adapter.toPageIndex(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                CyclePagerAdapter adapter = getCycleAdapter();
                if (pageListener != null && adapter != null && !adapter.isCopy(position)) {
                    pageListener.onPageSelected(adapter.toPageIndex(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                CyclePagerAdapter adapter = getCycleAdapter();
                if (state == SCROLL_STATE_IDLE && adapter != null && adapter.isCopy(getCurrentItem())) {
                    setCurrentItem(adapter.toPageIndex(getCurrentItem()) + 1, false);
                }
                if (pageListener != null) {
                    pageListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /** The listener is told page indexes (0 for the first page), see the class comment. */
    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageListener = listener;
    }

    private CyclePagerAdapter getCycleAdapter() {
        PagerAdapter adapter = getAdapter();
        return adapter instanceof CyclePagerAdapter ? (CyclePagerAdapter) adapter : null;
    }

    /**
     * Hands the pager one view a page. getPageView gets the page's place in the round: 0 to
     * getPageCount() - 1 for the pages, getPageCount() for the copy of the first page after the last,
     * and for the copy of the last page before the first -1 taken modulo 3 × getPageCount() (so
     * three items in a row get places that differ modulo 3, whatever the number of pages).
     */
    public static abstract class CyclePagerAdapter extends PagerAdapter {

        public abstract View getPageView(int position);

        public abstract int getPageCount();

        @Override
        public int getCount() {
            int pages = getPageCount();
            return pages > 1 ? pages + 2 : pages;
        }

        /** Items 0 and getPageCount() + 1 are copies when there is more than one page. */
        boolean isCopy(int item) {
            int pages = getPageCount();
            return pages > 1 && (item == 0 || item == pages + 1);
        }

        /** The page an item shows, from 0. */
        int toPageIndex(int item) {
            int pages = getPageCount();
            if (pages <= 1) {
                return item;
            }
            return ((item - 1) % pages + pages) % pages;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int item) {
            int pages = getPageCount();
            int position = pages > 1 ? (item == 0 ? 3 * pages - 1 : item - 1) : item;
            View view = getPageView(position);
            if (view.getParent() != container) {
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                container.addView(view);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int item, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
