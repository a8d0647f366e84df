/*
 * Keeps a horizontal strip of tab titles in step with a FundViewPager. setViewPager attaches a
 * page listener and builds one tab per adapter page. Each scroll or selection from the pager then
 * highlights tabs in the inner FundHoldProductsTabView and scrolls the strip so the active tab
 * sits near the screen center. Touches on the strip itself are consumed, so its position comes
 * only from scrollToTab. Tab taps reach OnItemClickListener only for the current page, and
 * OnStopListener is told whether the pager is between pages, so it must be set before paging
 * starts.
 */
package com.elveza.android.fund.fundtrade.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.ui.FundViewPager;

public class FundHoldProductsTabLayout extends HorizontalScrollView {

    /**
     * Raised when the tab of the page already shown is tapped; taps on any other tab raise nothing
     * and do not change the page.
     */
    public interface OnItemClickListener {
        void onItemClick();
    }

    /**
     * Receives true while the pager sits between two pages (nonzero offset) and false once it
     * rests exactly on a page.
     */
    public interface OnStopListener {
        void onStopChanged(boolean isStop);
    }

    private static final int TAB_SPACING_DP = 24;
    private final FundHoldProductsTabView tabContainer;
    private int tabLayoutRes;
    private int tabTextId;
    private int selectedPosition;
    private Context context;
    private FundViewPager viewPager;
    /**
     * Distance subtracted from a tab's left edge to center it; it starts as 24dp in pixels, but
     * scrollToTab recomputes it as (screenWidthPx - tab width) / 2 on every call.
     */
    private int centerOffset;
    private OnStopListener stopListener;
    private OnItemClickListener itemClickListener;
    /**
     * Screen width in pixels, read once from the hosting Activity's display and used for centering
     * in scrollToTab.
     */
    private int screenWidthPx;

    private class TabPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Last state reported by onPageScrollStateChanged, so onPageSelected can tell a settled
         * selection from one reported mid-swipe.
         */
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Tab tracking runs only while the pager's getScanScroll returns true; otherwise the
            // strip keeps its position and colors.
            if (viewPager.getScanScroll()) {
                int tabCount = tabContainer.getChildCount();
                // Ignores callbacks that arrive before tabs are built or for a page index that has
                // no tab.
                if (tabCount == 0 || position < 0 || position >= tabCount) {
                    return;
                }

                // Between pages the tab view blends color and size toward the next tab; resting
                // exactly on a page uses the plainer coloring of highlightTabWithoutColor.
                if (positionOffset != 0) {
                    tabContainer.highlightTab(position, positionOffset);
                    stopListener.onStopChanged(true);
                } else {
                    tabContainer.highlightTabWithoutColor(position, positionOffset);
                    stopListener.onStopChanged(false);
                }

                int extraOffset = 0;
                View selectedTitle = tabContainer.getChildAt(position);
                // The scroll follows the swipe proportionally: at offset 0.5 with a 330px tab, the
                // strip moves 165px past the current tab's position.
                extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
                scrollToTab(position, extraOffset);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }

        @Override
        public void onPageSelected(int position) {
            if (viewPager.getScanScroll()) {
                // Only selections reported while the pager is idle are applied here, because
                // during a swipe onPageScrolled already moves and colors the tabs.
                if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                    tabContainer.highlightTab(position, 0);
                    scrollToTab(position, 0);
                    selectedPosition = position;
                }
            }
        }

    }

    public FundHoldProductsTabLayout(Context context) {
        this(context, null);
    }

    public FundHoldProductsTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FundHoldProductsTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setHorizontalScrollBarEnabled(false);
        setBackgroundResource(R.color.grey_f5f5f5);
        setFillViewport(true);
        // Touch scrolling is disabled; the tabs follow the pager instead
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        });
        centerOffset = (int) (TAB_SPACING_DP * getResources().getDisplayMetrics().density);
        tabContainer = new FundHoldProductsTabView(context);
        // The tab row spans the scroll view's width at the fixed dip_45 height, and
        // setFillViewport stretches it when the tabs are narrower than the screen.
        addView(tabContainer, ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.dip_45));
        DisplayMetrics dm = new DisplayMetrics();
        // The context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidthPx = dm.widthPixels;
    }

    public void setViewPager(FundViewPager viewPager) {
        // Old tabs are dropped and the previous pager is unhooked first, so switching pagers never
        // leaves two listeners driving the strip or stale titles behind.
        tabContainer.removeAllViews();
        if (this.viewPager != null) {
            this.viewPager.setOnPageChangeListener(null);
        }
        this.viewPager = viewPager;
        // Passing null leaves the strip empty and unattached.
        if (viewPager != null) {
            viewPager.setOnPageChangeListener(new TabPageChangeListener());
            populateTabs();
        }
    }

    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getApplicationContext().getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    private void populateTabs() {
        final PagerAdapter adapter = viewPager.getAdapter();
        // Adds tabs in page order, so child i of tabContainer is page i; the scroll, highlight and
        // click code all depend on that mapping.
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tabTitleView = null;

            View tabView = null;
            // With tabLayoutRes at 0, no layout is inflated and createTabView supplies a plain
            // TextView.
            if (tabLayoutRes != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(tabLayoutRes, tabContainer, false);
                tabTitleView = (TextView) tabView.findViewById(tabTextId);
            }

            if (tabView == null) {
                tabView = createTabView(getContext());
            }
            // The first tab gets a left margin of about half the screen so it can be scrolled to
            // the center. getWidth() is still 0 before layout, so on a 1080px screen the margin is
            // 540px.
            if (i == 0) {// 第一个品种偏移位置
                LinearLayout.LayoutParams tvlp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                tvlp.setMargins(getScreenWidth() / 2 - tabView.getWidth() / 2, 0, 0, 0);
                tabView.setLayoutParams(tvlp);
            }
            // The last tab mirrors this with a right margin; with a single page it keeps the left
            // margin just set.
            if (i == adapter.getCount() - 1) {// 最后一个品种偏移位置
                LinearLayout.LayoutParams tvlp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                tvlp.setMargins(i == 0 ? tvlp.leftMargin : 0, 0, getScreenWidth() / 2 - tabView.getWidth() / 2, 0);
                tabView.setLayoutParams(tvlp);
            }

            // Uses the tab view itself as the title when it is a TextView and no title view was
            // found.
            if (tabTitleView == null && TextView.class.isInstance(tabView)) {
                tabTitleView = (TextView) tabView;
            }

            tabTitleView.setText(adapter.getPageTitle(i));
            tabView.setBackgroundResource(R.color.grey_f5f5f5);
            // Every tab starts at the unselected size; the tab view's dispatchDraw later resizes
            // them in pixels.
            tabTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FundHoldProductsTabView.UNSELECT_SIZE);

            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finds the tapped tab's index by identity among the children and fires
                    // onItemClick only when it matches the pager's current item.
                    for (int i = 0; i < tabContainer.getChildCount(); i++) {
                        if (v == tabContainer.getChildAt(i)) {
                            if (i == viewPager.getCurrentItem()) {
                                itemClickListener.onItemClick();
                            }
                            break;
                        }
                    }
                }
            });
            tabContainer.addView(tabView);
        }
    }

    /**
     * Builds the default tab: a centered, single-line, all-caps TextView in the unselected color,
     * 110dp wide with 5dp top and 10dp bottom padding. The fixed width sets the distance between
     * tab centers.
     */
    protected TextView createTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FundHoldProductsTabView.SELECT_SIZE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            TypedValue outValue = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            textView.setAllCaps(true);
        }
        int padding = (int) (0 * getResources().getDisplayMetrics().density);
        int tabTopPading = (int) (5 * getResources().getDisplayMetrics().density);
        int tabBottomPading = (int) (10 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, tabTopPading, padding, tabBottomPading);
        textView.setTextColor(FundHoldProductsTabView.UNSELECT_COLOR);

        int itemWidth = (int) (110 * getResources().getDisplayMetrics().density);// 品种中心文字之间的间距

        textView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT));// 设置品种文字间距

        textView.setSingleLine(true);
        return textView;
    }

    /**
     * Scrolls so the tab is centered. x starts at the tab's left edge plus the swipe offset, and
     * for any tab except a resting first one, centerOffset is subtracted. Example: on a 1080px
     * screen with a 330px tab, centerOffset is 375, so a tab at left 1875 gives scrollTo(1500),
     * which puts it on screen from 375 to 705.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabCount = tabContainer.getChildCount();
        if (tabCount == 0 || tabIndex < 0 || tabIndex >= tabCount) {
            return;
        }
        View selectedTitle = tabContainer.getChildAt(tabIndex);
        if (selectedTitle != null) {
            int x = selectedTitle.getLeft() + positionOffset;
            // A resting first tab instead subtracts its leading margin, computed from its current
            // width, which brings the strip back toward its start instead of centering through
            // centerOffset.
            if (tabIndex == 0 && positionOffset == 0) {
                x = selectedTitle.getLeft() + positionOffset - (getScreenWidth() / 2 - selectedTitle.getWidth() / 2);
            }
            int selectedTitleWidth = selectedTitle.getWidth();
            centerOffset = (int) ((screenWidthPx - selectedTitleWidth) / 2.0f);
            if (tabIndex > 0 || positionOffset > 0) {
                x -= centerOffset;
            }
            // HorizontalScrollView clamps scrollTo to its scrollable range, so a negative x ends
            // at 0.
            scrollTo(x, 0);
        }
    }

    public void setOnStopListener(OnStopListener stopListener) {
        this.stopListener = stopListener;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
