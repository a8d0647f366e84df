/*
 * Hosts a screen with a title bar, a pull-to-refresh container, a collapsing app bar holding a
 * banner, and a four-page ViewPager of FundBigDataFragment instances inside a nested scroll view
 * with tabs. After the first layout, onCreate sizes the pager and calls loadData, whose callback
 * shows or hides the banner and passes it JSON. Touch, offset and scroll listeners share adView
 * visibility, appBarCollapsed and the app bar top to decide when swipe-to-refresh is allowed. The
 * tab and scroll listeners share selectedTab, scrollListening and tabScrollPositions to save and
 * restore each tab's scroll offset, and a refresh reloads both the banner and the current page.
 */
package com.elveza.android.fund.centralis.activity.market;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.bean.FundBigDataAdBean;
import com.elveza.android.fund.centralis.util.FundMarketConfig;
import com.elveza.android.fund.retrofit.FundProgressCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.FundHomeTitleAdView;
import com.elveza.android.fund.ui.WrapContentViewPager;
import com.elveza.android.fund.ui.fundtable.FundTableView;
import com.elveza.android.fund.ui.swipe.FundSwipeRefreshLayout;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.StatusBarUtil;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Response;

public class FundMarketChildPageTacticsActivity extends BaseActivity implements BaseNavigationCallback, GoBackListener {

    private GTitleBar titleBar;
    private FundSwipeRefreshLayout refreshLayout;
    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout appBarLayout;

    private FundHomeTitleAdView adView;
    private View transView;
    private NestedScrollView scrollView;

    private WrapContentViewPager viewPager;
    /**
     * The length of this array fixes the number of fragments, pager pages and tabScrollPositions
     * slots, and each index becomes the category string of its fragment.
     */
    private String[] tabTitles = {"全部榜单", "独家数据","策略精选", "主题热榜"};
    /**
     * Filled once in setupFragments; instantiateItem later replaces entries with the instances the
     * fragment manager returns, so index i keeps matching page i.
     */
    private List<FundBigDataFragment> fragments = new ArrayList();

    private TabLayout tabLayout;
    public View tabView;
    private TextView tabTextView,badgeView;
    /**
     * Cleared while a tab switch scrolls programmatically, so the scroll listener does not
     * overwrite the saved offset of the newly selected tab with intermediate values.
     */
    private boolean scrollListening = true;
    private int selectedTab;
    /**
     * Per-tab vertical offset of scrollView, indexed by tab position; it is sized from tabTitles
     * during field initialization, so it has to stay declared after tabTitles.
     */
    private int[] tabScrollPositions = new int[tabTitles.length];
    /**
     * Set by two listeners: the app bar offset listener while the banner is visible, and the
     * scroll listener while it is gone.
     */
    private boolean appBarCollapsed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_layout_market_childpage_tactics);

        initView();
        bindListeners();
        // Posted so titleBar and tabLayout have been laid out; their getHeight values are 0 before
        // the first layout pass, and the first load also waits until then.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // The minimum pager height is the screen height minus the title bar, the tab strip
                // and both status bar heights, so a short page still fills the remaining area.
                viewPager.setMinHeight(DeviceUtil.getScreenHeight(FundMarketChildPageTacticsActivity.this) - titleBar.getHeight() - tabLayout.getHeight()-DeviceUtil.getCachedStatusBarHeight()- DeviceUtil.getStatusBarHeight(FundMarketChildPageTacticsActivity.this));
                loadData();
            }
        });
    }

    @Override
    public void initView() {
        transView = findViewById(R.id.transView);
        refreshLayout = (FundSwipeRefreshLayout) findViewById(R.id.refresh_container);
        refreshLayout.setColorSchemeResources(FundTableView.SWIPE_LOADING_COLORS);
        titleBar = (GTitleBar) findViewById(R.id.tittlebar);
        TitleBarHelper.setup(this, titleBar, 22, "大数据榜单");
        titleBar.getLeftButton().setVisibility(View.VISIBLE);
        titleBar.getRightButton().setVisibility(View.GONE);
        coordinatorLayout = mFindViewById(R.id.coordinate_layout);
        appBarLayout = mFindViewById(R.id.app_bar_layout);
        adView = (FundHomeTitleAdView) mFindViewById(R.id.f_ad_view);
        scrollView = mFindViewById(R.id.nested_scroll_view);
        viewPager = mFindViewById(R.id.viewPager);
        viewPager.setExactlyMeasure(true);
        viewPager.setExtraHeight(DisplayFormatUtil.dpToPx(this,50f));
        tabLayout = mFindViewById(R.id.tabLayout);

        // Must run before setupWithViewPager so the tab layout finds the adapter and takes its
        // four page titles.
        setupFragments();

        viewPager.setCurrentItem(0);
        tabLayout.setupWithViewPager(viewPager);

        updateTabView();
    }

    private void setupFragments() {
        for(int i=0;i< tabTitles.length;i++){
            Bundle bundle = new Bundle();
            // The category is the tab index as a string, e.g. the third tab gets "2" and position
            // 2.
            bundle.putString("ClCategory", i+"");
            bundle.putInt("position", i);

            FundBigDataFragment fragment = new FundBigDataFragment();
            fragment.setViewPager(viewPager);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }

        viewPager.setAdapter(pagerAdapter);
        // 处理多层嵌套滑动
        refreshLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only while the banner is shown does the app bar decide refreshing; a top of 0
                // means the app bar is fully expanded. Returning false lets the touch continue to
                // normal handling.
                if (adView.getVisibility() != View.GONE) {
                    refreshLayout.setEnabled(appBarLayout.getTop()==0);
                }
                return false;
            }
        });

        coordinatorLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(adView.getVisibility()!=View.GONE){
                    refreshLayout.setEnabled(appBarLayout.getTop() == 0);
                }
                return false;
            }
        });

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (adView.getVisibility() != View.GONE) {
                    refreshLayout.setEnabled(appBarLayout.getTop() == 0);
                }
                return false;
            }
        });
    }

    /**
     * Created during field initialization and attached to the pager in setupFragments.
     */
    private FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The fragment manager can hand back an existing fragment instead of the one from
            // getItem; storing it back keeps refresh calls aimed at the displayed instance and
            // gives it the current pager.
            FundBigDataFragment fragment = (FundBigDataFragment) super.instantiateItem(container, position);
            fragment.setViewPager(viewPager);
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    };

    /**
     * Inflates the custom tab view once, then colors its text with f_c1 only while the pager is on
     * the first page; otherwise, or before viewPager exists, the text is black.
     */
    public void updateTabView() {
        if (tabView == null) {
            tabView = LayoutInflater.from(this).inflate(R.layout.f_layout_fundbar_find_tab, tabLayout, false);
            tabTextView = CommonUtils.findViewById(tabView, R.id.text);
            badgeView = CommonUtils.findViewById(tabView, R.id.badge);
        }

        if (viewPager == null || viewPager.getCurrentItem() != 0) {
            tabTextView.setTextColor(Color.BLACK);
        } else {
            tabTextView.setTextColor(DisplayFormatUtil.getColorRes(R.color.f_c1));
        }
    }

    private void bindListeners(){
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(FundMarketChildPageTacticsActivity.this, "bigdata.nav.return");
                ActivityBackStack.goBack(FundMarketChildPageTacticsActivity.this);
            }
        });

        refreshLayout.setOnRefreshListener(new FundSwipeRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
                // Reloads the banner and only the visible page; the index from getCurrentItem
                // matches fragments because instantiateItem keeps the list in step.
                fragments.get(viewPager.getCurrentItem()).loadData();
            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (adView.getVisibility() != View.GONE) {
                    // verticalOffset runs from 0 when expanded to minus the total scroll range
                    // when collapsed; e.g. with a range of 300 an offset of -300 sums to 0, so the
                    // bar counts as collapsed and refresh is disabled.
                    appBarCollapsed = appBarLayout.getTotalScrollRange() + verticalOffset == 0;
                    refreshLayout.setEnabled(!appBarCollapsed);
                }
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                scrollListening = false;
                selectedTab = tab.getPosition();
                EventLogger.logClick(FundMarketChildPageTacticsActivity.this, "bigdata.label." + tab.getPosition());
                // The pager re-measures for the selected page before any scroll is restored.
                viewPager.resetHeight(selectedTab);
                // Posted so the scroll happens after the pager has been laid out at its new
                // height.
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        // With no banner, or with the app bar collapsed, the tab's saved offset is
                        // restored; with the app bar expanded the saved offset is reset to 0, so
                        // that tab starts from its top.
                        if (adView.getVisibility() == View.GONE) {
                            scrollView.scrollTo(0, tabScrollPositions[selectedTab]);
                        } else if (appBarCollapsed) {
                            scrollView.scrollTo(0, tabScrollPositions[selectedTab]);
                        } else {
                            tabScrollPositions[selectedTab] = 0;
                        }
                        scrollListening = true;
                    }
                });
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollListening) {
                    // E.g. scrolling the second tab to 480 stores 480 in slot 1, which is restored
                    // when that tab is selected again.
                    tabScrollPositions[selectedTab] = scrollY;
                }

                if (adView.getVisibility() == View.GONE) {
                    // Without the banner the app bar has nothing to collapse, so any scroll past 0
                    // counts as collapsed and blocks refresh until the view is back at the top.
                    appBarCollapsed = scrollY > 0;
                    refreshLayout.setEnabled(!appBarCollapsed);
                }
            }
        });
    }

    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        // Pushes this class name under "back2" onto ActivityBackStack as the back-navigation
        // record.
        bundle.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    public void setBannerData(String data) {
        // The two strings are passed through unchanged as the ad view's identifiers; the dot
        // colors follow.
        adView.setData(data, "19", "bigdata.top.banner");
        adView.setPointColor(Color.parseColor("#DFDFDF"), Color.parseColor("#FF4400"));

        // Replaces the ad view's layout params each time banner data arrives, with full width,
        // wrapped height and a top margin of 0 dp.
        AppBarLayout.LayoutParams layoutParams = new AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, DisplayFormatUtil.dpToPx(this, 0.0f), 0, 0);
        adView.setLayoutParams(layoutParams);
    }

    @Override
    public void onLeftButtonClick(){
        goBack();
    }

    private void loadData(){
        // The spinner is turned off again in both onSuccess and onError.
        refreshLayout.setRefreshing(true);
        Hashtable<String, String> params = FundMarketConfig.getInstance().buildRequestParams(AppContextHolder.getContext());

        // Common market parameters plus app-version parameters are posted as a form to the
        // big-data module URL, and the call is registered through addRequest with requestCallback.
        addRequest(FundRetrofit.getDefaultService().postForm(ServerAddressManager.getInstance(this).getBigDataModuleUrl(), TradeUrlUtil.fillCommonParamsAppVersion(AppContextHolder.getContext(), params)), requestCallback);
    }

    private FundProgressCallBack requestCallback = new FundProgressCallBack() {
        @Override
        public void onSuccess(Object response) {
            // Only a non-empty response that parses with result code 0 is used; the module
            // selected by id 39 decides the banner.
            if (response != null && !TextUtils.isEmpty(response.toString())){
                FundBigDataAdBean bigDataAdBean = JsonUtil.fromJson(response.toString(), FundBigDataAdBean.class);
                if (bigDataAdBean != null && bigDataAdBean.getResultCode() == 0) {
                    FundBigDataAdBean.DatasBean.ModulesBean moduleBigDataAd = JsonUtil.fromModuleItemsAsClass(JsonUtil.toJson(bigDataAdBean.getDatas().getModules()), 39, FundBigDataAdBean.DatasBean.ModulesBean.class);
                    if (moduleBigDataAd != null) {
                        // The banner and transView are shown only when the module has at least one
                        // item; a null module or an empty item list hides both.
                        if (moduleBigDataAd.getItems() != null && moduleBigDataAd.getItems().size() > 0) {
                            transView.setVisibility(View.VISIBLE);
                            adView.setVisibility(View.VISIBLE);
                        } else {
                            transView.setVisibility(View.GONE);
                            adView.setVisibility(View.GONE);
                        }
                    } else {
                        transView.setVisibility(View.GONE);
                        adView.setVisibility(View.GONE);
                    }
                    // Runs whether or not a module was found, so the ad view always gets the
                    // latest JSON after a successful parse.
                    setBannerData(JsonUtil.toJson(moduleBigDataAd));
                }
            }

            // Reached on every success path, including empty, unparsed or nonzero-result
            // responses, so the spinner never stays on after a reply.
            refreshLayout.setRefreshing(false);
        }

        @Override
        public void onError(Response call, Throwable t) {
            super.onError(call, t);
            // Stops the spinner after the base class has handled the error.
            refreshLayout.setRefreshing(false);
        }

        @Override
        public void beforeRequest() {

        }
    };

    /**
     * Logs the same click event as the title bar's left button before navigating back.
     */
    private void goBack() {
        EventLogger.logClick(this, "bigdata.nav.return");
        ActivityBackStack.goBack(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key triggers goBack, and the event is still passed to the superclass
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return super.onKeyDown(keyCode, event);
    }
}
