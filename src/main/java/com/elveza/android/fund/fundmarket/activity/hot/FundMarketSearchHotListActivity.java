/*
 * Hosts a five-tab hot-search list: one FundMarketSearchHotListFragment per entry in titles, shown
 * through a WrapContentViewPager and tab strip inside a CoordinatorLayout with a collapsing
 * AppBarLayout header and a FundSwipeRefreshLayout. Touch, app-bar offset and scroll listeners
 * share the fields headerCollapsed, currentPage, pageReady and scrollPositions. These fields
 * decide when pull-to-refresh is enabled and how far each tab is scrolled when it is reselected.
 * The app bar offset also drives the title bar: its background fades in and its icons and title
 * switch between the expanded and collapsed looks. onCreate must run first, since it builds the
 * fragments, finds the views, binds the listeners and sets searchHistory for saveSearchHistory.
 */
package com.elveza.android.fund.fundmarket.activity.hot;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.share.ShareManager;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchHotListBean;
import com.elveza.android.fund.ui.FundFragmentPagerAdapter;
import com.elveza.android.fund.ui.PagerSlidingTabStrip;
import com.elveza.android.fund.ui.WrapContentViewPager;
import com.elveza.android.fund.ui.fundtable.FundTableView;
import com.elveza.android.fund.ui.swipe.FundSwipeRefreshLayout;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundSearchHistoryUtil;
import com.elveza.android.fund.util.StatusBarUtil;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;

import java.util.ArrayList;

public class FundMarketSearchHotListActivity extends BaseActivity implements BaseNavigationCallback, GoBackListener{


    private RelativeLayout rl_bar;
    private GTitleBar title_bar;
    private FundSwipeRefreshLayout refresh_container;
    private CollapsingToolbarLayout ctb;
    private Toolbar toolbar;
    private CoordinatorLayout coordinate_layout;
    private AppBarLayout app_bar_layout;
    private ImageView f_ad_view;
    private PagerSlidingTabStrip pager_sliding_tab_strip;
    private RelativeLayout rl_tips;
    private NestedScrollView nested_scroll_view;
    /**
     * Tab labels in page order; their count sets how many fragments initFragments builds and the
     * size of scrollPositions, so all three indexes line up.
     */
    private String[] titles = {"全部", "股票", "混合", "债券", "货币"};
    private WrapContentViewPager view_pager;

    private FundSearchHistoryUtil searchHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_fund_search_hot_list);
        // The pager is looked up before initFragments because each fragment is handed this pager,
        // and initView then builds the adapter from the filled fragments list.
        view_pager = (WrapContentViewPager) findViewById(R.id.view_pager);
        initFragments();
        initView();
        bindListeners();

        // On Lollipop and later the content is laid out behind a fully transparent status bar;
        // older versions fall back to a translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Posting defers the work until after the first layout pass, so the title bar and tab
        // strip report real heights instead of 0.
        refresh_container.post(new Runnable() {
            @Override
            public void run() {
                // The pager's minimum height is the screen height minus the title bar, tab strip
                // and both status bar height values, so a short page still fills the space under
                // the header.
                view_pager.setMinHeight(DeviceUtil.getScreenHeight(FundMarketSearchHotListActivity.this)
                        - title_bar.getHeight()
                        - pager_sliding_tab_strip.getHeight()
                        - DeviceUtil.getCachedStatusBarHeight()
                        - DeviceUtil.getStatusBarHeight(FundMarketSearchHotListActivity.this));
                f_ad_view.setVisibility(View.VISIBLE);
                refreshData();
                // currentPage is still 0 here, so the first load is always for the first tab.
                fragments.get(currentPage).loadData();

            }
        });
        searchHistory = FundSearchHistoryUtil.getInstance();
    }


    @Override
    protected void initView() {
        super.initView();
        rl_bar = mFindViewById(R.id.rl_bar);
        title_bar = (GTitleBar) findViewById(R.id.title_bar);
        // The title is hidden right below because the header starts expanded; the COLLAPSED branch
        // of the app-bar state listener shows it again.
        TitleBarHelper.setup(this, title_bar, 22, "基金热搜榜");
        title_bar.getLeftButton().setVisibility(View.VISIBLE);
        title_bar.getRightButton().setVisibility(View.VISIBLE);

        refresh_container = (FundSwipeRefreshLayout) findViewById(R.id.refresh_container);
        refresh_container.setColorSchemeResources(FundTableView.SWIPE_LOADING_COLORS);

        ctb = mFindViewById(R.id.ctb);
        toolbar = mFindViewById(R.id.toolbar);
        coordinate_layout = mFindViewById(R.id.coordinate_layout);
        app_bar_layout = mFindViewById(R.id.app_bar_layout);


        title_bar.getTitleNameView().setTextColor(Color.BLACK);
        title_bar.setBackgroundColor(Color.TRANSPARENT);
        title_bar.getTitleBarContainer().setBackgroundColor(Color.TRANSPARENT);
        title_bar.getTitleBarBottomDivider().setVisibility(View.GONE);
        title_bar.getTitleNameView().setVisibility(View.GONE);
        title_bar.getLeftButton().setCompoundDrawablesWithIntrinsicBounds(R.drawable.f_hd_005, 0, 0, 0);
        title_bar.getRightButton().setBackgroundDrawable(getResources().getDrawable(R.drawable.f_hd_016_03));


        f_ad_view = mFindViewById(R.id.f_ad_view);
        pager_sliding_tab_strip = (PagerSlidingTabStrip) findViewById(R.id.pager_sliding_tab_strip);
        rl_tips = (RelativeLayout) findViewById(R.id.rl_tips);
        nested_scroll_view = mFindViewById(R.id.nested_scroll_view);

        // The pager measures to its content plus an extra 50dp, converted to pixels for this
        // device.
        view_pager.setExactlyMeasure(true);
        view_pager.setExtraHeight(DisplayFormatUtil.dpToPx(this, 50.0F));
        view_pager.setAdapter(new FundFragmentPagerAdapter<FundMarketSearchHotListFragment>(getSupportFragmentManager(), fragments) {
            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // The tab strip is attached after the adapter is set, so it can read the titles from
        // getPageTitle.
        pager_sliding_tab_strip.setViewPager(view_pager);
    }

    private void bindListeners() {
        title_bar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(FundMarketSearchHotListActivity.this, "search.bdan.return");
                ActivityBackStack.goBack(FundMarketSearchHotListActivity.this);
            }
        });
        title_bar.setCustomRightButton(R.drawable.f_hd_016_03, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(FundMarketSearchHotListActivity.this, "search.bdan.more");
                // A new ShareManager is built on each tap; its refresh callback reloads only the
                // page that is current when the callback fires.
                ShareManager shareManager = new ShareManager(FundMarketSearchHotListActivity.this);
                shareManager.resetSettings();
                shareManager.setEventPrefix("search.bdan.more");
                shareManager.setRefreshListener(new ShareManager.RefreshListener() {
                    @Override
                    public void onRefresh2() {
                        fragments.get(currentPage).loadData();
                    }

                });
                shareManager.show();
            }
        });

        // The three touch listeners share one rule: while the header image is shown,
        // pull-to-refresh stays enabled only when the app bar's top is at 0. Returning false
        // leaves the touch to the view's normal handling.
        refresh_container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (f_ad_view.getVisibility() != View.GONE) {
                    refresh_container.setEnabled(app_bar_layout.getTop() == 0);
                }
                return false;
            }
        });

        coordinate_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (f_ad_view.getVisibility() != View.GONE) {
                    refresh_container.setEnabled(app_bar_layout.getTop() == 0);
                }
                return false;
            }
        });

        nested_scroll_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (f_ad_view.getVisibility() != View.GONE) {
                    refresh_container.setEnabled(app_bar_layout.getTop() == 0);
                }
                return false;
            }
        });


        refresh_container.setOnRefreshListener(new FundSwipeRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                // The page comes from view_pager.getCurrentItem() here, while the share refresh
                // and onCreate use the currentPage field.
                refreshData();
                fragments.get(view_pager.getCurrentItem()).loadData();
            }
        });
        app_bar_layout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (f_ad_view.getVisibility() != View.GONE) {
                    // With a scroll range of 300, the header counts as collapsed only at offset
                    // -300, because 300 + (-300) == 0, and refresh is then turned off.
                    headerCollapsed = (appBarLayout.getTotalScrollRange() + verticalOffset == 0);
                    refresh_container.setEnabled(!headerCollapsed);
                }
            }
        });
        // This listener reports only changes of state. Expanded and the in-between IDLE state both
        // give the plain title bar, and only the fully collapsed state gives the second icon set
        // and a visible title.
        app_bar_layout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    title_bar.getTitleNameView().setVisibility(View.GONE);
                    title_bar.getLeftButton().setCompoundDrawablesWithIntrinsicBounds(R.drawable.f_hd_005, 0, 0, 0);
                    title_bar.getRightButton().setBackgroundDrawable(getResources().getDrawable(R.drawable.f_hd_016_03));
                    //展开状态
                } else if (state == State.COLLAPSED) {
                    title_bar.getRightButton().setBackgroundDrawable(getResources().getDrawable(R.drawable.f_hd_016_02));
                    title_bar.getLeftButton().setCompoundDrawablesWithIntrinsicBounds(R.drawable.f_hd_005_02, 0, 0, 0);
                    title_bar.getTitleNameView().setVisibility(View.VISIBLE);
                    //折叠状态
                } else {
                    title_bar.getTitleNameView().setVisibility(View.GONE);
                    title_bar.getLeftButton().setCompoundDrawablesWithIntrinsicBounds(R.drawable.f_hd_005, 0, 0, 0);
                    title_bar.getRightButton().setBackgroundDrawable(getResources().getDrawable(R.drawable.f_hd_016_03));
                    //中间状态
                }
            }
        });
        app_bar_layout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // Offset 0 makes the bar background fully transparent and a full collapse makes it
                // opaque. With a range of 400 and offset -100, the alpha is 0.25 * 255 = 63.75,
                // truncated to 63. mutate() keeps the alpha change on this background instead of
                // any drawable that shares its state.
                if (offset == 0) {
                    rl_bar.getBackground().mutate().setAlpha(0);
                } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
                    rl_bar.getBackground().mutate().setAlpha(255);
                } else {
                    // fade the bar in linearly while the header collapses
                    int alpha = (int) ((float) Math.abs(offset) / appBarLayout.getTotalScrollRange() * 255.0F);
                    rl_bar.getBackground().mutate().setAlpha(alpha);
                }
            }
        });
        // Fragment切换监听
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(final int position) {
                // Tips are shown for the new page only when its fragment is not loading.
                showTips(position, !fragments.get(position).isLoading());
                // pageReady is false while the new page's height is reset, so scroll events during
                // the switch do not overwrite its saved position.
                pageReady = false;
                currentPage = position;
                // The tab index is appended to the event name, e.g. the third tab logs
                // "search.bdan.type.2".
                EventLogger.logClick(FundMarketSearchHotListActivity.this, "search.bdan.type." + position);

                view_pager.resetHeight(currentPage);
                // Runs after the height reset has been laid out. Without the header image, or with
                // the header collapsed, the page's saved scroll is restored. With the header
                // expanded, the content sits at the top, so the saved value is cleared to 0.
                view_pager.post(new Runnable() {
                    @Override
                    public void run() {
                        if (f_ad_view.getVisibility() == View.GONE) {
                            nested_scroll_view.scrollTo(0, scrollPositions[currentPage]);
                        } else {
                            if (headerCollapsed) {
                                nested_scroll_view.scrollTo(0, scrollPositions[currentPage]);
                            } else {
                                scrollPositions[currentPage] = 0;
                            }
                        }

                        // Scroll tracking resumes only after the restore above has been applied.
                        pageReady = true;
                    }
                });

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // nothing to do
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // nothing to do
            }
        });

        nested_scroll_view.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView NestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (pageReady) {
                    // Each tab keeps its own last vertical scroll, and onPageSelected reads it
                    // back.
                    scrollPositions[currentPage] = scrollY;
                }
                if (f_ad_view.getVisibility() == View.GONE) {
                    // Without the header image, any scroll below the top counts as collapsed and
                    // disables pull-to-refresh.
                    headerCollapsed = (scrollY > 0);
                    refresh_container.setEnabled(!headerCollapsed);
                }
            }
        });

    }

    @Override
    public void onLeftButtonClick() {
        goBack();
    }

    @Override
    public void setGoBack() {
        Bundle item = new Bundle();
        // Records this activity's class name under "back2" on the shared back stack, so back
        // navigation can return here.
        item.putString("back2", FundMarketSearchHotListActivity.this.getClass().getName());
        ActivityBackStack.pushRecord(item);
    }

    private void goBack() {
        EventLogger.logClick(FundMarketSearchHotListActivity.this, "bigdata.nav.return");
        ActivityBackStack.goBack(FundMarketSearchHotListActivity.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        // The back key logs and navigates through goBack, and the event is still passed to the
        // superclass; its result is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return super.onKeyDown(keyCode, e);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private int currentPage;
    /**
     * Filled once by initFragments in titles order; index i is the fragment for tab i.
     */
    private ArrayList<FundMarketSearchHotListFragment> fragments = new ArrayList<FundMarketSearchHotListFragment>();
    private void initFragments() {
        // Each fragment gets its tab index as the "position" argument and a reference to the
        // shared pager.
        for (int i = 0; i < titles.length; i++) {
            FundMarketSearchHotListFragment f = new FundMarketSearchHotListFragment();
            f.setViewPager(view_pager);
            Bundle b = new Bundle();
            b.putInt("position", i);
            f.setArguments(b);
            fragments.add(f);
        }
    }

    private void refreshData() {


    }

    /**
     * Turns raw app bar offsets into three states and calls onStateChanged only when the state
     * differs from the last one. currentState starts as IDLE, so the first offset of 0 reports
     * EXPANDED.
     */
    private abstract static class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

        public enum State {
            EXPANDED,
            COLLAPSED,
            IDLE
        }

        private State currentState = State.IDLE;

        @Override
        public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
            // Offset 0 means fully expanded. An absolute offset of at least the total scroll range
            // means fully collapsed, and anything in between is IDLE.
            if (offset == 0) {
                if (currentState != State.EXPANDED) {
                    onStateChanged(appBarLayout, State.EXPANDED);
                }
                currentState = State.EXPANDED;
            } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
                if (currentState != State.COLLAPSED) {
                    onStateChanged(appBarLayout, State.COLLAPSED);
                }
                currentState = State.COLLAPSED;
            } else {
                if (currentState != State.IDLE) {
                    onStateChanged(appBarLayout, State.IDLE);
                }
                currentState = State.IDLE;
            }
        }

        public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
    }

    /**
     * True when scroll changes may be saved into scrollPositions; onPageSelected sets it to false
     * while switching pages.
     */
    private boolean pageReady = true;
    /**
     * Field initializers run in source order and titles is declared earlier, so its length is
     * already known here.
     */
    private int[] scrollPositions = new int[titles.length];
    /**
     * Set by the app bar offset listener while the header image is shown, otherwise by the scroll
     * listener; read when a page is selected.
     */
    private boolean headerCollapsed = false;

    public void showTips(int pageIndex, boolean show) {
        // The refresh spinner is stopped for any page index, but the tips view is changed only for
        // the page being shown.
        refresh_container.setRefreshing(false);
        if (pageIndex != view_pager.getCurrentItem()) {
            return;
        }
        if (this.rl_tips != null) {
            this.rl_tips.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void saveSearchHistory(FundSearchHotListBean bean) {
        // Copies code, type and short name from the hot-list entry into a Fund for the history;
        // searchHistory is set only at the end of onCreate.
        Fund fund = new Fund();
        fund.setmFundCode(bean.getFundCode());
        fund.setmFundType(bean.getFundType());
        fund.setmFundName(bean.getShortName());
        searchHistory.addHistory(fund);
    }
}
