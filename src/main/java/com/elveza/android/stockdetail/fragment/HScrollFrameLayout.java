/*
 * A FrameLayout whose horizontal scroll check can be consulted by a parent, such as ViewPager,
 * before that parent takes a sideways swipe.
 */
package com.elveza.android.stockdetail.fragment;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Reports that it can always scroll horizontally while it is shown.
 */
public class HScrollFrameLayout extends FrameLayout {
    public HScrollFrameLayout(@NonNull Context context) {
        super(context);
    }

    public HScrollFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HScrollFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        boolean can;
        // isShown is false if this view or any ancestor is not VISIBLE, or if it is not attached
        // to a window; then the usual FrameLayout answer applies in either direction.
        if (!isShown()) {
            can = super.canScrollHorizontally(direction);
        } else {
            can = true;
        }
        return can;
    }
}
