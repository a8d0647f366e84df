package com.elveza.android.ui;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A scroller with a fixed duration for a pager's programmatic page changes, put into the
 * pager's private scroller field (left alone when that field can't be reached).
 */
public class ViewPagerScroller extends Scroller {

    private final int duration;

    public ViewPagerScroller(Context context, int duration) {
        super(context, new DecelerateInterpolator());
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    /** Gives the pager (an instance of pagerClass or a subclass) this scroller. */
    public static boolean install(Context context, Class<?> pagerClass, Object pager, int duration) {
        try {
            Field field = pagerClass.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(pager, new ViewPagerScroller(context, duration));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
