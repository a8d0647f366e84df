package com.elveza.android.display.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs of equal width, all shown at once (used by VPfTradeActivity and
 * StockPickGroupFragment): setTabs names them; joined to a pager, a tap on a tab turns the pager
 * to that page and a turned page selects its tab; the listener hears each selection.
 */
public class FixedTabLayout extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);
    }

    /** One tab: its place in the row and the view that shows its name. */
    public static class Tab {
        private final int position;
        private final TextView view;

        Tab(int position, TextView view) {
            this.position = position;
            this.view = view;
        }

        public int getPosition() {
            return position;
        }

        public TextView getView() {
            return view;
        }
    }

    private Tab[] tabs = new Tab[0];
    private int currentPosition = -1;
    private ViewPager viewPager;
    private OnTabSelectedListener listener;

    public FixedTabLayout(Context context) {
        this(context, null);
    }

    public FixedTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabs(String[] titles) {
        removeAllViews();
        tabs = new Tab[titles.length];
        currentPosition = -1;
        for (int i = 0; i < titles.length; i++) {
            TextView view = new TextView(getContext());
            view.setText(titles[i]);
            view.setGravity(Gravity.CENTER);
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedPosition(position);
                }
            });
            addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabs[i] = new Tab(i, view);
        }
    }

    public void setupWithViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setSelectedPosition(position);
            }
        });
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /** Selects the tab at position (and turns the joined pager there); out of range does nothing. */
    public void setSelectedPosition(int position) {
        if (position < 0 || position >= tabs.length) {
            return;
        }
        boolean changed = position != currentPosition;
        currentPosition = position;
        for (Tab tab : tabs) {
            tab.view.setSelected(tab.position == position);
        }
        if (viewPager != null && viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position);
        }
        if (changed && listener != null) {
            listener.onTabSelected(tabs[position]);
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }
}
