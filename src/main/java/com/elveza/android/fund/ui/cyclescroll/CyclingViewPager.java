package com.elveza.android.fund.ui.cyclescroll;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A banner pager that turns to the next page every interval (back to the first after the last)
 * while auto scroll runs, its page turns slowed by the duration factor; a touch holds the turning
 * until the finger lifts. With scrolling off it ignores swipes.
 */
public class CyclingViewPager extends ViewPager {
    private long interval = 3000;
    private double autoScrollDurationFactor = 1.0;
    private boolean canScroll = true;
    private boolean autoScroll;
    private boolean turning;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (!autoScroll) {
                return;
            }
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            if (count > 1) {
                turning = true;
                setCurrentItem((getCurrentItem() + 1) % count, true);
                turning = false;
            }
            handler.postDelayed(this, interval);
        }
    };

    public CyclingViewPager(Context context) {
        super(context);
        slowScroller();
    }

    public CyclingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        slowScroller();
    }

    /** Milliseconds between two automatic page turns. */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    /** How many times slower than a swipe an automatic page turn scrolls. */
    public void setAutoScrollDurationFactor(double factor) {
        this.autoScrollDurationFactor = factor;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void startAutoScroll() {
        autoScroll = true;
        handler.removeCallbacks(turn);
        handler.postDelayed(turn, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(turn);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (autoScroll) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacks(turn);
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                handler.removeCallbacks(turn);
                handler.postDelayed(turn, interval);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    /** The pager's own scroller, its page turns lengthened by the duration factor. */
    private void slowScroller() {
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            scroller.set(this, new Scroller(getContext(), (Interpolator) interpolator.get(null)) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, turning ? (int) (duration * autoScrollDurationFactor) : duration);
                }
            });
        } catch (Exception e) {
            // the pager keeps its own scroller
        }
    }
}
