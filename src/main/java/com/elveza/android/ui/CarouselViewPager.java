/*
 * A ViewPager that moves forward one page on a timer and keeps a dot indicator in step. Three
 * flags (windowVisible, userIdle, autoFlipEnabled) gate scheduleFlip, which every state change
 * calls: it cancels any pending flipRunnable and reposts it after flipInterval only when all three
 * are true and an adapter is wrapped. setAdapter wraps adapters of more than one page in
 * LoopPagerAdapter, and PageChangeRelay maps page positions back to real indices before the dots
 * and the caller's listener see them. A relayed page selection calls resumeFlip, which arms the
 * next flip and so keeps the rotation going.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

/**
 * 自动轮播的viewpager
 */
public class CarouselViewPager extends ViewPager {

    /**
     * Non-null only while a multi-page adapter is wrapped; scheduleFlip and the relay both treat
     * null as "no looping".
     */
    LoopPagerAdapter adapter;

    private long flipInterval = 4000;

    private boolean windowVisible;

    /**
     * Starts false, so no flip is posted until resumeFlip runs through setAutoFlipEnabled(true), a
     * finished touch or a relayed page selection.
     */
    private boolean userIdle;

    ViewPager.OnPageChangeListener pageChangeListener;

    private boolean autoFlipEnabled = false;

    PointTips pointTips;

    int pointCount;

    private Runnable flipRunnable = new FlipRunnable(this);

    public CarouselViewPager(Context context) {
        super(context);
        initScroller(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public CarouselViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private void initScroller(Context context){
        ViewPagerScroller.install(context, ViewPager.class, this, 400);
    }



    /**
     * Zero or one point hides the tips, matching setAdapter's refusal to loop a single page.
     */
    public void bindPointTips(PointTips tips, int pointCount) {

        this.pointTips = tips;

        this.pointCount = pointCount;

        tips.setPointSize(pointCount);

        if (pointCount > 1) {
            tips.setVisibility(View.VISIBLE);
        } else {
            tips.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                resumeFlip();
                break;

            // A touch stops the timer, and lifting or cancelling re-arms it with a full interval.
            case MotionEvent.ACTION_DOWN:
                pauseFlip();
                break;

            case MotionEvent.ACTION_MOVE:
                // A move that arrives while still idle also pauses, so a drag stops the timer even
                // when ACTION_DOWN did not reach this method.
                if (userIdle) {
                    pauseFlip();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void flipNext() {
        // Smooth-scrolls to the next wrapper position; the resulting onPageSelected in the relay
        // schedules the following flip.
        super.setCurrentItem(super.getCurrentItem() + 1);
    }

    private void scheduleFlip() {
        if (adapter == null) return;
        // Cleared before reposting so repeated calls never queue two flips.
        removeCallbacks(flipRunnable);
        if (windowVisible && userIdle && autoFlipEnabled) {
            postDelayed(flipRunnable, flipInterval);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        windowVisible = false;
        scheduleFlip();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        windowVisible = visibility == VISIBLE;
        scheduleFlip();
    }

    final void resumeFlip() {
        userIdle = true;
        scheduleFlip();
    }

    private void pauseFlip() {
        userIdle = false;
        scheduleFlip();
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Empty or single-page adapters are set unwrapped, with any pending flip cancelled.
        if (adapter == null || adapter.getCount() <= 1) {
            removeCallbacks(flipRunnable);
            this.adapter = null;
            super.setAdapter(adapter);
        } else {
            this.adapter = new LoopPagerAdapter(this, adapter);
            super.setAdapter(this.adapter);
            // Jumps without animation to the wrapper's start position before the timer is armed.
            super.setCurrentItem(this.adapter.getStartPosition(), false);
            scheduleFlip();
        }

        if (pointTips != null) {
            pointTips.setCurrent(0);
        }
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
        // The relay is installed only here, so without a call to this method positions are not
        // mapped and the dots do not follow the pages.
        super.setOnPageChangeListener(new PageChangeRelay(this));
    }

    /**
     * 设置自动翻页
     */
    public void setAutoFlipEnabled(boolean enabled) {
        autoFlipEnabled = enabled;

        if (enabled) {
            resumeFlip();
        } else {
            pauseFlip();
        }
    }

    /**
     * 设置翻页间隔（毫秒）
     */
    public void setFlipInterval(long interval) {
        // Takes effect at the next scheduleFlip; a flip already posted keeps its old delay.
        this.flipInterval = interval;
    }

    static class FlipRunnable implements Runnable {
        FlipRunnable(CarouselViewPager pager) {
            this.pager = pager;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        final CarouselViewPager pager;
        public void run() {
           // Runs on the view's handler after flipInterval.
           this.pager.flipNext();
        }
    }

    static class PageChangeRelay implements ViewPager.OnPageChangeListener {
        PageChangeRelay(CarouselViewPager pager) {
            this.pager = pager;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        final CarouselViewPager pager;
        public void onPageSelected(int position) {
            if (this.pager.adapter != null) {
                position = this.pager.adapter.getRealPosition(position);
                // Restarts the interval from this selection, whether it came from a flip or a
                // swipe.
                pager.resumeFlip();
            }

            if (this.pager.pageChangeListener != null) {
                pager.pageChangeListener.onPageSelected(position);
            }
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (this.pager.adapter != null) {
                position = this.pager.adapter.getRealPosition(position);
            }

            if (this.pager.pointTips != null) {
                int p = position;
                if (this.pager.adapter != null) {
                    int realSize = this.pager.adapter.getRealCount();
                    // Folds the real position onto fewer dots; with 6 real pages and 3 dots, real
                    // position 4 lights dot 4 % 3 = 1.
                    if (this.pager.pointCount != realSize && this.pager.pointCount > 0) {
                        p = position % this.pager.pointCount;
                    }
                }

                try {
                    this.pager.pointTips.setCurrent(p);
                } catch (Exception e) {
                }
            }

            if (this.pager.pageChangeListener != null) {
                pager.pageChangeListener.onPageScrolled(position, positionOffset,
                        positionOffsetPixels);
            }
        }

        public void onPageScrollStateChanged(int state) {
            if (this.pager.pageChangeListener != null) {
                pager.pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }
}
