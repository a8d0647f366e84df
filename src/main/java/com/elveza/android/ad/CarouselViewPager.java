/*
 * A ViewPager that, when the adapter has at least four pages, treats the first and last pages as
 * loop padding. Landing on either one makes it jump without animation to the matching real page
 * once scrolling stops, which gives an endless ring. It also flips forward on a timer, paused
 * while a finger is down. An internal listener, registered with the superclass in initPager, does
 * the loop correction and indicator updates and forwards every callback to the listener set
 * through setOnPageChangeListener. Each page selection posts the flip runnable again, which keeps
 * the timer going.
 */
package com.elveza.android.ad;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.elveza.android.ui.PointTips;
import com.elveza.android.ui.ViewPagerScroller;

/**
 * 无限轮播,可以设置是否自动轮播
 */

public class CarouselViewPager extends ViewPager {

    //若是实现无限自动轮播 预留的页数
    private static final int LOOP_PADDING = 2;
    /**
     * Under four pages, looping, position correction and timed flipping are all off.
     */
    private static final int MIN_PAGES_FOR_LOOP = LOOP_PADDING * 2;

    //默认轮播间隔
    private static final long DEFAULT_FLIP_INTERVAL = 4000;
    //滑动持续时间
    private static final int SCROLL_DURATION = 400;
    //轮播间隔
    private long flipInterval = DEFAULT_FLIP_INTERVAL;
    //是否自动轮播
    private boolean autoFlipEnabled = false;
    //当前是否在自动轮播
    private boolean autoFlipping;
    //是否允许调度下一次轮播
    private boolean touching;
    //循环修正后的目标位置
    private int realPosition;

    //用于改变指示器显示
    private PointTips pointTips;
    //指示器个数
    private int pointCount;

    //作用于SET，方便指示器获取个数
    private PagerAdapter adapter;
    //处理滑动的业务逻辑
    private ViewPager.OnPageChangeListener externalListener;

    /**
     * Sets autoFlipping before flipping so the page-selected callback for this move can tell it
     * was automatic.
     */
    private final Runnable flipRunnable = new Runnable() {
        @Override
        public void run() {
            autoFlipping = true;
            flipNext();
        }
    };

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (externalListener != null) {
                externalListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            realPosition = position;
            // Example with 5 pages (3 real, pages 1–3): selecting page 0 sets realPosition 3 and
            // page 4 sets realPosition 1; onPageScrollStateChanged then jumps there once scrolling
            // is idle.
            if (null != adapter && adapter.getCount() >= MIN_PAGES_FOR_LOOP) {
                if (position == 0) {
                    realPosition = adapter.getCount() - LOOP_PADDING;
                } else if (position == adapter.getCount() - 1) {
                    realPosition = 1;
                }
                // Restarting here is what makes flipping periodic: every selected page posts the
                // next flip after flipInterval.
                startAutoFlip();
            }

            if (pointTips != null) {
                try {
                    pointTips.setCurrent(toRealPosition(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (externalListener != null) {
                externalListener.onPageSelected(position);
            }

            // Cleared only after forwarding, so the external listener still sees isAutoFlip() true
            // for automatic moves.
            autoFlipping = false;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == SCROLL_STATE_IDLE && realPosition != getCurrentItem()) {
                // Marks the correction jump as automatic, so listeners do not treat it as a user
                // choice.
                autoFlipping = true;
                setCurrentItem(realPosition, false);
            }

            if (externalListener != null) {
                externalListener.onPageScrollStateChanged(state);
            }
        }
    };

    public CarouselViewPager(Context context) {
        super(context);
        initPager(context);
    }

    public CarouselViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPager(context);
    }

    private void initPager(Context context) {
        //修改滚动时长
        ViewPagerScroller.install(context, ViewPager.class, this, SCROLL_DURATION);
        setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
        super.setOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = adapter;
    }

    public void setPointTips(PointTips pointTips, int pointSize) {
        this.pointTips = pointTips;
        this.pointCount = pointSize;
        this.pointTips.setPointSize(pointSize);
        if (pointSize > 1) {
            this.pointTips.setCurrent(0);
            this.pointTips.setVisibility(VISIBLE);
        } else
            this.pointTips.setVisibility(GONE);
    }

    /**
     * 触摸时暂停自动轮播，抬起或取消后恢复
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoFlip();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startAutoFlip();
                break;
            case MotionEvent.ACTION_MOVE:
                // Stops again only when something set touching back to true mid-drag, such as a
                // page selection calling startAutoFlip.
                if (touching)
                    stopAutoFlip();
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void flipNext() {
        // Finishes any pending loop correction first, so the animated step starts from a real
        // page.
        if (realPosition != getCurrentItem()) {
            setCurrentItem(realPosition, false);
        }
        setCurrentItem(getCurrentItem() + 1);
    }

    private void scheduleFlip() {
        if (adapter == null || adapter.getCount() < MIN_PAGES_FOR_LOOP) return;

        // Removing first means each call restarts the countdown and at most one flip is pending.
        removeCallbacks(flipRunnable);
        if (touching && autoFlipEnabled) {
            postDelayed(flipRunnable, flipInterval);
        }
    }

    private void startAutoFlip() {
        touching = true;
        scheduleFlip();
    }

    private void stopAutoFlip() {
        touching = false;
        autoFlipping = false;
        scheduleFlip();
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        externalListener = listener;
    }

    public void setAutoFlipEnabled(boolean autoFlipEnabled) {
        this.autoFlipEnabled = autoFlipEnabled;
        if (autoFlipEnabled) {
            startAutoFlip();
        } else {
            stopAutoFlip();
        }
    }

    //获取实际位置
    private int toRealPosition(int position) {
        if (null == adapter || adapter.getCount() < MIN_PAGES_FOR_LOOP) return position;

        // Example with 5 pages, realCount 3: position 1 gives 0, 3 gives 2, 4 gives 0, and 0 gives
        // (−1 % 3) + 3 = 2, because Java's remainder keeps the sign of −1.
        int realCount = adapter.getCount() - LOOP_PADDING;
        if (realCount == 0) return 0;

        int indexInAdapter = (position - 1) % realCount;
        if (indexInAdapter < 0) return indexInAdapter + realCount;
        return indexInAdapter;
    }

    /**
     * @param flipInterval 轮播间隔
     */
    public void setFlipInterval(long flipInterval) {
        this.flipInterval = flipInterval;
    }

    public boolean isAutoFlip() {
        return autoFlipping;
    }
}
