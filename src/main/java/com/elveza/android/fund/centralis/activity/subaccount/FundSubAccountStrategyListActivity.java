/*
 * Hosts a sub-account strategy ranking screen made of a title bar, a header ad, a ranking fragment
 * inside a scroll view, and a floating filter/sort bar. onCreate wires the fragment's table view
 * to the scroll view and the float bar, but the list sizing, the header-ad request and the first
 * ranking load wait for the first window focus, because they depend on the scroll view's measured
 * height. Its SubAccFloatHost methods connect the bar and the fragment: onFilterApplied combines
 * the fragment's sort order with the bar's filter params and passes them to loadRankPage, while
 * the others scroll, change visibility or toggle the refresh spinner. Pull-to-refresh and the back
 * key are handled here as well.
 */
package com.elveza.android.fund.centralis.activity.subaccount;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.bean.FundSubAccRankAdBean;
import com.elveza.android.fund.centralis.bean.FundSubAccRankBean;
import com.elveza.android.fund.centralis.ui.subacc.FundSubAccListFloatBar;
import com.elveza.android.fund.centralis.ui.subacc.SubAccFloatHost;
import com.elveza.android.fund.centralis.ui.subaccount.FundSubAccHeaderAdView;
import com.elveza.android.fund.centralis.util.FundSubAccRankApi;
import com.elveza.android.fund.fundmarket.ui.FundHighendScrollView;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseSearchBean;
import com.elveza.android.fund.retrofit.interceptor.BurstInterceptor;
import com.elveza.android.fund.ui.swipe.FundSwipeRefreshLayout;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;

import java.util.Hashtable;
import java.util.List;

import retrofit2.Response;

/**
 * Most host callbacks null-check the fields assigned in onCreate before using them.
 */
public class FundSubAccountStrategyListActivity extends BaseActivity implements BaseNavigationCallback, SubAccFloatHost, GoBackListener {

    /**
     * 标题
     */
    private GTitleBar titleBar;

    /**
     * 子账户排行Fragment
     */
    private FundSubAccRankFragment rankFragment;

    /**
     * 浮动筛选排序条
     */
    private FundSubAccListFloatBar floatBar;

    /**
     * Fragment布局
     */
    private LinearLayout fragmentLayout;

    // 最外层下拉Layout
    private FundSwipeRefreshLayout refreshLayout;

    // 表头与表格所在的ScrollView
    private FundHighendScrollView scrollView;

    /**
     * "暂无结果"的界面
     */
    private LinearLayout notFoundLayout;
    /**
     * 排行榜前面的"排行"标题
     */
    private TextView rankTitleView;

    /**
     * 页头广告
     */
    private FundSubAccHeaderAdView headerAdView;

    /**
     * Taken from the "PortfoliosLinkType" extra; passed to the float bar and sent as ProductType
     * in the header-ad request.
     */
    private String riskType = "";
    /**
     * Title extra shown in the title bar; stays null when absent.
     */
    private String title;

    /**
     * Ensures the sizing and first loads in onWindowFocusChanged run once, on the first time the
     * window gains focus.
     */
    private boolean firstFocus = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_sub_account_strategy_list);

        getIntentData();

        titleBar = (GTitleBar) findViewById(R.id.titlebar);
        TitleBarHelper.setup(this, titleBar, 10, title);
        // Tapping the title opens the sub-account type list screen.
        titleBar.getTitleNameView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FundSubAccountStrategyListActivity.this.startActivity(new Intent(FundSubAccountStrategyListActivity.this, FundSubAccTypeListActivity.class));
            }
        });

        // The fragment is declared in the layout, so it exists after setContentView and its table
        // view can be used immediately below.
        rankFragment = (FundSubAccRankFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_highend);

        fragmentLayout = (LinearLayout) findViewById(R.id.fragmentLayout);
        floatBar = (FundSubAccListFloatBar) findViewById(R.id.floatingBar);

        scrollView = (FundHighendScrollView) findViewById(R.id.scrollView);
        // Tells the outer scroll view which RecyclerView scrolls inside it.
        scrollView.setCurrentView(rankFragment.getTableView().getRecyclerView());

        notFoundLayout = (LinearLayout) findViewById(R.id.layout_not_found);

        // 绑定浮动条事件
        rankFragment.tableView.setParent(scrollView);
        floatBar.setTableView(rankFragment.tableView);
        floatBar.setTitleContents(rankFragment.getRankItems());
        floatBar.setRiskType(riskType);

        // 排行标题
        rankTitleView = (TextView) findViewById(R.id.textView_rankTitle);

        headerAdView = (FundSubAccHeaderAdView) findViewById(R.id.headerad);

        refreshLayout = (FundSwipeRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeResources(FundConst.ListRequestCodes);
        refreshLayout.setOnRefreshListener(new FundSwipeRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh marks the fragment's load as a first load and reloads from the
                // start with reset true.
                rankFragment.isFirstLoad = true;
                onFilterApplied(true);
            }
        });

        rankFragment.measureRightWidth();

    }

    @Override
    protected void getIntentData() {
        // riskType stays "" when the intent has no extras or the extras lack the key.
        if(getIntent() != null && getIntent().getExtras() != null) {
            riskType = getIntent().getExtras().getString("PortfoliosLinkType", "");
            title = getIntent().getExtras().getString("title");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Heights are known only after layout, which has run by the time the window first gains
        // focus.
        if(firstFocus && hasFocus) {
            firstFocus = false;

            // Example: with a 1920 px scroll view and 44 dp equal to 132 px, the fragment area and
            // the no-results layout are both set to 1788 px.
            int contentHeight = scrollView.getHeight()- DisplayFormatUtil.dpToPx(FundSubAccountStrategyListActivity.this,44.0F);
            setListOffset(contentHeight);
            setViewHeight(notFoundLayout, contentHeight); // 赋值给暂无结果
            loadHeaderAd();

            onFilterApplied(true);
        }

    }

    // 设置视图高度
    public void setViewHeight(View view, int h) {
        if (view == null) return;
        ViewGroup.LayoutParams param = view.getLayoutParams();
        // Without existing layout params, full-width RelativeLayout params with the given height
        // are created; otherwise only the height changes.
        if (param == null) {
            param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h);
        } else {
            param.height = h;
        }
        view.setLayoutParams(param);
        view.requestLayout();
    }

    @Override
    public void setListOffset(int offset) {
        if (fragmentLayout == null) return;
        setViewHeight(fragmentLayout, offset);
    }

    @Override
    public FundSubAccListFloatBar getFloatBar() {
        // Looks the bar up again if it has not been assigned yet.
        if (floatBar == null) {
            floatBar = (FundSubAccListFloatBar) findViewById(R.id.floatingBar);
        }
        return floatBar;
    }

    @Override
    public int getListOffset() {
        // The bottom edge of the rank title is the scroll position at which the list reaches the
        // top; -1 means the title view is missing.
        if (rankTitleView != null) {
            return rankTitleView.getBottom();
        } else {
            return -1;
        }
    }

    @Override
    public void setScrollEnabled(boolean isEnable) {
        if (scrollView != null) {
            scrollView.setEnableScroll(isEnable);
        }
    }

    @Override
    public void onFilterApplied(boolean reset) {
        if (rankFragment == null || floatBar == null) {
            return;
        }
        // Sort order comes from the fragment and the field "TOPIC" is passed to the bar; a null
        // filter table is replaced by an empty one so the load still runs.
        String sortOrder = rankFragment.getSortOrder();
        Hashtable<String, String> filterParams = floatBar.getFilterParams(sortOrder, "TOPIC");
        if (filterParams == null) {
            filterParams = new Hashtable<>();
        }
        rankFragment.loadRankPage(reset, filterParams);
    }

    @Override
    public void refreshData() {
        // 滑到排行标题栏
        if (scrollView != null && rankTitleView != null) {
            // Scrolls the outer view so the rank title's bottom edge is at the top, then moves the
            // list back to its first row.
            scrollView.scrollTo(0, rankTitleView.getBottom());
        }
        if (rankFragment != null) {
            rankFragment.getTableView().getRecyclerView().scrollToPosition(0);
        }
    }

    @Override
    public void onFilterOpened() {
        // Scrolls the outer view down to the rank title only if it is above it; if the title is
        // already scrolled past, the position is kept.
        if (scrollView != null && rankTitleView != null && scrollView.getScrollY() < rankTitleView.getBottom()) {
            scrollView.smoothScrollTo(0, rankTitleView.getBottom());
        }
        if (rankFragment != null) {
            rankFragment.getTableView().getRecyclerView().scrollToPosition(0);
        }
    }

    @Override
    public void showMessageDelayed(String msg, long delay) {
        if (rankFragment == null) return;
        // Forwards the message and delay to the fragment's scrollToItem.
        rankFragment.scrollToItem(msg, delay);
    }

    @Override
    public void collapseHeader() {
        // Loads the fragment's next page.
        if (rankFragment != null) rankFragment.loadNextPage();
    }

    @Override
    public void startProgress() {
        if (refreshLayout != null) refreshLayout.setRefreshing(true);
    }

    @Override
    public boolean closeProgress() {
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
        // Always reports true after stopping the spinner.
        return true;
    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public NestedScrollView getScrollView() {
        return scrollView;
    }

    @Override
    public void setPageIndex(int index) {
        if (notFoundLayout != null) {
            // The argument is used as a View visibility constant such as View.VISIBLE or
            // View.GONE.
            notFoundLayout.setVisibility(index);
        }
    }

    @Override
    public void setHeaderHeight(int index) {
        if(floatBar != null) {
            // The float bar is sized to the scroll view's height and shown; the argument only sets
            // the fragment area's visibility.
            int headerHeight = scrollView.getHeight();
            floatBar.setHeight(headerHeight);
            floatBar.setVisibility(View.VISIBLE);
        }
        if(fragmentLayout != null) {
            fragmentLayout.setVisibility(index);
        }
    }

    @Override
    public void requestRankList(FundCallBack<BaseSearchBean<List<FundSubAccRankBean>, String>> callBack) {

    }

    @Override
    public void onLeftButtonClick() {
        goBack();
    }

    private void goBack(){
        ActivityBackStack.goBack(this);
        EventLogger.logClick(this, "gdlc.nav.return");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open filter panel; otherwise it leaves the screen like the
            // title bar's back button. The key is consumed either way.
            if (floatBar != null && floatBar.isFilterShowing()) {
                floatBar.hideFilter();
            } else {
                onLeftButtonClick();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setGoBack() {
        // Records this class's name under "back2" in the back stack before another page is opened.
        Bundle bundle = new Bundle();
        bundle.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    /**
     * 加载头部广告
     */
    public void loadHeaderAd(){
        // The ad request carries ProductType set to riskType and both BurstInterceptor keys set to
        // "true", followed by the app parameters.
        Hashtable<String, String> hashtable = new Hashtable<>();
        hashtable.put("ProductType", riskType);
        hashtable.put(BurstInterceptor.ignoreBurstKey, "true");
        hashtable.put(BurstInterceptor.paramKeyName, "true");
        TradeParamUtil.fillAppParams(this, hashtable);
        String url = ServerAddressManager.getInstance(this).getProductExplainBaseUrl();
        FundCallBack<FundSubAccRankAdBean> callBack = new FundCallBack<FundSubAccRankAdBean>() {
            @Override
            public void onSuccess(FundSubAccRankAdBean data) {
                try {
                    // Uses the first item of the first module; if any level is missing the
                    // exception is swallowed and the ad view keeps its current content.
                    final List<FundSubAccRankAdBean.DatasBean.ModulesBean.ItemsBean> items = data.getDatas().getModules().get(0).getItems();
                    final FundSubAccRankAdBean.DatasBean.ModulesBean.ItemsBean itemBean = items.get(0);
                    headerAdView.setData(itemBean);
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Response call, Throwable t) {
                super.onError(call, t);
            }
        };

        FundSubAccRankApi httpService = FundRetrofit.getService(FundSubAccRankApi.class);
        addRequest(httpService.getSubAccRankAd(url, hashtable), callBack);
    }

    public void openAdPage(String id) {
        setGoBack();
        Intent intent = new Intent();
        // Opens the ad activity by class name with the combo detail URL; for id "123" the URL ends
        // with "#id=123&goPage=indexView".
        intent.setClassName(FundSubAccountStrategyListActivity.this, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
        intent.putExtra("commonurl", UrlConfig.getComboDetailUrl() + "#id=" + id +"&goPage=indexView");
        startActivity(intent);
    }

}
