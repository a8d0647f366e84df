/*
 * Shows the detail screen for one fund out of a list passed in the intent, and lets the user swipe
 * circularly through that list. With more than one fund, a ViewPager holds three
 * FundDetailFragment slots (previous, current, next). After a swipe settles, the middle slot is
 * rebound to the newly selected fund and the pager jumps back to the middle without animation,
 * which in turn rebinds both neighbours. Loaded details are cached by fund code, and the chosen
 * chart scale and per-group tab are pushed to neighbour fragments and into every cached detail's
 * saved state so rebinding restores them. Fragment callbacks drive the title bar subtitle,
 * full-screen chart mode and gesture hand-off, and each shown fund is recorded as a footprint that
 * onPause saves.
 */
package com.elveza.android.fund.fundmarket.activity.detail;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.LruCache;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.guide.GuideListener;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.activity.search.FundSearchActivity;
import com.elveza.android.fund.fundmarket.bean.detail.FundDetail;
import com.elveza.android.fund.fundmarket.ui.detail.FundDetailViewPager;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.FundNavigator.FundDetailNavigator;
import com.elveza.android.fund.util.fundmanager.FundTypeChecker;
import com.elveza.android.fund.util.fundmanager.a.FootprintManager;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 基金详情主界面，它处理了以下的内容：
 * 1、关于fragment的处理：
 * 2、关于加载图表的处理：
 * 3、关于详情数据的处理：
 * 4、关于图表左右联动的处理：
 * 5、关于图表模式切换的处理，支持页面循环滑动，分为左中右3个实例等
 */
public class FundDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener
        , FundDetailFragment.ChartActionListener, FundDetailFragment.DetailListener, FundDetailFragment.OrientationListener
        , GoBackListener {

    /**
     * These three values are both indexes into the fragments list and pager positions; when the
     * list holds only one fragment, index 0 stands in for the current and right slots too.
     */
    protected final static int PAGE_PREVIOUS = 0;
    /**
     * Holds indexes for Current, Next or Previous Fragments
     */
    protected final static int PAGE_CURRENT = 1;
    /**
     * Only valid once addNeighborFragments has grown the list to three entries.
     */
    protected final static int PAGE_NEXT = 2;

    /**
     * Bounds detailCache to 30 details; least recently used ones are evicted and are fetched again
     * through openFund the next time their fund is bound.
     */
    private static final int CACHE_SIZE = 30;
    /**
     * 基金列表
     */
    private List<FundInfo> fundList;
    /**
     * 基金索引
     */
    private int currentIndex;
    /**
     * 标题栏
     */
    private GTitleBar titleBar;
    /**
     * 页面
     */
    private FundDetailViewPager viewPager;
    /**
     * 引导页面
     */
    private ViewStub guideStub;
    /**
     * 代码查询，用来补全基金代码和名称
     */
    private StockQueryHelper stockQueryHelper;
    /**
     * 足迹管理类
     */
    private FootprintManager browseRecordManager;

    /**
     * 当ViewPager切换发生时标记，在滑动停止后再重置到中间页
     */
    private boolean pendingPageSwitch;
    /**
     * 3个Fragment，可以左右滑动
     */
    private List<FundDetailFragment> fragments = new ArrayList<FundDetailFragment>(3);

    /**
     * 按基金代码缓存已加载的详情
     */
    private LruCache<String, FundDetail> detailCache = new LruCache<String, FundDetail>(CACHE_SIZE);

    /**
     * 当前选中的页面
     */
    private int selectedPage = PAGE_CURRENT;
    /**
     * 不同类型基金上次查看的图表类型
     */
    private SparseIntArray chartTypeMap = new SparseIntArray();

    /**
     * Scale period shared by all pages; replaced from the intent in readChartMode and by
     * onTabSelected, and passed to every initFund and openFund call.
     */
    private int chartMode = FundDetailNavigator.scaleYear;
    /**
     * 显示图表全屏状态
     */
    private boolean landscapeChart = false;

    /**
     * Builds the pager from the intent: one fragment at once for a single fund, or one placeholder
     * followed 500 ms later by the current and next fragments for a list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent() != null) {
            // Read before super.onCreate because requestWindowFeature below must run before any
            // content view is set.
            landscapeChart = getIntent().getBooleanExtra("is_landspace_chart", false);
        }
        if (landscapeChart) {//显示图表全屏状态
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.f_activity_fund_detail);
        stockQueryHelper = StockQueryHelper.getInstance(this);
        browseRecordManager = FootprintManager.getInstance(this);

        viewPager = (FundDetailViewPager) findViewById(R.id.f_detail_pages);

        Intent intent = getIntent();

        // A missing or empty list shows a toast and finishes; the early return keeps the rest of
        // onCreate from indexing into the list.
        fundList = FundDetailNavigator.getFundListExtra(intent);
        if (fundList == null) {
            showFundMissing();
            return;
        }

        int count = fundList.size();
        if (count == 0) {
            showFundMissing();
            return;
        }
        //基金索引
        currentIndex = FundDetailNavigator.getPositionExtra(intent);
        // Clamps an out-of-range position, e.g. 5 with 3 funds becomes 2 and -1 becomes 0.
        if (currentIndex < 0) {
            currentIndex = 0;
        } else if (currentIndex >= count) {
            currentIndex = count - 1;
        }
        FundInfo fund = fundList.get(currentIndex);
        //初始化titlebar
        initTitleBar();
        //映射一个图表类型
        int chartType = mapChartType(intent);
        //获取图表模式，周期
        readChartMode(intent);
        //基金数目不足时忽略循环滑动
        if (count > 1) {
            // A limit of 3 keeps all three slots alive so a rebind never meets a destroyed
            // fragment.
            viewPager.setOffscreenPageLimit(3);
            //循环滑动，其余fragment延迟添加
            FundDetailFragment page = new FundDetailFragment();
            // This placeholder gets no chart or orientation listener; it becomes the PAGE_PREVIOUS
            // slot once the neighbours are appended, and is later rebound to the previous fund.
            page.setDetached(true);
            page.initFund(this, fund, chartType, chartMode);
            page.setDetailListener(this);

            fragments.add(page);
            viewPager.setAdapter(new FundDetailPagerAdapter(fragments, getSupportFragmentManager()));
            // The adapter shares the fragments list, so the delayed append plus
            // notifyDataSetChanged grows the pager from 1 to 3 pages.
            initPagerDelayed();
        } else {
            //单条基金补全基金信息，只有一个fragment
            fillFundInfo(fund);
            // The only fragment takes every listener, since getCurrentFragment falls back to index
            // 0 when the list has one entry.
            FundDetailFragment page = new FundDetailFragment();
            page.initFund(this, fund, chartType, chartMode);
            page.setDetailListener(this);
            page.setChartActionListener(this);
            //设置方向改变监听，半屏或全屏
            page.setOrientationListener(this);
            fragments.add(page);
            viewPager.setAdapter(new FundDetailPagerAdapter(fragments, getSupportFragmentManager()));
            //基金引导界面
            if (guideStub == null) {
                // guideStub is still null here, because it is only assigned in showGuideIfNeeded,
                // which this path never calls.
                page.showGuide(guideListener);
            }
            EventLogger.logContextEvent(this, "pz.link", "5", fund.getCode());
            // With one fund onPageSelected does no rebinding, so the footprint for the single fund
            // is recorded here instead.
            browseRecordManager.addFootprint(fund.getCode(), fund.getName());
        }

        if (landscapeChart) {
            // In landscape chart mode the title bar is hidden and the swipe guide is skipped.
            titleBar.setVisibility(View.GONE);
        } else {
            if (count > 1) {//基金引导界面，基金数目不足时忽略循环滑动，引导方式不同
                showGuideIfNeeded();
            }
        }

    }

    /**
     * 获取图表模式
     */
    private void readChartMode(Intent intent) {
        //周期
        chartMode = FundDetailNavigator.getScaleExtra(intent);
    }

    @Override
    protected void onPause() {
        // Footprints added while paging are kept by FootprintManager and written here.
        super.onPause();
        // 保存足迹
        browseRecordManager.saveFootprints();
    }

    @Override
    public void onBackPressed() {
        // The current fragment may consume back (e.g. to leave a chart state); only otherwise is
        // the click logged and the activity closed.
        FundDetailFragment _fragment = getCurrentFragment();
        boolean processed = false;
        if (_fragment != null && _fragment.handleBackPressed()) {
            processed = true;
        }

        if (!processed) {
            // logClick
            EventLogger.logClick(this, "pz.nav.return");
            super.onBackPressed();
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        // Besides setting up the view, getCurrentFund fills in code, name and type on the list
        // entry in place, so the fund taken in onCreate is already completed afterwards.
        titleBar = (GTitleBar) findViewById(R.id.title_fund);
        titleBar.setOnClickListener(this);

        FundInfo fund = getCurrentFund();
        // Falls back to "--" when no name could be found.
        TitleBarHelper.setup(this, titleBar, 10, TextUtils.isEmpty(fund.getName()) ? "--" : fund.getName());
        TextView rightBtn = titleBar.getRightButton();
        rightBtn.setBackgroundResource(R.drawable.f_hd_016_02);
        rightBtn.setVisibility(View.VISIBLE);
        titleBar.findViewById(R.id.title_bar_right_btn_container).setOnClickListener(this);
        titleBar.getLeftButton().setOnClickListener(this);
        titleBar.getRightSecondButton().setVisibility(View.GONE);
        titleBar.getSubTitleNameView().setVisibility(View.VISIBLE);
        titleBar.getSubTitleNameView().setText(fund.getCode());
    }

    /**
     * Seeds the per-group default chart tabs from the intent's tab and returns that tab unchanged
     * for the first fragment. The keys are the same group numbers onChartDataChanged derives from
     * isPit, isNewFund and isMonetary; getChartType reads them back.
     */
    private int mapChartType(Intent intent) {
        int orgType = FundDetailNavigator.getTabExtra(intent);
        //各类基金的默认图表类型
        chartTypeMap.put(1, 0);
        chartTypeMap.put(4, 0);
        chartTypeMap.put(2, 0);
        chartTypeMap.put(6, 0);

        // E.g. orgType == tabUnitNav stores it under key 1, and the check further down also sets
        // key 6 to tabNav, leaving keys 2 and 4 at 0.
        if (orgType == FundDetailNavigator.tabYield || orgType == FundDetailNavigator.tabUnitNav) {
            chartTypeMap.put(1, orgType);
        } else if (orgType == FundDetailNavigator.tabAccumNav || orgType == FundDetailNavigator.tabNavEstimate) {
            chartTypeMap.put(1, orgType);
            chartTypeMap.put(4, orgType);
        } else if (orgType == FundDetailNavigator.tabTenThousandYield || orgType == FundDetailNavigator.tab7DayYield) {
            chartTypeMap.put(2, orgType);
        } else if (orgType == FundDetailNavigator.tabMinute || orgType == FundDetailNavigator.tabDaily
                || orgType == FundDetailNavigator.tabWeekly || orgType == FundDetailNavigator.tabMonthly || orgType == FundDetailNavigator.tabNav) {
            chartTypeMap.put(6, orgType);
        } else if (orgType == FundDetailNavigator.tabGoldTrend) {
            //黄金走势
            chartTypeMap.put(17, orgType);
        }
        if (orgType == FundDetailNavigator.tabUnitNav
                || orgType == FundDetailNavigator.tabAccumNav) {
            // Unit or accumulated NAV requests also switch group 6 to the plain NAV tab.
            chartTypeMap.put(6, FundDetailNavigator.tabNav);
        }
        return orgType;
    }

    /**
     * 初始化分页控件
     */
    private void initPagerDelayed() {

        // 延迟添加当前页和右侧页
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The Handler already posts to the main looper, so runOnUiThread runs the body at
                // once; the 500 ms delay lets the first page show before the other two are built.
                FundDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After this call fragments is [placeholder, current, next].
                        addNeighborFragments();

                        viewPager.getAdapter().notifyDataSetChanged();
                        // The listener is registered before setCurrentItem so the move from
                        // position 0 to 1 reaches onPageSelected with PAGE_CURRENT, which rebinds
                        // the placeholder to the previous fund.
                        viewPager.addOnPageChangeListener(FundDetailActivity.this);

                        viewPager.setCurrentItem(PAGE_CURRENT, false);
                        //基金引导界面
                        if (guideStub == null && !getPreference().getBoolean("chart_guide", false)) {
                            // By now showGuideIfNeeded has finished in onCreate, so guideStub is
                            // non-null exactly when the swipe overlay was inflated; chart guides
                            // show only without it and when the chart_guide preference reads false
                            // or is absent.
                            for (FundDetailFragment page : fragments) {
                                page.showGuide(guideListener);
                            }
                        }
                    }
                });
            }
        }, 500);

    }

    /**
     * Appends the current and next fragments after the placeholder; must run only once, since it
     * adds two entries each time.
     */
    private void addNeighborFragments() {
        //当前的基金
        FundDetailFragment page = new FundDetailFragment();
        //设置大小
        page.setShowCount(fundList.size());
        page.setChartActionListener(this);
        //设置方向改变监听
        page.setOrientationListener(this);
        FundInfo fund = getCurrentFund();

        // A cached detail is shown directly with its saved tab and scale instead of being loaded
        // again.
        FundDetail detail = detailCache.get(fund.getCode());
        if (detail == null) {
            //加载基金
            page.initFund(this, fund, getChartType(fund), chartMode);
        } else {
            //设置图表基金
            page.setDetail(detail);
            page.setSelectedTab(detail.getSaveState().getSavedTab());
            page.setSelectedScale(detail.getSaveState().getSavedScale());
        }
        //下一只基金，放在右侧
        FundDetailFragment nextPage = new FundDetailFragment();
        // The right slot is created detached and gets no chart or orientation listener.
        nextPage.setDetached(true);
        FundInfo nextFund = getNextFund();
        nextPage.initFund(this, nextFund, getChartType(nextFund), chartMode);

        // Order matters: index 1 must be the current page and index 2 the next page to match
        // PAGE_CURRENT and PAGE_NEXT.
        fragments.add(page);
        fragments.add(nextPage);
        //设置详情监听
        for (FundDetailFragment page0 : fragments) {
            // Re-sets the listener on the placeholder too, which already had it.
            page0.setDetailListener(this);
        }
    }

    /**
     * 展示引导页面
     */
    private void showGuideIfNeeded() {
        // The swipe overlay is inflated only until the user dismisses it once.
        boolean alreadyShown = getPreference().getBoolean("detail_guide", false);
        if (!alreadyShown) {
            guideStub = (ViewStub) findViewById(R.id.f_view_fund_detail_guide_stub);
            guideStub.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, final View inflated) {
                    // Fades the overlay in as it is inflated.
                    inflated.setAnimation(AnimationUtils.loadAnimation(FundDetailActivity.this, R.anim.abc_fade_in));
                    android.view.View.OnClickListener listener;
                    inflated.setOnClickListener(listener = new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Marks the overlay as seen, hides it and then starts the chart guides
                            // on every fragment, so the two guides appear in sequence.
                            getPreference().edit().putBoolean("detail_guide", true).apply();
                            inflated.setVisibility(View.GONE);
                            //引导页
                            for (FundDetailFragment page : fragments) {
                                page.showGuide(guideListener);
                            }
                        }
                    });
                    // The overlay and its bottom button share one listener, so either dismisses
                    // it.
                    inflated.findViewById(R.id.f_detail_guide_buttom)
                            .setOnClickListener(listener);
                }
            });
            // Inflating fires the listener above synchronously, and also stores a non-null
            // guideStub that later guide checks test.
            guideStub.inflate();
        }
    }

    /**
     * Returns the list entry at currentIndex after completing it in place through fillFundInfo.
     */
    public FundInfo getCurrentFund() {
        FundInfo fund = fundList.get(currentIndex);
        fillFundInfo(fund);
        return fund;
    }

    /**
     * Wraps around: with currentIndex 0 and 3 funds it returns the entry at 2; currentIndex itself
     * is not changed.
     */
    public FundInfo getPreviousFund() {
        int idx = currentIndex - 1;
        if (idx < 0) {
            idx = fundList.size() - 1;//保护
        }
        FundInfo fund = fundList.get(idx);
        fillFundInfo(fund);
        return fund;
    }

    /**
     * Wraps around: with currentIndex 2 and 3 funds it returns the entry at 0; with a single fund
     * previous, current and next are the same entry.
     */
    public FundInfo getNextFund() {
        int idx = currentIndex + 1;
        if (idx >= fundList.size()) {
            idx = 0;//保护
        }
        FundInfo fund = fundList.get(idx);
        fillFundInfo(fund);
        return fund;
    }

    /**
     * Get Left Item Fragment
     */
    public FundDetailFragment getLeftFragment() {
        // Always index 0, which is also the only fragment when fewer than two exist.
        return fragments.get(PAGE_PREVIOUS);
    }

    /**
     * Get Current Fragment
     */
    public FundDetailFragment getCurrentFragment() {
        // During the 500 ms before the neighbours are added, or with a single fund, index 0 is the
        // page on screen.
        if (fragments.size() > 1) {
            return fragments.get(PAGE_CURRENT);
        }
        return fragments.get(PAGE_PREVIOUS);
    }

    /**
     * Get Right Item Fragment
     */
    public FundDetailFragment getRightFragment() {
        // Falls back to index 0 when the right slot does not exist yet.
        if (fragments.size() > 2) {
            return fragments.get(PAGE_NEXT);
        }
        return fragments.get(PAGE_PREVIOUS);
    }

    /**
     * 补全基金信息，基金的映射，基金一些信息的一些获取
     */
    private void fillFundInfo(FundInfo fund) {
        // Runs its lookups once per FundInfo object; the flag is set afterwards so later calls
        // return at once.
        if (!fund.isFlag()) {
            // Replaces the code with the helper's mapped code when one is found; the name and
            // alias lookups below then use the new code.
            String mapped = stockQueryHelper.getFirstCode(fund.getCode());
            if (!DisplayFormatUtil.isEmptyValue(mapped)) {
                fund.setCode(mapped);
            }
            // 基金名称为空时查询名称
            if (TextUtils.isEmpty(fund.getName())) {
                fund.setName(stockQueryHelper.getFundName(fund.getCode()));
            }
            // The alias stored as fund type is what getChartType classifies.
            fund.setFundType(FundUserManager.queryFundAlias(this, fund.getCode()));
            fund.setFlag(true);
        }
    }

    /**
     * Picks a cached group default tab by classifying the fund alias; the checks run in order, so
     * the first match wins and anything unmatched uses group 1.
     */
    public int getChartType(FundInfo fund) {
        String fundAlias = fund.getFundType();
        FundTypeChecker fundTypeChecker = FundTypeChecker.getInstance();

        if (fundTypeChecker.isSecondSegmentFCode(fundAlias) || fundTypeChecker.isSecondSegmentCCode(fundAlias)) {
            return chartTypeMap.get(2);
        }
        if (fundTypeChecker.isThirdSegmentNCode(fundAlias)) {
            return chartTypeMap.get(4);
        }
        if (fundTypeChecker.isThirdSegmentECode(fundAlias)) {
            return chartTypeMap.get(6);
        }
        if (fundTypeChecker.isSecondSegmentUCode(fundAlias)) {
            // Returns 0 unless mapChartType stored the gold trend tab, since key 17 is otherwise
            // never written.
            return chartTypeMap.get(17);
        }
        return chartTypeMap.get(1);
    }

    /**
     * 设置基金图表fragment
     */
    private FundDetail bindFundToFragment(FundDetailFragment page, FundInfo fund) {
        // Clears the fragment first, then either starts loading the fund (returning null) or shows
        // the cached detail and restores its saved tab and scale (returning it).
        page.reset();
        FundDetail detail = detailCache.get(fund.getCode());
        if (detail == null) {
            page.openFund(fund, getChartType(fund), chartMode);
            return null;
        }
        page.setDetail(detail);
        page.onRestoreState(detail.getSaveState());

        return detail;
    }

    public void showFundMissing() {
        // Shows a toast saying the fund does not exist and closes the screen.
        Toast.makeText(this, "该基金不存在", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
        // no op here
    }

    /**
     * Implements the circular swipe: landing on an outer slot moves currentIndex by one with
     * wrap-around, rebinds the middle fragment to the new fund and flags a jump back to the middle
     * once scrolling stops.
     */
    @Override
    public void onPageSelected(int position) {

        this.selectedPage = position;

        FundDetailFragment.FundDetailState detailState;
        //需要处理循环滑动的问题
        if (fundList.size() > 1) {
            FundInfo fund;
            switch (position) {
                // E.g. currentIndex 0 of 3: the fund at 2 is fetched, currentIndex wraps to 2, and
                // the middle fragment is rebound to it.
                case PAGE_PREVIOUS:
                    pendingPageSwitch = true;
                    fund = getPreviousFund();
                    // The fund is fetched before currentIndex moves, because getPreviousFund is
                    // relative to the old index.
                    currentIndex--;
                    if (currentIndex < 0) {
                        currentIndex = fundList.size() - 1;
                    }
                    FundDetailFragment curr = getCurrentFragment();
                    detailState = curr.getFundDetail() != null ? curr.getFundDetail().getSaveState() : null;
                    // Gives the fragment its current detail's save-state object, or null when
                    // nothing has loaded yet, before its content is replaced.
                    curr.onSaveState(detailState);

                    bindFundToFragment(curr, fund);
                    // The page to return to after scrolling stops; onPageScrollStateChanged uses
                    // it.
                    selectedPage = PAGE_CURRENT;
                    break;
                // Reached after the jump back to the middle; refills both outer slots around the
                // new index, e.g. with index 2 of 3 the right gets 0 and the left gets 1.
                case PAGE_CURRENT:
                    FundDetailFragment fragPrev = getLeftFragment();
                    fund = getNextFund();
                    bindFundToFragment(getRightFragment(), fund);

                    fund = getPreviousFund();
                    bindFundToFragment(fragPrev, fund);
                    break;
                case PAGE_NEXT:
                    pendingPageSwitch = true;
                    // Fetched before the increment because getNextFund is relative to the old
                    // index; e.g. index 2 of 3 wraps to 0.
                    fund = getNextFund();
                    currentIndex++;
                    if (currentIndex >= fundList.size()) {
                        currentIndex = 0;
                    }
                    curr = getCurrentFragment();
                    detailState = curr.getFundDetail() != null ? curr.getFundDetail().getSaveState() : null;
                    curr.onSaveState(detailState);

                    bindFundToFragment(curr, fund);
                    selectedPage = PAGE_CURRENT;
                    break;
            }
        } else if (position == PAGE_PREVIOUS) {
            // With a single fund there is nothing to rebind; only the page to return to is reset.
            selectedPage = PAGE_CURRENT;
        }
        //设置titlebar，更换titlebar名称，更换之后都会记录
        FundInfo fund = getCurrentFund();
        // Shows a fixed placeholder title when the name is empty, then logs the view and records a
        // footprint stamped to the minute.
        titleBar.setTitleName(TextUtils.isEmpty(fund.getName()) ? "基金名称" : fund.getName());
        EventLogger.logContextEvent(this, "pz.link", "5", fund
                .getCode());
        // 保存浏览记录
        Fund record = new Fund();
        record.setmFundCode(fund.getCode());
        record.setmFundName(fund.getName());
        record.setRecentlyBrowsingTime(DisplayFormatUtil.currentDateMinute());
        browseRecordManager.addFootprint(record);
    }

    /**
     * State 0 is ViewPager.SCROLL_STATE_IDLE; jumping earlier would cut the swipe animation short.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == 0 && pendingPageSwitch) {
            pendingPageSwitch = false;
            // Jumping without animation shows the rebound middle fragment in the spot the user
            // swiped to, and triggers onPageSelected(PAGE_CURRENT) to refill the neighbours.
            viewPager.setCurrentItem(selectedPage, false);
            getCurrentFragment().clearShareInfo();
        }
    }

    /**
     * Handles the title bar buttons and the ids of the more-menu entries.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.title_bar_right_btn_container) {//点击右边的按钮
            //弹出菜单
            getCurrentFragment().showShareDialog();
            //logClick
            EventLogger.logClick(this, "pz.nav.more");
        } else if (v == titleBar.getLeftButton()) {
            //返回的逻辑的退回堆栈的处理逻辑
            EventLogger.logClick(this, "pz.nav.return");
            ActivityBackStack.goBack(this);
        } else if (id == R.id.f_detail_menu_home) {
            EventLogger.logClick(this, "pz.nav.more.home");
            // Tells the root activity which tab to open before it replaces this screen.
            FundConst.pendingRootTab = 1;
            ActivityBackStack.startActivityReplacing(this, "com.elveza.android.fund.centralis.activity.FundRootActivity");
        } else if (id == R.id.f_detail_menu_search) {
            EventLogger.logClick(this, "pz.nav.more.search");
            //从详情到搜索，堆栈已经存在搜索页，直接跳转
            if (ActivityBackStack.containsActivity("com.elveza.android.fund.fundmarket.activity.search.FundSearchActivity")) {
                // An existing search screen in the back stack is reused; otherwise a back record
                // for this screen is pushed first so the new screen can return here.
                ActivityBackStack.gotoActivity(this, FundSearchActivity.class);
            } else {
                setGoBack();
                startActivity(new Intent(this, FundSearchActivity.class));
            }
        } else if (id == R.id.f_detail_menu_footprints) {
            EventLogger.logClick(this, "pz.nav.more.record");
            //最近浏览基金，堆栈存在最近页面
            if (ActivityBackStack.containsActivity("com.elveza.android.fund.centralis.activity.FundHomeFootprintsActivity")) {
                // Reuses the footprints screen and trims the back stack to one entry; otherwise a
                // back record is pushed before starting it.
                ActivityBackStack.startActivityReplacing(this, "com.elveza.android.fund.centralis.activity.FundHomeFootprintsActivity");
                ActivityBackStack.resizeStack(1);
            } else {
                setGoBack();

                Intent intent = new Intent();
                intent.setClassName(this, "com.elveza.android.fund.centralis.activity.FundHomeFootprintsActivity");
                startActivity(intent);
            }
        } else if (id == R.id.f_detail_menu_refresh) {
            EventLogger.logClick(this, "pz.nav.more.refresh");
            FundDetailFragment detailFragment = getCurrentFragment();
            // Shows the refreshing indicator before the reload starts.
            detailFragment.showRefreshing();
            detailFragment.onRefresh();
        }
    }

    /**
     * Caches every loaded detail, also for neighbour pages, but changes the subtitle only when it
     * belongs to the fund on screen.
     */
    @Override
    public void onDetailLoaded(FundDetail detail) {
        if (detail == null) {
            return;
        }
        // Set on each detail before it is cached.
        detail.dataFins = true;
        detailCache.put(detail.getFundCode(), detail);
        //加载，加入缓存，设置标题
        if (getCurrentFund().getCode().equals(detail.getFundCode())) {
            // Non-pit details show the code in white plus the subscribe and redemption states,
            // once if equal.
            if (!detail.isPit()) {
                titleBar.getSubTitleNameView().setTextColor(0xFFFFFFFF);
                titleBar.getSubTitleNameView().setText(detail.getFundCode());

                if (detail.getStateSubscribe() != null && detail.getStateRedemption() != null) {

                    if (detail.getStateSubscribe().equals(detail.getStateRedemption())) {
                        titleBar.getSubTitleNameView().append(" " + detail.getStateSubscribe());
                    } else {
                        // When the states differ, the subscribe text is cut before its first "(";
                        // e.g. "A(x)" and "B" give " A B".
                        String data = detail.getStateSubscribe();
                        int end = data.indexOf("(");
                        if (end < 0) {
                            end = data.length();
                        }
                        titleBar.getSubTitleNameView().append(" " + data.substring(0, end) + " " + detail.getStateRedemption());
                    }
                }
            }
        }
    }

    @Override
    public void onDetailRefresh() {
        //刷新顶部的提示
        for (FundDetailFragment page : fragments) {
            page.refreshTopTips();
        }
    }

    /**
     * Puts price data in the subtitle for the fund on screen: red when the change is positive,
     * green when negative, black when zero.
     */
    @Override
    public void onDetailAttached(FundDetail detail) {
        if (detail == null) {
            return;
        }
        //标题更改
        if (detail.getFundCode().equals(getCurrentFund().getCode())) {
            // New funds show no price, only the code and sale states formatted by
            // onDetailDetached.
            if (detail.isNewFund()) {
                onDetailDetached(detail);
            } else {
                if (detail.isPit() && detail.getClose() != null && detail.getChange() != null && detail.getChangePercent() != null) {
                    // An unparsable change string leaves 0, so the text turns black instead of
                    // failing.
                    double increase = 0;
                    try {
                        increase = Double.parseDouble(detail.getChange());
                    } catch (NumberFormatException e) {
                        // ignored
                    }
                    if (increase > 0) {
                        titleBar.getSubTitleNameView().setTextColor(0xffff0000);
                    } else if (increase < 0) {
                        titleBar.getSubTitleNameView().setTextColor(0xff00ff00);
                    } else {
                        titleBar.getSubTitleNameView().setTextColor(0xff000000);
                    }
                    titleBar.getSubTitleNameView().setText(
                            new StringBuilder().append(detail.getClose()).append("   ")
                                    .append(detail.getChange()).append("   ")
                                    .append(DisplayFormatUtil.formatStringSuffix(detail.getChangePercent(), 2, "%")).toString());
                } else {
                    // Value "--", "null" or empty shows "--"; any other value goes through
                    // formatStringSuffixless with 4, and the increase uses 4 decimals for monetary
                    // details, otherwise 2, with a "%" suffix.
                    if (detail.getValue() != null) {
                        double increase = detail.getIncrease();
                        if (increase > 0) {
                            titleBar.getSubTitleNameView().setTextColor(0xffff0000);
                        } else if (increase < 0) {
                            titleBar.getSubTitleNameView().setTextColor(0xff00ff00);
                        } else {
                            titleBar.getSubTitleNameView().setTextColor(0xff000000);
                        }
                        String formated = detail.getValue();
                        if (formated.equals("--") || formated.equals("null") || TextUtils.isEmpty(formated)) {
                            formated = "--";
                        } else {
                            formated = DisplayFormatUtil.formatStringSuffixless(formated, 4);
                        }
                        titleBar.getSubTitleNameView().setText(
                                new StringBuilder().append(formated).append("   ")
                                        .append(DisplayFormatUtil.formatDoubleSuffix(increase, detail.isMonetary() ? 4 : 2, "%")).toString());
                    }
                }
            }
        }
    }

    /**
     * Resets the subtitle of the fund on screen to the black code; pit details stop there, others
     * append their sale states only when both are set.
     */
    @Override
    public void onDetailDetached(FundDetail detail) {
        if (detail == null) {
            return;
        }
        if (detail.getFundCode().equals(getCurrentFund().getCode())) {
            titleBar.getSubTitleNameView().setTextColor(0xff000000);
            titleBar.getSubTitleNameView().setText(detail.getFundCode());
            if (detail.isPit()) {
                titleBar.getSubTitleNameView().setText(detail.getFundCode());
            } else {
                if (detail.getStateSubscribe() != null && detail.getStateRedemption() != null) {
                    // Funds not on sale show a fixed not-for-sale notice instead of their states.
                    if (detail.isSale()) {
                        if (detail.getStateSubscribe().equals(detail.getStateRedemption())) {
                            titleBar.getSubTitleNameView().append(" " + detail.getStateSubscribe());
                        } else {
                            titleBar.getSubTitleNameView().append(" " + detail.getStateSubscribe() + " " + detail.getStateRedemption());
                        }
                    } else {
                        titleBar.getSubTitleNameView().append(" 暂不开放购买");
                    }
                }
            }
        }
    }

    /**
     * A scale change on one page is copied to the left and right fragments and to every cached
     * detail, so later rebinds restore the new scale; an unchanged scale does nothing.
     */
    @Override
    public void onTabSelected(int scaleType) {
        if (chartMode != scaleType) {//当前页面的切换顺带着左右页面图表切换模式
            chartMode = scaleType;

            getLeftFragment().setSelectedScale(scaleType);
            getRightFragment().setSelectedScale(scaleType);

            // Iterates LruCache.snapshot(), a copy, because get() reorders the live cache.
            for (String code : detailCache.snapshot().keySet()) {//当前页面切换图表类型，记录在存储图表类型的模式
                detailCache.get(code).getSaveState().setSavedScale(scaleType);
            }
        }
    }

    /**
     * Spreads a tab switch to the other pages of the same fund type and stores it as the new
     * default tab for the detail's group.
     */
    @Override
    public void onChartDataChanged(FundDetail detail, int tabType) {
        // If the group's stored default already equals the new tab, nothing needs to change.
        if (chartTypeMap.get(detail.isPit() ? 6 : detail.isNewFund() ? 4 : detail.isMonetary() ? 2 : 1) == tabType) {
            return;
        }
        //切换图表类型，引起左右图表切换
        if (fragments.size() > 1) {
            // Neighbour fragments switch only when their loaded detail has the same fund type.
            FundDetailFragment frag = getLeftFragment();
            if (frag != null && frag.getFundDetail() != null && TextUtils.equals(frag.getFundDetail().getFundType(), detail.getFundType())) {
                frag.setSelectedTab(tabType);
            }
            frag = getRightFragment();
            if (frag != null && frag.getFundDetail() != null && TextUtils.equals(frag.getFundDetail().getFundType(), detail.getFundType())) {
                frag.setSelectedTab(tabType);
            }
        }
        // Cached details matching fund type and both the new-fund and pit flags get the tab as
        // their saved tab, and their group default is updated.
        for (String code : detailCache.snapshot().keySet()) {
            FundDetail cached = detailCache.get(code);
            if (TextUtils.equals(cached.getFundType(), detail.getFundType())
                    && cached.isNewFund() == detail.isNewFund()
                    && cached.isPit() == detail.isPit()) {

                // The gold trend tab is stored in the group map as the NAV estimate tab; gold
                // details get the gold trend tab back as their saved tab. tabType is changed in
                // place, so later iterations see the converted value.
                if (tabType == FundDetailNavigator.tabGoldTrend) {
                    tabType = FundDetailNavigator.tabNavEstimate;
                }
                if (cached.isPit()) {
                    chartTypeMap.put(6, tabType);
                } else if (cached.isNewFund()) {
                    chartTypeMap.put(4, tabType);
                } else if (cached.isMonetary()) {
                    chartTypeMap.put(2, tabType);
                } else {
                    chartTypeMap.put(1, tabType);
                }
                if (cached.isGold()) {
                    if (tabType == FundDetailNavigator.tabNavEstimate) {
                        tabType = FundDetailNavigator.tabGoldTrend;
                    }
                }
                cached.getSaveState().setSavedTab(tabType);
            }
        }
    }

    @Override
    public void onChartGestureStart(View view) {//图表手势开始，ViewPager不再拦截
        // Each start must be paired with onChartGestureEnd so the view is removed from the pager
        // again; the current fragment's intercept flag is toggled in step.
        viewPager.addInterceptView(view);
        FundDetailFragment curr = getCurrentFragment();
        if (curr != null) {
            curr.setInterceptTouch(true);
        }
    }

    @Override
    public void onChartGestureEnd(View view) {//图表手势结束
        // Undoes onChartGestureStart for the same view.
        viewPager.removeInterceptView(view);
        FundDetailFragment curr = getCurrentFragment();
        if (curr != null) {
            curr.setInterceptTouch(false);
        }
    }

    /**
     * Full screen hides the pager and title bar, moves the chart view into the container and locks
     * landscape; leaving reverses each step and locks portrait.
     */
    @Override
    public void onOrientationChanged(boolean inFullScreenMode, View chart) {
        if (inFullScreenMode) {//全屏
            if (getWindow() != null) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else {
            if (getWindow() != null) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        viewPager.setVisibility(inFullScreenMode ? View.GONE : View.VISIBLE);
        titleBar.setVisibility(inFullScreenMode ? View.GONE : View.VISIBLE);

        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.f_detail_container);
        if (inFullScreenMode) {
            // addView requires chart to have no parent, so the caller must detach it from its
            // fragment first.
            viewGroup.addView(chart);
        } else {
            viewGroup.removeView(chart);
        }

        setRequestedOrientation(inFullScreenMode ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * One shared listener instance is passed to every fragment that shows the chart guide.
     */
    private FundDetailGuideListener guideListener = new FundDetailGuideListener();

    /**
     * 添加视图，拦截事件
     */
    public void addInterceptView(View view) {
        // Lets fragments register a view whose touches the pager must not take over.
        viewPager.addInterceptView(view);
    }

    /**
     * Reads and writes the chart_guide preference; hiding the guide on one page hides it on all
     * fragments.
     */
    private class FundDetailGuideListener implements GuideListener {
        @Override
        public boolean shouldShowGuide() {
            // Defaults to true, so the guide shows until onGuideHide writes false.
            return getPreference().getBoolean("chart_guide", true);
        }

        @Override
        public void onGuideShow(View anchor) {

        }

        @Override
        public void onGuideHide(View anchor) {
            getPreference().edit().putBoolean("chart_guide", false).apply();
            for (FundDetailFragment page : fragments) {
                page.hideGuide();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the fragment on screen, which started the request.
        FundDetailFragment curr = getCurrentFragment();
        if (curr != null) {
            curr.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reads positions straight from the shared fragments list; FragmentPagerAdapter keeps the
     * fragment it first got for each position, which is why pages are rebound in place rather than
     * replaced.
     */
    private static class FundDetailPagerAdapter extends FragmentPagerAdapter {

        List<FundDetailFragment> fragmentList;

        FundDetailPagerAdapter(List<FundDetailFragment> fragmentList, FragmentManager fm) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int i) {
            return fragmentList.get(i);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    /**
     * Pushes a record naming this class under key "back2", so the back stack can route back here
     * from the screen about to be started.
     */
    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    /**
     * Leaving outState without the fragment manager's state means a recreated activity rebuilds
     * its pages from the intent in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // super is intentionally not called
    }
}
