package com.elveza.android.fund.fundmarket.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.ui.view.sliding.v2.AbSlidingTabViewV2;

/**
 * The portfolio pages' tabs over pages (the multi-chart page: value and net-value charts): the
 * app's sliding tab view with the tab padding, the shown tab bar and the selected index that the
 * portfolio screens set.
 */
public class FundPorfolioSlidingTabView extends AbSlidingTabViewV2 {

    private int selectedTabIndex;

    public FundPorfolioSlidingTabView(Context context) {
        super(context);
    }

    public FundPorfolioSlidingTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The bar of titles, the first child. */
    private View getTabBar() {
        return getChildAt(0);
    }

    /** Padding, in dp, of every title now in the bar. */
    public void setTabPadding(int left, int top, int right, int bottom) {
        float density = getResources().getDisplayMetrics().density;
        View scroll = ((ViewGroup) getTabBar()).getChildAt(0);
        ViewGroup strip = (ViewGroup) ((ViewGroup) scroll).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            strip.getChildAt(i).setPadding((int) (left * density), (int) (top * density),
                    (int) (right * density), (int) (bottom * density));
        }
    }

    /** Shows or hides the bar of titles (View.VISIBLE, View.GONE...). */
    public void setTabVisible(int visibility) {
        getTabBar().setVisibility(visibility);
    }

    public int getmSelectedTabIndex() {
        return getViewPager().getAdapter() == null ? selectedTabIndex : getSelectedIndex();
    }

    /** The tab to select when the pages are set again. */
    public void setmSelectedTabIndex(int index) {
        selectedTabIndex = index;
    }

    /** Locks the pages against swiping (true) or frees them. */
    public void setNoScroll(final boolean noScroll) {
        getViewPager().setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, android.view.MotionEvent event) {
                return noScroll;
            }
        });
    }

    public void setCurrentItem(int index, boolean smoothScroll) {
        getViewPager().setCurrentItem(index, smoothScroll);
    }

    /** After the pages changed: the pager is told, and the remembered tab selected. */
    public void notifyTabDataSetChanged() {
        if (getmFragmentPagerAdapter() != null) {
            getmFragmentPagerAdapter().notifyDataSetChanged();
        }
        setCurrentPageItem(selectedTabIndex);
    }
}
