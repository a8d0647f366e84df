/*
 * Shows one tab of the fund valuation list inside FundEstimateMainFragment. It fills the table
 * from a cached response first, then from the FundMNValuationList request. Each JSON string from
 * the server or the cache goes through onDataLoaded and applyResult, which replace or append rows,
 * set paging, and switch between the table and the empty view. The refresh button and a
 * RefreshTimer call requestAutoEstimate, which fetches fresh estimates for the visible rows only
 * and patches them in place. onRefresh runs when the tab is shown and rebuilds the parent's
 * notice, filter, bottom and refresh areas, because every tab shares those views.
 */
package com.elveza.android.fund.fundmarket.activity.estimate;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.bean.FundBaseBean;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.FundKeyValue;
import com.elveza.android.fund.fundmarket.FundAutoEstimate;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.bean.FundAutoEstimateResult;
import com.elveza.android.fund.fundmarket.bean.FundEstimateBean;
import com.elveza.android.fund.fundmarket.bean.FundEstimateResult;
import com.elveza.android.fund.fundmarket.bean.FundTabType;
import com.elveza.android.fund.fundmarket.util.FundListApi;
import com.elveza.android.fund.fundmarket.util.MarketFilterOptions;
import com.elveza.android.fund.fundmarket.util.RefreshTimer;
import com.elveza.android.fund.fundmarket.util.SelfSelectToggler;
import com.elveza.android.fund.retrofit.FundProgressCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.RotateImageView;
import com.elveza.android.fund.ui.fundtable.FundBaseTableViewFragment;
import com.elveza.android.fund.ui.fundtable.FundTableView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.FundCacheStore;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Response;

/**
 * 每个子公募tab页
 */

public class FundEstimateItemFragment extends FundBaseTableViewFragment {

    private FundTabType tabType;
    private String keyword;

    private LinearLayout tableViewLayout;
    private View tableView2;

    private FundEstimateMainFragment mainFragment;
    private AppBarLayout.OnOffsetChangedListener offsetListener;

    private RotateImageView refreshButton;
    
    private LinearLayout emptyLayout;
    private TextView emptyText;

    /**
     * Key for the last raw list response. It does not include tabType, so every tab writes and
     * reads the same entry.
     */
    public static final String CACHE_KEY = FundEstimateItemFragment.class.getName() + "cash";
    private FundCacheStore dataCache; //数据缓存
    private boolean hasPendingRefresh;

    /**
     * Stays true until onRefresh first calls loadData, so the first showing of the tab always
     * loads even when the query has not changed.
     */
    private boolean isFirstLoad = true;

    private RefreshTimer refreshTimer; //自动刷新定时器

    /**
     * Raised at the start of each requestAutoEstimate call; its parity picks which half of the
     * returned entries is applied.
     */
    private long requestCount = 0;  //估值刷新请求次数

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // pageType and tabType are set before super.onCreate. columns is read just below, and
        // initData builds columns from tabType.
        pageType = "estimate";
        tabType = (FundTabType) getArguments().getSerializable("tab");
        super.onCreate(savedInstanceState);

        showIndex = true;
        // With autoLoad false, the first list request comes from onRefresh through loadData.
        autoLoad = false;
        columnDivisor = 2;

        // The default sort is the second column with status 1, which measureRightWidth turns into
        // a descending sort; only status 2 means ascending.
        if(sortColumn==null){
            sortColumn = columns.get(1);
            sortColumn.getStyle().setStatus(1);
        }
    }

    private View spacerView = null;
    private LayoutInflater layoutInflater;
    private View rootView2;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated root is kept across calls, so the table and its rows survive the view being
        // recreated. The base table view is built only once and placed into table_view_layout by
        // initViews.
        if(rootView2 == null) {
            layoutInflater = inflater;
            rootView2 = inflater.inflate(R.layout.f_market_item_fragment, null);
            tableView2 = super.onCreateView(inflater, container, savedInstanceState);

            initViews(rootView2);
        }
        // A view can have only one parent, so a root still attached to an earlier container is
        // detached before it is returned.
        ViewGroup parent = (ViewGroup) rootView2.getParent();
        if (parent != null) {
            parent.removeView(rootView2);
        }
        return rootView2;
    }

    private void initViews(View rootView) {
        dataCache = new FundCacheStore(getActivity());
        tableViewLayout = (LinearLayout) rootView.findViewById(R.id.table_view_layout);
        tableViewLayout.addView(tableView2);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_layout);
        emptyText = (TextView) rootView.findViewById(R.id.empty_text);

        // getParentFragment is cast to FundEstimateMainFragment. The scroll, ViewPager and touch
        // hookups below use it directly.
        mainFragment = (FundEstimateMainFragment)getParentFragment();
        if(mainFragment!=null && mainFragment.getAppBarLayout()!=null){
            offsetListener = new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // Pull-to-refresh is allowed only while the app bar is fully expanded (offset
                    // 0) and is disabled at any other offset. The listener is removed in
                    // onDestroy.
                    if (verticalOffset == 0) {
                        tableView.getRefreshLayout().setRefreshEnabled(true);
                    } else {
                        tableView.getRefreshLayout().setRefreshEnabled(false);
                    }
                }
            };
            mainFragment.getAppBarLayout().addOnOffsetChangedListener(offsetListener);
        }

        //自动刷新倒计时
        refreshTimer = new RefreshTimer(getActivity());
        // Each tick calls requestAutoEstimate(true). As an automatic refresh, it never reports to
        // the update-time view.
        refreshTimer.setListener(new RefreshTimer.RefreshListener() {
            @Override
            public void onRefresh(boolean autoRefresh) {
                requestAutoEstimate(true);
            }
        });

        //滚动时清空顶部提示
        tableView.setScrollDirocationListener(new FundTableView.ScrollDirectionListener() {
            @Override
            public void onScrollUp() {
                // Scrolling up clears every view in the parent's notice layout. onRefresh re-adds
                // the tips only for special tabs, and only when that layout is empty.
                mainFragment.getNoticeLayout().removeAllViews();
            }

            @Override
            public void onScrollDown() {

            }
        });

        tableView.setViewPager(mainFragment.getViewPager());

        //触摸空页面时不让ViewPager拦截事件
        emptyLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Consumes every touch on the empty view and sets the disallow-intercept flag on
                // the ViewPager, so the ViewPager does not take over the gesture.
                mainFragment.getViewPager().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        });

        //先读取缓存
        loadCachedData();
    }

    @Override
    public void loadData() {
        // Resets to the first page so that applyResult clears the current rows before adding the
        // response.
        pageIndex = 1;
        requestValuationList();
    }

    @Override
    public void onRowClick(int position) {
        // Rapid repeat taps are ignored.
        if(CommonUtils.isRapidClick()){
            return;
        }
        // The detail window receives every estimate row as a code and name pair, plus the tapped
        // position unchanged.
        ArrayList<FundInfo> infoArrayList = new ArrayList<>();
        for (Object object : dataList) {
            if (object instanceof FundEstimateBean) {
                FundEstimateBean bean = (FundEstimateBean) object;
                FundInfo info = new FundInfo();
                info.setCode(bean.getFCODE());
                info.setName(bean.getSHORTNAME());
                infoArrayList.add(info);
            }
        }
        FundNavigator.FundDetailNavigator.startFundDetailWindow((Context) getActivity(), infoArrayList, position,
                FundNavigator.FundDetailNavigator.tabNavEstimate);
    }

    @Override
    public void onRowIconClick(int position, ImageView imageView) {
        FundEstimateBean bean = (FundEstimateBean) dataList.get(position);
        // The tapped row's code, name and type go to the shared SelfSelectToggler together with
        // the icon view.
        SelfSelectToggler.getInstance().toggleSelfSelect(bean, imageView, bean.getFCODE(), bean.getSHORTNAME(), bean.getType(getActivity()), getActivity());
    }

    //筛选条件值-参数
    private String levelOneValue = "";
    private String levelTwoValue = "";

    private void requestValuationList() {
        //loading当前标签下的基金实时估值
        Hashtable<String, String> params = measureRightWidth();
        // The query string of these parameters is kept in sourceTag. onRefresh compares it with a
        // freshly built one to decide whether the tab must reload.
        sourceTag = buildQueryString(params);
        // The common parameters are added to the form before posting, and progressCallBack handles
        // the response.
        addRequest(FundRetrofit.getDefaultService().postForm(UrlConfig.getFundMNewApiUrl() + "FundMNValuationList", TradeUrlUtil.fillCommonParams(getActivity(), params)),
                progressCallBack);
    }

    /**
     * Turns the sort column into list parameters: status 2 gives asc, any other status gives desc,
     * and with no sort column both are empty. For example, the default second column with status 1
     * yields that column's title and desc, along with the current pageIndex and pageSize.
     */
    public Hashtable<String, String> measureRightWidth() {
        String sortname = "";
        String sorttype = "";
        if (sortColumn != null) {
            if (sortColumn.getStyle().getStatus() == 2) {
                sorttype = "asc";
            } else {
                sorttype = "desc";
            }
            sortname = sortColumn.getTitle();
        }
        return FundListApi.buildListParams(tabType.getTabType(), sortname, sorttype, pageIndex, pageSize);
    }

    private void onDataLoaded(String result) {
        if (result != null) {
            // The raw string is cached before it is parsed, so loadCachedData later replays
            // exactly what arrived here.
            dataCache.put(CACHE_KEY, result);
            applyResult(result.toString());

            // Only first-page loads update the parent's time view; appended pages do not.
            if (mainFragment != null && mainFragment.getUpdateTimeView() != null && pageIndex <= 1) {
                notifyParentState(true);
            }
        }
        // Runs whether or not a result arrived, ending the pull-to-refresh state and any button
        // spin.
        tableView.refreshComplete();
        stopRefreshSpin();
    }

    private void applyResult(String jsonString) {
        if(jsonString!=null)
        {
            FundEstimateResult result = JsonUtil.fromJson(jsonString, FundEstimateResult.class);
            // Page 1 replaces the rows; later pages append to them.
            if (pageIndex == 1) {
                dataList.clear();
            }
            if (result != null && result.getDatas() != null) {
                // markAddedFunds runs on the new rows before they join dataList.
                markAddedFunds(result.getDatas());
                dataList.addAll(result.getDatas());
            }

            adapter.setData(dataList);
            adapter.notifyDataSetChanged();
            if (dataList != null && dataList.size() > 0) {
                tableViewLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                setAppBarScroll(mainFragment.getAppBarLayout(), true);
                // pageIndex is recomputed from the row count. With pageSize 20, 25 rows give
                // 24/20+1 = 2 and 40 rows give 39/20+1 = 2, so it names the page the last row came
                // from.
                pageIndex = (dataList.size()-1)/pageSize+1;
                // The end footer is shown when parsing produced no result or when all
                // getTotalCount rows are loaded. Otherwise the loading footer stays for the next
                // page.
                if (result == null || dataList.size() >= result.getTotalCount()) {
                    adapter.setLoadingView(loadEndView);
                } else {
                    adapter.setLoadingView(loadingView);
                }
            } else {
                // With no rows, the table is hidden, app bar scrolling is turned off and the empty
                // message is shown.
                tableViewLayout.setVisibility(View.GONE);
                setAppBarScroll(mainFragment.getAppBarLayout(), false);
                emptyLayout.setVisibility(View.VISIBLE);
                emptyText.setText("没有符合条件的基金");
            }
        }
    }

    private void stopRefreshSpin() {
        // Acts only while the button is spinning, which only its click starts, and re-enables the
        // button that the click disabled.
        if (refreshButton != null && refreshButton.isSpinning()) {
            refreshButton.setClickable(true);
            refreshButton.stopSpinning(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rows are re-marked and redrawn each time the fragment resumes.
        if(dataList != null && dataList.size() >0) {
            markAddedFunds(dataList);
            adapter.notifyDataSetChanged();
        }

        if(refreshTimer!=null) {
            // The timer runs only for the tab the user sees, because a ViewPager also resumes
            // neighbouring tabs.
            if(getUserVisibleHint()){
                refreshTimer.start();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(refreshTimer!=null) {
            // Stopping here means no automatic estimate requests run while the fragment is paused.
            refreshTimer.stop();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can be called before onCreateView, when refreshTimer is still null, hence the
        // checks; the timer then starts from onResume if the tab is visible.
        super.setUserVisibleHint(isVisibleToUser);

        if(isVisibleToUser){//显示时,需要开始倒计时
            if(refreshTimer!=null) {
                refreshTimer.start();
            }
        }else{
            if(refreshTimer!=null) {
                refreshTimer.stop();
            }
        }
    }

    /**
     * 读取缓存
     */
    private void loadCachedData() {
        // Called from initViews before any request. A missing entry leaves the table untouched.
        String jsonstring = dataCache.get(CACHE_KEY);
        if (jsonstring != null) {
            applyResult(jsonstring);
        }
    }

    @Override
    public void onDestroy() {
        // The listener lives on the parent's app bar, so it is removed here to stop callbacks into
        // this fragment after it is destroyed.
        if (mainFragment != null && mainFragment.getAppBarLayout() != null && offsetListener != null) {
            mainFragment.getAppBarLayout().removeOnOffsetChangedListener(offsetListener);
        }
        super.onDestroy();
    }

    @Override
    public void loadNextPage() {
        // Requests with the current pageIndex; unlike loadData, it does not reset it.
        requestValuationList();
    }

    /**
     * 配置列数与显示内容
     */
    @Override
    public void initData() {
        // The row label uses the getSHORTNAME and getFCODE names given as strings, and the columns
        // come from EstimateTabConfig for this tab.
        textProvider = new FundKeyValue();
        textProvider.setKey("getSHORTNAME");
        textProvider.setValue("getFCODE");
        columns = EstimateTabConfig.buildFundItems(tabType);
    }

    @Override
    public void onRefresh() {
        /**
         * 每次打开界面都需要设置，不能缓存起来
         */
        if(mainFragment!=null && tabType!=null) {
            if(mainFragment!=null && mainFragment.getNoticeLayout()!=null) {
                // Special tabs add the tips only when the notice layout is empty, so repeated
                // visits do not stack them. Other tabs clear the layout.
                if(MarketFilterOptions.isSpecialTab(tabType)) {
                    mainFragment.getNoticeLayout().setVisibility(View.VISIBLE);
                    if(mainFragment.getNoticeLayout().getChildCount() == 0) {
                        showTopTips(mainFragment.getNoticeLayout());
                    }
                } else {
                    mainFragment.getNoticeLayout().removeAllViews();
                }
            }

            // Points the shared filter fragment at this tab and at the FundMNValuationList
            // endpoint.
            if (mainFragment.getFilterFragment() != null) {
                mainFragment.getFilterFragment().setEventKey("estimate");
                mainFragment.getFilterFragment().setUrlSuffix("FundMNValuationList");
                mainFragment.getFilterFragment().setTabType(tabType);
            }
            if (mainFragment.getBottomLayout() != null) {
                //添加间隔线
                if(spacerView == null) {
                    spacerView = new View(getActivity());
                    LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    spacerView.setLayoutParams(pa);
                }

                mainFragment.getBottomLayout().setVisibility(View.VISIBLE);
                mainFragment.getBottomLayout().removeAllViews();
                mainFragment.getBottomLayout().addView(spacerView);

                // Only a refresh made while the parent's isLoading is false calls onSuccess(0) and
                // sets isReady. That makes the next notifyParentState call delay its result by 3
                // seconds.
                if(!mainFragment.isLoading) {
                    mainFragment.getUpdateTimeView().onSuccess(0);
                    mainFragment.isLoading = true;
                    mainFragment.isReady = true;
                }

            }

            //顶部刷新按钮
            if (mainFragment.getRefreshLayout() != null) {
                // The 48dp button is built once. A click spins it, disables it and starts a manual
                // estimate refresh, which reports its outcome to the update-time view.
                if (refreshButton == null) {
                    int w = DisplayFormatUtil.dpToPx(getActivity(), 48.0F);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w, w);
                    refreshButton = new RotateImageView(getActivity());
                    refreshButton.setImageResource(R.drawable.ic_refresh);
                    refreshButton.setScaleType(ImageView.ScaleType.CENTER);
                    refreshButton.setBackgroundResource(R.drawable.btn_refresh_bg);
                    refreshButton.setLayoutParams(param);
                    refreshButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            refreshButton.startSpinning(true);
                            refreshButton.setClickable(false);
                            requestAutoEstimate(false);
                        }
                    });
                }
                // The same button is moved into the cleared refresh layout on each visit.
                mainFragment.getRefreshLayout().removeAllViews();
                mainFragment.getRefreshLayout().addView(refreshButton);
            }
            final CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mainFragment.getBottomContentLayout().getLayoutParams();
            // Removes any CoordinatorLayout behavior from the parent's bottom content layout.
            layoutParams.setBehavior(null);

            boolean reloadData = false;

            // A reload is needed when nothing has been requested yet, or when the parameters built
            // now give a different query string than the last request.
            if(sourceTag != null) {
                Hashtable<String, String> params = measureRightWidth();
                String newTag = buildQueryString(params);
                if(newTag == null || !newTag.equals(sourceTag)) {
                    reloadData = true;
                }
            } else
                reloadData = true;

            if(mainFragment.getFilterFragment() != null) {
                // The filter icon shows whether FundListApi holds an active filter for this tab.
                if(FundListApi.hasActiveFilter(tabType.getTabType())) {
                    mainFragment.getFilterImg().setImageResource(R.drawable.f_hd_004_03);
                } else {
                    mainFragment.getFilterImg().setImageResource(R.drawable.f_hd_004_02);
                }
            }

            // On the first showing, or when the parameters have changed, progress is shown and
            // page 1 is reloaded.
            if(isFirstLoad || reloadData) {
                tableView.startProgress();
                loadData();
                isFirstLoad = false;
            }
            
            updateLayoutWidths();
        }
    }

    /**
     * 刷新当前可见基金的估值
     * @param isAuto 是否为自动刷新
     */
    public void requestAutoEstimate(final boolean isAuto) {
        // The count is raised before the reply arrives, so the first request (count 1) applies the
        // odd entries.
        requestCount++;
        // Visible positions index dataList directly, and reply entry i is matched with row
        // startPos+i.
        final int startPos = tableView.layoutManager.findFirstVisibleItemPosition();
        final int lastPos = tableView.layoutManager.findLastVisibleItemPosition();

        // Codes are sent for the visible rows from startPos through lastPos.
        Hashtable<String, String> params = buildVisibleCodes(dataList, startPos, lastPos);
        if (getActivity() != null) {
            params.put("deviceid", DeviceUtil.getDeviceId(getActivity()));
            params.put("version", CommonUtils.getAppVersionName(getActivity()));
        }

        params.put("appType", "ttjj");
        params.put("plat", "Android");
        params.put("product", "EFund");

        addRequest(FundRetrofit.getDefaultService().postForm(UrlConfig.getRankFundUrl() + "FundValuationDetail.ashx", params), new FundProgressCallBack() {
            @Override
            public void beforeRequest() {
            }

            @Override
            public void onSuccess(Object result) {
                if (result != null) {
                    FundAutoEstimateResult autoEstimate = JsonUtil.fromJson(result.toString(), FundAutoEstimateResult.class);

                    if (autoEstimate != null) {
                        // Any exception in the loop, such as a number that does not parse or an
                        // index past dataList, is caught and ends the remaining updates for this
                        // reply.
                        try {
                            // Updates run only when dataList has at least lastPos rows. Each entry
                            // is also checked by fund code, so an entry that no longer lines up
                            // with its row is skipped.
                            if (autoEstimate.getDatas() != null && dataList.size() >= lastPos) {
                                // With requestCount 4, entries 0, 2, 4 are applied; with 5,
                                // entries 1, 3, 5.
                                for (int i = 0; i < autoEstimate.getDatas().size(); i++) {
                                    //每次请求交替只更新偶数行或奇数行
                                    if ((requestCount % 2 == 0 && i % 2 == 0)) {
                                        FundAutoEstimate autoEstimate1 = autoEstimate.getDatas().get(i);

                                        if(dataList.get(startPos+i) != null && dataList.get(startPos+i) instanceof FundEstimateBean ) {
                                            FundEstimateBean fundEstimateBean = (FundEstimateBean) dataList.get(startPos+i);

                                            if(fundEstimateBean.getFCODE().equals(autoEstimate1.getFundcode())) {
                                                fundEstimateBean.setGSZZL(autoEstimate1.getGszzl());

                                                String gsz = autoEstimate1.getGsz();
                                                if (gsz != null && fundEstimateBean != null && fundEstimateBean.getGSZ() != null) {
                                                    // valueChangeState records the direction against the
                                                    // previous GSZ: 1 if higher, 2 if lower, 0 if equal.
                                                    // For example, old 1.2000 and new 1.2100 give 1. GSZ
                                                    // is replaced only when both the old and the new
                                                    // value are present.
                                                    if (Double.parseDouble(gsz) > Double.parseDouble(fundEstimateBean.getGSZ())) {
                                                        fundEstimateBean.setValueChangeState(1);
                                                    } else if (Double.parseDouble(gsz) < Double.parseDouble(fundEstimateBean.getGSZ())) {
                                                        fundEstimateBean.setValueChangeState(2);
                                                    } else {
                                                        fundEstimateBean.setValueChangeState(0);
                                                    }
                                                    fundEstimateBean.setGSZ(gsz);
                                                }
                                            }
                                        }
                                    } else if((requestCount % 2 != 0 && i % 2 != 0)) {
                                        // Same update as the even branch, applied to odd entries
                                        // on odd counts.
                                        FundAutoEstimate autoEstimate1 = autoEstimate.getDatas().get(i);
                                        if(dataList.get(startPos+i) != null && dataList.get(startPos+i) instanceof FundEstimateBean ) {
                                            FundEstimateBean fundEstimateBean = (FundEstimateBean) dataList.get(startPos+i);

                                            if(fundEstimateBean.getFCODE().equals(autoEstimate1.getFundcode())) {
                                                fundEstimateBean.setGSZZL(autoEstimate1.getGszzl());

                                                String gsz = autoEstimate1.getGsz();
                                                if (gsz != null && fundEstimateBean != null && fundEstimateBean.getGSZ() != null) {
                                                    if (Double.parseDouble(gsz) > Double.parseDouble(fundEstimateBean.getGSZ())) {
                                                        fundEstimateBean.setValueChangeState(1);
                                                    } else if (Double.parseDouble(gsz) < Double.parseDouble(fundEstimateBean.getGSZ())) {
                                                        fundEstimateBean.setValueChangeState(2);
                                                    } else {
                                                        fundEstimateBean.setValueChangeState(0);
                                                    }
                                                    fundEstimateBean.setGSZ(gsz);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                }
                // Only manual refreshes report success to the update-time view.
                if (!isAuto && mainFragment != null && mainFragment.getUpdateTimeView() != null) {
                    notifyParentState(true);
                }
                stopRefreshSpin();

                //立即刷新，并延迟再次刷新
                adapter.notifyDataSetChanged();
                // Posted on tableView, so the second redraw runs on the UI thread.
                tableView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                }, 2150);
            }

            @Override
            public void onError(Response retrofit, Throwable t) {
                // Manual refreshes report failure; automatic ones only stop the spinner.
                if (!isAuto) {
                    notifyParentState(false);
                }
                stopRefreshSpin();
            }
        });
    }

    /**
     * 通知父页面更新时间控件的刷新结果
     *
     * @param success 是否成功
     */
    private void notifyParentState(final boolean success) {
        // isReady is set when onRefresh shows the loading state. The first result after that
        // appears 3 seconds late, and all later results are reported at once. Both branches give
        // the same outcome.
        if (mainFragment.isReady) {
            //需要把isReady立刻置为false,防止后期重复执行
            mainFragment.isReady = false;
            // 需要延迟3s
            mainFragment.getUpdateTimeView().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (success) {
                        mainFragment.getUpdateTimeView().onSuccess(1);
                    } else {
                        mainFragment.getUpdateTimeView().onFail();
                    }

                }
            }, 3000);
        } else {
            if (success) {
                mainFragment.getUpdateTimeView().onSuccess(1);
            } else {
                mainFragment.getUpdateTimeView().onFail();
            }
        }
    }

    /**
     * Joins the fund codes of rows startPos through lastPos with commas; for example, rows with
     * codes A, B, C give A,B,C. Rows that are not a FundBaseBean are skipped. Out-of-range
     * positions, including -1 when no row is visible, leave FCODE holding no codes.
     */
    private static Hashtable<String, String> buildVisibleCodes(List dataList, int startPos, int lastPos) {
        Hashtable<String, String> params = new Hashtable<>();
        String fcodes = "";
        // lastPos must not be below startPos, so a single visible row sends its own code.
        if (dataList != null && dataList.size() > lastPos && lastPos >= startPos && startPos >= 0) {
            for (int i = startPos; i <= lastPos ; i++) {
                if(dataList.get(i) instanceof FundBaseBean) {
                    fcodes += ((FundBaseBean) dataList.get(i)).getFCODE();
                    if (i != lastPos) {
                        fcodes += ",";
                    }
                }
            }
        }

        params.put("FCODE", fcodes);
        return params;
    }

    //////////////////////////////////////////////////////////////////
    //callback

    private FundProgressCallBack progressCallBack = new FundProgressCallBack() {

        @Override
        public void beforeRequest() {
        }

        @Override
        public void onError(Response retrofit, Throwable t) {
            //网络请求失败
            if (mainFragment != null && mainFragment.getUpdateTimeView() != null) {
                notifyParentState(false);
            }
            stopRefreshSpin();
            tableView.refreshComplete();

            // Only a failed later page shows the retry footer. A failed first page leaves the
            // current or cached rows in place.
            if (pageIndex > 1) {
                adapter.setRetryView(loadFailedView);
            }
            Toast.makeText(getActivity(), "网络不给力，加载失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(Object result) {
            // A null response is passed on as an empty string.
            onDataLoaded(result==null? "":result.toString());
        }
    };
    
    //////////////////////////////////////////////////////////////////
    //interface
    
    /**
     * 搜索过滤接口,外部调用
     *
     * @param filterData
     */
    @Override
    public void onNewSearch(String filterData) {
        // Non-empty filterData is treated as a ready list response. It resets to page 1, records
        // the current query in sourceTag so onRefresh does not reload, and is cached and shown
        // through onDataLoaded. Empty input reloads from the server instead.
        if (!DisplayFormatUtil.isEmptyValue(filterData)) {
            pageIndex = 1;
            tableView.layoutManager.scrollToPosition(0);
            sourceTag = buildQueryString(measureRightWidth());
            onDataLoaded(filterData);
        } else {
            onLoadFinished();
        }
    }

    @Override
    public String getTitleText() {
        if (tabType != null) {
            // The tab type string doubles as the title; without a tab the title is empty.
            return tabType.getTabType();
        }
        return "";
    }

    /**
     * table回调
     *
     * @param optionKey 筛选器类型 key
     * @param key       筛选器类型 value
     */
    @Override
    public void onSearchChanged(String optionKey, String key) {
        if (tableView != null) {
            // Stores the chosen level value, then returns to the top and reloads page 1.
            if (optionKey.equals("LevelOne")) {
                levelOneValue = key;
            } else if (optionKey.equals("LevelTwo")) {
                levelTwoValue = key;
            }

            tableView.layoutManager.scrollToPosition(0);
            tableView.startProgress();
            loadData();
        }
    }

    @Override
    public void onLoadFinished() {
        if (tableView != null) {
            // Returns to the top and reloads page 1 with a progress indicator.
            tableView.layoutManager.scrollToPosition(0);
            tableView.startProgress();
            loadData();
        }
    }
}
