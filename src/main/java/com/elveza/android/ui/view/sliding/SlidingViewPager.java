package com.elveza.android.ui.view.sliding;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager of banner pages that turns to the next page by itself every few seconds (until
 * stopSliding), and keeps the list around it from scrolling while the user swipes it. Pages are
 * added with addView and dropped with removeAllViews.
 */
public class SlidingViewPager extends ViewPager {

    private static final long SLIDE_DELAY = 4000;

    private final List<View> pages = new ArrayList<View>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean sliding = true;
    private ViewGroup parentViewGroup;

    private final PagerAdapter pageAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pages.get(position);
            if (page.getParent() == null) {
                SlidingViewPager.super.addView(page, -1, generateDefaultLayoutParams());
            }
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            SlidingViewPager.super.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    };

    private final Runnable slide = new Runnable() {
        @Override
        public void run() {
            if (sliding && pages.size() > 1) {
                setCurrentItem((getCurrentItem() + 1) % pages.size(), true);
                handler.postDelayed(this, SLIDE_DELAY);
            }
        }
    };

    public SlidingViewPager(Context context) {
        super(context);
        setAdapter(pageAdapter);
    }

    /** The scrolling view holding this pager: it may not take the user's swipes over the pager. */
    public void setParentViewGroup(ViewGroup parent) {
        parentViewGroup = parent;
    }

    /** Adds a page at the end. */
    @Override
    public void addView(View child) {
        pages.add(child);
        pageAdapter.notifyDataSetChanged();
        restartSliding();
    }

    /** Drops all pages. */
    @Override
    public void removeAllViews() {
        pages.clear();
        super.removeAllViews();
        pageAdapter.notifyDataSetChanged();
    }

    /** Stays on the current page from now on. */
    public void stopSliding() {
        sliding = false;
        handler.removeCallbacks(slide);
    }

    private void restartSliding() {
        handler.removeCallbacks(slide);
        if (sliding) {
            handler.postDelayed(slide, SLIDE_DELAY);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (parentViewGroup != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
            parentViewGroup.requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartSliding();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(slide);
        super.onDetachedFromWindow();
    }
}
