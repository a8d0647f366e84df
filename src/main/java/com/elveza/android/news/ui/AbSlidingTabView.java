/*
 * Shows a horizontally scrolling row of column tabs above a ViewPager and keeps the two in step.
 * bindData builds one tab per NewsColumn and gives the pager an adapter over the fragments. A tab
 * click moves the pager, and the pager's onPageSelected then marks that tab selected, centres it
 * in the row and reports the position to the TabPageChangeListener. A right-edge fade image stays
 * visible while the tab row can still scroll right. The pager's internal Scroller is swapped by
 * reflection for FixedDurationScroller, whose duration onPageScrollStateChanged sets to 500 while
 * dragging and back to 0 when idle.
 */
package com.elveza.android.news.ui;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.elveza.android.news.R;
import com.elveza.android.ui.view.sliding.AbFragmentPagerAdapter;
import com.elveza.android.news.bean.NewsColumn;
import com.elveza.android.ui.view.sliding.AbHorizontalScrollView;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 
 * 功能描述：滑动TAB+VIEWPAGER
 */
public class AbSlidingTabView extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private AbHorizontalScrollView tabScroller;
    private LinearLayout tabContainer;
    private ImageView moreView;

    /**
     * Kept from initView so buildTabs can create tab views later.
     */
    private Context context;
    private ImageView fadeRightView;
    private ViewPager viewPager;

    private TabPageChangeListener tabPageChangeListener;

    /**
     * The list passed to bindData, held by reference; refresh rebuilds the tabs from it and
     * clearColumns empties it.
     */
    private List<NewsColumn> columns;
    private List<Fragment> fragments;
    private AbFragmentPagerAdapter pagerAdapter;

    /**
     * Stays null when the reflection in hookScroller fails before assignment, which
     * onPageScrollStateChanged checks for.
     */
    private FixedDurationScroller scroller;

    public interface TabPageChangeListener {
        void onTabSelected(int position);
    }

    public AbSlidingTabView(Context context) {
        super(context);
        initView(context);
    }

    public AbSlidingTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 功能描述：绑定数据。
     * 
     * @param fm the FragmentManager
     * @param fragments
     * @param columns
     */
    public void bindData(FragmentManager fm, List<Fragment> fragments, List<NewsColumn> columns) {
        this.columns = columns;
        // buildTabs removes any earlier tabs and selects the first one, so each call starts the
        // tab row at index 0.
        buildTabs(this.columns);

        this.fragments = fragments;
        pagerAdapter = new AbFragmentPagerAdapter(fm, this.fragments);
        viewPager.setAdapter(pagerAdapter);
        updateFadeVisibility();
    }

    private void updateFadeVisibility() {
        // Posted so the check runs after the tabs have been laid out; canScrollHorizontally(1) is
        // true only while the row has content further to the right.
        post(new Runnable() {
            @Override
            public void run() {
                fadeRightView.setVisibility(tabScroller.canScrollHorizontally(1) ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Rebuilding the tabs keeps the tab of the current page selected.
     */
    public void refresh() {
        // Before bindData there are no columns and no adapter, so both rebuild steps are skipped.
        if (columns != null) {
            buildTabs(columns);
        }

        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        // buildTabs reselected tab 0, so this moves the selection back to the current page; when
        // the columns shrank below the current index the guard skips it and tab 0 stays selected.
        if (viewPager.getCurrentItem() < tabContainer.getChildCount()) {
            updateSelectedTab(viewPager.getCurrentItem());
        }
        updateFadeVisibility();
    }

    /**
     * Clears the caller's list in place, so the caller sees it empty as well; tabs and pages stay
     * until refresh rebuilds them into an empty row.
     */
    public void clearColumns() {
        if (columns != null) {
            columns.clear();
        }
    }

    /**
     * Selects only the tab at position and deselects all others, then centres it; position must
     * index an existing tab because scrollToTab reads that child.
     */
    private void updateSelectedTab(int position) {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            TabItemView child = (TabItemView) tabContainer.getChildAt(i);
            if (position == i) {
                child.setSelected(true);
            } else {
                child.setSelected(false);
            }
        }

        scrollToTab(position);
    }

    private void scrollToTab(final int position) {
        // Posted so freshly added tabs already have their left and width from layout.
        post(new Runnable() {
            @Override
            public void run() {
                TabItemView tabItemView = (TabItemView) tabContainer.getChildAt(position);
                // Puts the tab's centre at the centre of this view: a tab at left 600, width 200,
                // in a 1080 wide view gives 600 - (1080 - 200) / 2 = 160.
                final int scrollPos = tabItemView.getLeft() - (getWidth() - tabItemView.getWidth()) / 2;
                tabScroller.smoothScrollTo(scrollPos, 0);
            }
        });
    }

    private void initView(Context context) {
        this.context = context;

        setOrientation(LinearLayout.VERTICAL);

        // Inflated without a parent and added below with explicit match-parent width and
        // wrap-content height.
        View tabView = inflate(context, R.layout.layout_news_column_bar, null);
        moreView = (ImageView) tabView.findViewById(R.id.tv_more);
        tabScroller = (AbHorizontalScrollView) tabView.findViewById(R.id.tab_scroller);

        tabScroller.setFillViewport(true);
        tabScroller.setHorizontalScrollBarEnabled(false);
        tabScroller.setSmoothScrollingEnabled(true);
        // setOverScrollMode exists only from Gingerbread on, so older devices keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            tabScroller.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        fadeRightView = (ImageView) tabView.findViewById(R.id.iv_fade_right);
        // Hides the fade when the listener reports direction 1 and shows it for any other
        // direction, alongside the check in updateFadeVisibility.
        tabScroller.setOnScrollToBorderListener(new AbHorizontalScrollView.OnScrollToBorderListener() {
            @Override
            public void onScrollToBorder(int direction) {
                if (direction == 1) {
                    fadeRightView.setVisibility(GONE);
                } else {
                    fadeRightView.setVisibility(VISIBLE);
                }
            }
        });

        tabContainer = (LinearLayout) tabView.findViewById(R.id.ll_tab_container);
        addView(tabView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        viewPager = new ViewPager(context);
        // A fixed view id lets the framework save and restore the pager's state.
        viewPager.setId(R.id.news_tab_view_pager);
        viewPager.setOnPageChangeListener(this);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Must run after the pager exists, since the replacement scroller is installed into this
        // instance.
        hookScroller();
    }

    // 通过反射替换ViewPager的Scroller，以控制翻页动画时长
    private void hookScroller() {
        try {
            // mScroller is a private field of the support ViewPager, so it is reached by
            // reflection.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);

            scroller = new FixedDurationScroller(viewPager.getContext());

            mScroller.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void buildTabs(List<NewsColumn> newsColumns) {
        tabContainer.removeAllViews();
        for (int i = 0; i < newsColumns.size(); i++) {
            TabItemView tabView = new TabItemView(context);
            // Each tab stores its index, which onClick reads back to choose the page.
            tabView.setColumn(i, newsColumns.get(i).getName());
            tabView.setOnClickListener(this);
            tabContainer.addView(tabView);
        }
        if (tabContainer.getChildCount() > 0) {
            tabContainer.getChildAt(0).setSelected(true);
        }
        tabContainer.invalidate();
    }

    public void setCurrentTabItem(int index) {
        // ViewPager does not report a page that is already current, so the tab is updated directly
        // here; otherwise the jump fires onPageSelected, which updates the tab.
        if (viewPager.getCurrentItem() == index) {
            updateSelectedTab(index);
        } else {
            viewPager.setCurrentItem(index, false);
        }
    }

    public void setOnMoreClickedListener(OnClickListener listener) {
        moreView.setOnClickListener(listener);
    }

    public void setOnTabPageChangeListener(TabPageChangeListener listener) {
        this.tabPageChangeListener = listener;
    }

    public int getCurrentTabPageIndex() {
        return viewPager.getCurrentItem();
    }

    @Override
    public void onClick(View view) {
        TabItemView tabItemView = (TabItemView) view;
        // Smooth change, but while the pager is idle the hooked scroller's duration is 0, so the
        // page switches without a visible slide.
        viewPager.setCurrentItem(tabItemView.getIndex());
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
        // nothing
    }

    @Override
    public void onPageSelected(int position) {
        updateSelectedTab(position);
        if (tabPageChangeListener != null) {
            tabPageChangeListener.onTabSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (scroller != null) {
            // Dragging sets 500 so the settle after release animates; idle resets to 0 for the
            // next programmatic change.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                scroller.setDuration(500);
            } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                scroller.setDuration(0);
            }
        }

    }

    /**
     * Ignores the duration ViewPager asks for and always uses the value last passed to
     * setDuration, which starts at 0.
     */
    public class FixedDurationScroller extends Scroller {
        private int duration = 0;

        public FixedDurationScroller(Context context) {
            super(context);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int originalDuration) {
            super.startScroll(startX, startY, dx, dy, duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, duration);
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }
    }
}
