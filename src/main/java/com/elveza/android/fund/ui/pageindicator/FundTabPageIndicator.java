/*
 * Keeps a row of text tabs in step with a ViewPager. Binding registers this view as the pager's
 * page-change listener and builds one tab per adapter page. Tab taps and page swipes both go
 * through setCurrentItem, which moves the pager and recolours the tabs. The other pager callbacks
 * are passed on to the single outer listener. notifyDataSetChanged must run again whenever the
 * adapter's pages change, and it needs a bound pager.
 */
package com.elveza.android.fund.ui.pageindicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.ui.FundPageIndicator;

/**
 * A row of tabs, one per page of the bound ViewPager, titled by the adapter's page titles. Tapping
 * a tab shows its page; the tab of the current page is highlighted.
 */
public class FundTabPageIndicator extends HorizontalScrollView implements FundPageIndicator {
    private final LinearLayout tabLayout;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int selectedIndex;

    public FundTabPageIndicator(Context context) {
        this(context, null);
    }

    public FundTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Rebinding the same pager does nothing, so the listener is never added twice; a different
        // pager replaces the old one, which then stops reporting here.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // Needs setViewPager first. The index is stored so notifyDataSetChanged can restore it,
        // and tab i matches page i because notifyDataSetChanged adds tabs in page order.
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        selectedIndex = item;
        // When the page actually changes, the pager's onPageSelected comes back into this method
        // with the same index.
        viewPager.setCurrentItem(item);
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View tab = tabLayout.getChildAt(i);
            tab.setSelected(i == item);
            ((TextView) tab).setTextColor(i == item ? Color.parseColor("#FF4400") : Color.parseColor("#333333"));
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // Tabs are discarded and rebuilt one per page; a null title shows as empty text, and zero
        // width with weight 1 gives every tab an equal share of the row.
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int index = i;
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(title == null ? "" : title);
            tab.setPadding(30, 20, 30, 20);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(index);
                }
            });
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Keeps the stored selection inside the new range: with 5 selected and 3 pages it becomes
        // 2; with no pages it becomes 0 and no tab is selected.
        if (selectedIndex >= count) {
            selectedIndex = Math.max(count - 1, 0);
        }
        if (count > 0) {
            setCurrentItem(selectedIndex);
        }
        requestLayout();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Syncs the tabs before the outer listener hears of the new page.
        setCurrentItem(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
