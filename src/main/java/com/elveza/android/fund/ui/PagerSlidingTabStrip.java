/*
 * Builds one tab per adapter page inside a LinearLayout that fills the scroll view, and keeps the
 * selected tab and its underline in step with the pager. Tabs are built only from the pager's
 * adapter, so setViewPager must come before notifyDataSetChanged. The pager's page events reach
 * the optional delegate listener after the strip handles them; only page selection changes the
 * strip. The red dot takes three calls, setIndexForRedDot, setShowRedDot and then
 * updateTabDrawable, and a rebuild in notifyDataSetChanged drops it until updateTabDrawable runs
 * again.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip bound to a ViewPager: one tab per page title, a line under the current tab, a click
 * turns the pager to its page, and one tab can carry a red dot.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private int currentPosition;
    private int indexForRedDot = -1;
    private boolean showRedDot;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the container to the strip's width, so the weighted tabs split the whole width
        // even when their text is narrow.
        setFillViewport(true);
        // A ViewGroup skips onDraw unless this flag is cleared, and the underline is drawn there.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // This colour also serves as the selected tab's text colour in updateTabStyles.
        indicatorPaint.setColor(Color.rgb(0xFF, 0x66, 0x00));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                updateTabStyles();
                if (delegatePageListener != null) {
                    delegatePageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrollStateChanged(state);
                }
            }
        });
        // Builds the tabs at once from whatever adapter the pager holds now.
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // The field is read at each event, so the delegate may be set before or after
        // setViewPager.
        delegatePageListener = listener;
    }

    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A pager without an adapter gets no tabs.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // A final copy of the index is needed for the click listener to capture.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the width.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // A rebuild fires no onPageSelected, so the selection is read back from the pager here.
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    public void setIndexForRedDot(int index) {
        indexForRedDot = index;
    }

    public void setShowRedDot(boolean show) {
        showRedDot = show;
    }

    /** Puts the red dot on the tab set by setIndexForRedDot, or takes it off. */
    public void updateTabDrawable() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            ShapeDrawable dot = null;
            // The default index of -1 matches no tab, so no dot shows until an index is set.
            if (showRedDot && i == indexForRedDot) {
                // 6 dp; at density 2 the dot is 12 by 12 pixels.
                int size = (int) (6 * getResources().getDisplayMetrics().density);
                dot = new ShapeDrawable(new OvalShape());
                dot.getPaint().setColor(Color.RED);
                dot.setBounds(0, 0, size, size);
            }
            // Passing null clears any earlier dot; setCompoundDrawables uses the bounds set above.
            tab.setCompoundDrawables(null, null, dot, null);
        }
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == currentPosition ? indicatorPaint.getColor() : Color.DKGRAY);
        }
        // Redraws so onDraw moves the underline to the new tab.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An index past the last tab, for example with no tabs, gives null and no underline.
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab != null) {
            // A 2 dp line along the bottom edge, spanning the selected tab from its left to its
            // right.
            float lineHeight = 2 * getResources().getDisplayMetrics().density;
            canvas.drawRect(tab.getLeft(), getHeight() - lineHeight, tab.getRight(), getHeight(), indicatorPaint);
        }
    }
}
