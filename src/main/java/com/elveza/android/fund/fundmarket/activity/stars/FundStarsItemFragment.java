/*
 * Shows one tab of the fund rating list as a paged table, fetching rows from the FundMNGradeList
 * endpoint with the sort and paging parameters built by measureRightWidth. onCreate picks the
 * starting sort column: the column whose title matches the "periodtype" intent extra, or column 3
 * by default. After a response arrives, handleResponse scrolls the table to that column once. Each
 * request stores its query string in sourceTag, and onRefresh, which runs when the tab is shown,
 * reloads only on the first show or when the current parameters give a different query string. The
 * parent FundStarsMainFragment supplies the app bar, view pager, notice, bottom and filter views
 * that this fragment drives.
 */
package com.elveza.android.fund.fundmarket.activity.stars;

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

import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.FundKeyValue;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.bean.FundStarsBean;
import com.elveza.android.fund.fundmarket.bean.FundStarsResult;
import com.elveza.android.fund.fundmarket.bean.FundTabType;
import com.elveza.android.fund.fundmarket.util.FundListApi;
import com.elveza.android.fund.fundmarket.util.MarketFilterOptions;
import com.elveza.android.fund.fundmarket.util.SelfSelectToggler;
import com.elveza.android.fund.retrofit.FundProgressCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.fundtable.FundBaseTableViewFragment;
import com.elveza.android.fund.ui.fundtable.FundTableView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;

import java.util.ArrayList;
import java.util.Hashtable;

import retrofit2.Response;

public class FundStarsItemFragment extends FundBaseTableViewFragment {

    private LinearLayout tableContainer;
    private LayoutInflater layoutInflater;
    private FundStarsMainFragment mainFragment;
    private FundTabType tabType;
    private View rootView6, tableRootView, footerView = null;
    private LinearLayout emptyLayout;
    /**
     * Stays true until onRefresh starts the first load, which forces that load even when the query
     * string has not changed.
     */
    private boolean firstLoad = true;
    private boolean needRefresh;
    private String lastPeriod;
    private String levelOneFilter = "";
    private String levelTwoFilter = "";
    private TextView emptyText;
    private AppBarLayout.OnOffsetChangedListener offsetListener;
    /**
     * A network error stops the refresh spinner and shows a toast; on success the result's text
     * goes to handleResponse.
     */
    private FundProgressCallBack requestCallback = new FundProgressCallBack() {
        @Override
        public void beforeRequest() {
        }

        @Override
        public void onError(Response call, Throwable error) {
            tableView.refreshComplete();
            if (pageIndex > 1) {
                // From the second page on, the adapter's retry view is set to loadFailedView; a
                // failure on the first page only shows the toast.
                adapter.setRetryView(loadFailedView);
            }
            Toast.makeText(getActivity(), "网络不给力，加载失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(Object result) {
            // A null result becomes an empty string, so handleResponse still takes its non-null
            // branch and rebuilds the table.
            String data = "";
            if (result != null) {
                data = result.toString();
            }
            handleResponse(data);
        }
    };

    private String periodType = "";

    /**
     * Stays -1 unless onCreate falls back to column 3; findSortIndex uses it when no periodtype
     * extra was passed.
     */
    private int defaultSortIndex = -1;
    private boolean needScrollToSort = false;// 是否需要滚动到排序位置
    private int headerHeight2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // pageType and tabType are set before super.onCreate. initData, the shown code that fills
        // columns, reads tabType, and columns is already needed right after super returns.
        pageType = "jjpj";
        tabType = (FundTabType) getArguments().getSerializable("tab");

        super.onCreate(savedInstanceState);

        // Table options for the base class: row index shown and autoLoad off. Loads here start
        // from onRefresh, onSearchChanged and onNewSearch.
        showIndex = true;
        autoLoad = false;
        columnDivisor = 2;
        if (getActivity() != null) {
            if (getActivity().getIntent() != null) {
                if (getActivity().getIntent().getExtras() != null) {
                    if (getActivity().getIntent().getExtras().get("periodtype") != null) {
                        periodType = getActivity().getIntent().getExtras().getString("periodtype");
                    }
                }
            }
        }
        // With a periodtype extra, the first column whose trimmed title equals it becomes the sort
        // column with style status 1, which measureRightWidth sends as descending. If no title
        // matches, no column is chosen here.
        if (firstLoad && periodType != null && !periodType.trim().equals("")
                && columns != null && columns.size() > 0) {// 第一次加载且传入了排序字段
            for (int i = 0; i < columns.size(); i++) {
                if (columns.get(i) != null && columns.get(i).getTitle() != null) {
                    if (periodType.trim().equals(columns.get(i).getTitle().trim())) {
                        needScrollToSort = true;
                        sortColumn = columns.get(i);
                        sortColumn.getStyle().setStatus(1);
                        break;
                    }
                }
            }
        } else {
            // Without the extra, and with no sort column yet, column 3 is the default; this
            // requires columns to hold at least four entries.
            if (sortColumn == null) {// 如果为空，则默认排序
                needScrollToSort = true;
                sortColumn = columns.get(3);
                defaultSortIndex = 3;
                sortColumn.getStyle().setStatus(1);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The root view is built once and reused whenever the view is recreated, for example when
        // the view pager pages the tab out and back in.
        if (rootView6 == null) {
            layoutInflater = inflater;
            rootView6 = inflater.inflate(R.layout.f_market_item_fragment, null);
            tableRootView = super.onCreateView(inflater, container, savedInstanceState);
            initViews(rootView6);
        }

        ViewGroup group = (ViewGroup) rootView6.getParent();
        // A view can have only one parent, so the cached root is detached from its old container
        // before it is returned again.
        if (group != null) {
            group.removeView(rootView6);
        }

        return rootView6;
    }

    private void initViews(View rootView) {
        tableContainer = (LinearLayout) rootView.findViewById(R.id.table_view_layout);
        // The base class's table view is nested in this layout next to emptyLayout, which
        // handleResponse shows in its place when there are no rows.
        tableContainer.addView(tableRootView);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_layout);
        emptyText = (TextView) rootView.findViewById(R.id.empty_text);

        mainFragment = (FundStarsMainFragment) getParentFragment();
        if (mainFragment != null && mainFragment.getAppBarLayout() != null) {
            offsetListener = new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                    // A vertical offset of 0 means the app bar is fully expanded; pull-to-refresh
                    // is enabled only then.
                    if (i == 0) {
                        tableView.getRefreshLayout().setRefreshEnabled(true);
                    } else {
                        tableView.getRefreshLayout().setRefreshEnabled(false);
                    }
                }
            };
            mainFragment.getAppBarLayout().addOnOffsetChangedListener(offsetListener);
        }

        tableView.setScrollDirocationListener(new FundTableView.ScrollDirectionListener() {
            @Override
            public void onScrollUp() {
                // Scrolling up clears the notice views and moves the hint layout below the app
                // bar. The bar is measured without constraints, its measured height becomes the
                // hint's top margin, and 15 dp is kept on each side.
                mainFragment.getNoticeLayout().removeAllViews();
                if (mainFragment != null && mainFragment.activity != null && mainFragment.hintLayout != null && mainFragment.getAppBarLayout() != null) {
                    int widthMode = View.MeasureSpec
                            .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    int heightMode = View.MeasureSpec
                            .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    // 需要进行测量后才能获取高度
                    mainFragment.getAppBarLayout().measure(widthMode, heightMode);
                    ((CoordinatorLayout.LayoutParams) mainFragment.hintLayout.getLayoutParams())
                            .setMargins(DisplayFormatUtil.dpToPx(mainFragment.activity, 15.0F), mainFragment.getAppBarLayout().getMeasuredHeight() - 0, DisplayFormatUtil.dpToPx(mainFragment.activity, 15.0F), 0);
                }
            }

            @Override
            public void onScrollDown() {

            }
        });

        tableView.setViewPager(mainFragment.getViewPager());
        emptyLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches on the empty message are consumed, and the view pager is told not to
                // intercept them.
                mainFragment.getViewPager().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        });

    }

    @Override
    public void loadData() {
        pageIndex = 1;
        requestData();
    }

    @Override
    public void onRowClick(int index) {
        // Rapid repeat taps are ignored, so one tap opens one detail screen.
        if (CommonUtils.isRapidClick()) {
            return;
        }
        // The detail screen gets the code and name of every loaded row and starts at the tapped
        // index.
        ArrayList<FundInfo> selectedFunds = new ArrayList<>();
        for (Object bean : dataList) {
            if (bean instanceof FundStarsBean) {
                FundStarsBean record = (FundStarsBean) bean;
                FundInfo fund = new FundInfo();
                fund.setCode(record.getFCODE());
                fund.setName(record.getSHORTNAME());
                selectedFunds.add(fund);
            }
        }
        FundNavigator.FundDetailNavigator.startFundDetailList(getActivity(), selectedFunds, index);
    }

    @Override
    public void onRowIconClick(int index, ImageView fixedImage) {
        FundStarsBean record = (FundStarsBean) dataList.get(index);

        // Toggles the fund's self-selected state, passing the tapped icon along with the fund's
        // code, name and type.
        SelfSelectToggler.getInstance().toggleSelfSelect(record, fixedImage, record.getFCODE(), record.getSHORTNAME(), record.getType(getActivity()), getActivity());
    }

    /**
     * Builds the request parameters from the current sort column. Style status 2 sends "asc" and
     * any other status sends "desc", both with the column title as the sort value; with no sort
     * column both are empty strings. The default column from onCreate has status 1, so the first
     * request sorts descending on that column's title.
     */
    public Hashtable<String, String> measureRightWidth() {
        String sort;
        String sortVal;

        if (sortColumn == null) {
            sort = "";
            sortVal = "";
        } else {
            // 计算field和sort
            if (sortColumn.getStyle().getStatus() == 2) {// 升序
                sort = "asc";
                sortVal = sortColumn.getTitle();
            } else {// 降序
                sort = "desc";
                sortVal = sortColumn.getTitle();
            }

        }
        return FundListApi.buildListParams(tabType.getTabType(), sortVal, sort, pageIndex, pageSize);

    }

    private void requestData() {
        Hashtable<String, String> params = measureRightWidth();
        // The query string of each request is kept in sourceTag, which onRefresh compares against
        // when deciding whether to reload.
        sourceTag = buildQueryString(params);
        addRequest(FundRetrofit.getDefaultService().postForm(UrlConfig.getFundMNewApiUrl() + "FundMNGradeList", TradeUrlUtil.fillCommonParams(getActivity(), params)), requestCallback);

    }

    private void handleResponse(String responseStr) {
        if (responseStr != null) {
            FundStarsResult stars = JsonUtil.fromJson(responseStr, FundStarsResult.class);
            // Page 1 replaces the list; later pages append to it.
            if (pageIndex == 1) {// 如果是第一页，进行清空
                dataList.clear();
            }
            if (stars != null && stars.getDatas() != null) {// 如果数据不为空
                // New rows pass through markAddedFunds before they are appended.
                markAddedFunds(stars.getDatas());
                dataList.addAll(stars.getDatas());
            }

            adapter.setData(dataList);
            adapter.notifyDataSetChanged();
            if (dataList != null && dataList.size() > 0) {
                tableContainer.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                setAppBarScroll(mainFragment.getAppBarLayout(), true);
                mainFragment.getBottomLayout().setVisibility(View.VISIBLE);
                // pageIndex is recomputed from the list length: with pageSize 20, 40 rows give
                // ((40 - 1) / 20) + 1 = 2, and 41 rows give 3.
                pageIndex = ((dataList.size() - 1) / pageSize) + 1;
                // The footer shows the end view once the list reaches the server's total count or
                // the response did not parse; otherwise it shows the loading view for the next
                // page.
                if (stars == null || dataList.size() >= stars.getTotalCount()) {// 加载完成
                    adapter.setLoadingView(loadEndView);
                } else {
                    adapter.setLoadingView(loadingView);
                }
            } else {
                // With no rows, the empty message replaces the table, app bar scrolling is turned
                // off and the bottom layout is hidden.
                tableContainer.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                emptyText.setText("没有符合条件的基金");

                setAppBarScroll(mainFragment.getAppBarLayout(), false);
                mainFragment.getBottomLayout().setVisibility(View.GONE);
            }
        }
        tableView.refreshComplete();
        // The scroll to the sort column happens once, on the first response that finds a sort
        // index; after that needScrollToSort stays false.
        if (findSortIndex() != -1 && needScrollToSort) {
            tableView.ScrollToIndex(findSortIndex());
            needScrollToSort = false;
        }
    }

    /**
     * Returns the position of the periodtype extra in the tab's SORT_FIELD array, with the last
     * match winning, or defaultSortIndex when no extra was passed. A result of -1 means no scroll.
     */
    private int findSortIndex() {
        int index = -1;
        if (periodType != null && !periodType.trim().equals("")
                && tabType != null && tabType.getSORT_FIELD() != null) {
            for (int i = 0; i < tabType.getSORT_FIELD().length; i++) {
                if (periodType.trim().equals(tabType.getSORT_FIELD()[i].trim())) {
                    index = i;
                }
            }
        } else {
            if (defaultSortIndex != -1) {
                index = defaultSortIndex;
            }
        }
        return index;
    }

    @Override
    public void onResume() {
        super.onResume();
        // markAddedFunds reruns on every resume, so the marks on loaded rows follow changes made
        // while another screen was in front.
        if (dataList != null && dataList.size() > 0) {
            markAddedFunds(dataList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadNextPage() {
        // Uses pageIndex as handleResponse last set it; loadData is the path that resets it to 1.
        requestData();
    }

    @Override
    public void onDestroy() {
        // Removed from the parent's app bar so it no longer reaches this fragment's table after
        // destruction.
        if (mainFragment != null && mainFragment.getAppBarLayout() != null && offsetListener != null) {
            mainFragment.getAppBarLayout().removeOnOffsetChangedListener(offsetListener);
        }
        super.onDestroy();
    }

    @Override
    public void initData() {
        textProvider = new FundKeyValue();
        // The key and value name the row bean's getters for the fund's short name and code.
        textProvider.setKey("getSHORTNAME");
        textProvider.setValue("getFCODE");

        columns = StarsTabConfig.buildListConfigs(tabType);
    }

    @Override
    public String getTitleText() {
        return tabType != null ? tabType.getTabType() : "";
    }

    @Override
    public void onRefresh() {
        if (mainFragment == null || tabType == null) {
            return;
        }

        // Special tabs show the notice layout, and other tabs clear it. After that, the notice
        // height is read and the parent's onNewSearch runs with the hint preference key.
        if (mainFragment.getNoticeLayout() != null) {
            if (MarketFilterOptions.isSpecialTab(tabType)) {
                mainFragment.getNoticeLayout().setVisibility(View.VISIBLE);
                if (mainFragment.getNoticeLayout().getChildCount() == 0) {
                    initViews(mainFragment.getNoticeLayout());
                }
            } else {
                mainFragment.getNoticeLayout().removeAllViews();
            }

            // Posting defers the height read and the parent's onNewSearch call until after the
            // current message, by which time the notice layout has normally been measured.
            mainFragment.getNoticeLayout().post(new Runnable() {
                @Override
                public void run() {
                    headerHeight2 = mainFragment.getNoticeLayout().getMeasuredHeight();

                    FundLogger.debug("starsitem--", headerHeight2 + "--");
                    mainFragment.onNewSearch("key_market_base_main_fragment");
                }
            });
        }

        // Each tab points the parent's single filter fragment at its own event key, endpoint and
        // tab type when it is refreshed.
        if (mainFragment.getFilterFragment() != null) {
            mainFragment.getFilterFragment().setEventKey("jjpj");
            mainFragment.getFilterFragment().setUrlSuffix("FundMNGradeList");
            mainFragment.getFilterFragment().setTabType(tabType);
        }
        if (mainFragment.getBottomContentLayout() != null) {
            mainFragment.getBottomContentLayout().removeAllViews();
            mainFragment.getBottomContentLayout().setVisibility(View.GONE);
        }
        // The reload is skipped when parameters rebuilt now give the same query string as the last
        // request; before any request sourceTag is null, so the load happens.
        boolean shouldReload = true;
        if (sourceTag != null) {
            Hashtable<String, String> params = measureRightWidth();
            String newQueryStr = buildQueryString(params);
            if (newQueryStr != null && newQueryStr.equals(sourceTag)) {
                shouldReload = false;
            }
        }
        if (mainFragment.getFilterFragment() != null) {
            // The filter icon shows one image when a filter is active for this tab type and
            // another image otherwise.
            if (FundListApi.hasActiveFilter(tabType.getTabType())) {
                mainFragment.getFilterImg().setImageResource(R.drawable.f_hd_004_03);
            } else {
                mainFragment.getFilterImg().setImageResource(R.drawable.f_hd_004_02);
            }

        }
        if (firstLoad || shouldReload) {
            tableView.startProgress();
            loadData();
            firstLoad = false;
        }
    }

    @Override
    public void onLoadFinished() {
        if (tableView != null) {
            // Returns the table to the top and reloads from page 1.
            tableView.layoutManager.scrollToPosition(0);
            tableView.startProgress();
            loadData();
        }
    }

    @Override
    public void onNewSearch(String result) {
        // A non-empty result is parsed as a response body and shown as page 1, with sourceTag
        // updated as if it had been requested. An empty result falls back to a fresh network load.
        if (!DisplayFormatUtil.isEmptyValue(result)) {
            pageIndex = 1;
            tableView.layoutManager.scrollToPosition(0);
            Hashtable<String, String> params = measureRightWidth();
            sourceTag = buildQueryString(params);
            handleResponse(result);
        } else
            onLoadFinished();

    }

    @Override
    public void onSearchChanged(String key, String value) {
        if (tableView != null) {
            // "LevelOne" and "LevelTwo" values are kept in their fields; any key triggers a reload
            // from the top at page 1.
            if (key.equals("LevelOne"))
                levelOneFilter = value;
            else if (key.equals("LevelTwo"))
                levelTwoFilter = value;
            tableView.layoutManager.scrollToPosition(0);
            tableView.startProgress();
            loadData();
        }
    }
}
