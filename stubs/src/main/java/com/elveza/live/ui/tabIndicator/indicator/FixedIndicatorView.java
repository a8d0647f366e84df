/*
 * Stand-in for the tab-indicator library (see Indicator): the tabs share the strip's width; a tap
 * selects a tab, the selected one has the bar under it.
 */
package com.elveza.live.ui.tabIndicator.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.live.ui.tabIndicator.indicator.slidebar.ScrollBar;
import com.elveza.live.ui.tabIndicator.indicator.transition.OnTransitionTextListener;

/**
 * Tabs share the strip's width; a tap or setCurrentItem selects one, restyles text tabs through
 * the transition listener, and reports (previous, new) only on change; setTabs clears the
 * selection, so the next selection reports -1 as previous.
 */
public class FixedIndicatorView extends LinearLayout implements Indicator {
    private ScrollBar scrollBar;
    private OnTransitionTextListener transition;
    private OnTabSelectedListener listener;
    private int current = -1;

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    @Override
    public void setScrollBar(ScrollBar bar) {
        this.scrollBar = bar;
        invalidate();
    }

    @Override
    public void setOnTransitionListener(OnTransitionTextListener listener) {
        this.transition = listener;
    }

    @Override
    public void setOnItemSelectListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setTabs(IndicatorViewPager.IndicatorFragmentPagerAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = adapter.getViewForTab(i, null, this);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        current = -1;
    }

    @Override
    public void setCurrentItem(int item) {
        int previous = current;
        current = item;
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == item);
            if (transition != null && tab instanceof TextView) {
                transition.onTransition((TextView) tab, i == item);
            }
        }
        invalidate();
        if (previous != item && listener != null) {
            listener.onTabSelected(previous, item);
        }
    }

    private void select(int item) {
        if (item != current) {
            setCurrentItem(item);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = current >= 0 ? getChildAt(current) : null;
        if (scrollBar != null && tab != null) {
            Drawable bar = scrollBar.getDrawable();
            int height = Math.max(bar.getIntrinsicHeight(), 4);
            // Any gravity but TOP, CENTENT included, puts the bar at the bottom.
            int top = scrollBar.getGravity() == ScrollBar.Gravity.TOP ? 0 : getHeight() - height;
            bar.setBounds(tab.getLeft(), top, tab.getRight(), top + height);
            bar.draw(canvas);
        }
    }
}
