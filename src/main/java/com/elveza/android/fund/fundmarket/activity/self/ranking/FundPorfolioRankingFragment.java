/*
 * Shows a sortable ranking table of the funds named by the host's intent, loaded in pages of up to
 * 500 rows, and manages the compare selection and the bottom time axis. onCreate reads the host
 * intent and builds the tab type. After the base onCreate it picks the initial sort column.
 * onCreateView inflates and caches the root once, and initViews hooks up the app bar and calls
 * onPageSelected, which starts the first load. loadData resets to page 1, requestRankList posts
 * the sort field and direction, and requestCallback merges the rows into dataList. The callback
 * then switches between table and empty view and drives the host's bottom layout. Each tap in
 * onAddClick adds a row to the inherited holdingFunds list or takes it out, at most three at a
 * time, and the host reads that list through measureLeftPartWidth.
 */
package com.elveza.android.fund.fundmarket.activity.self.ranking;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.FundKeyValue;
import com.elveza.android.fund.bean.FundPorfolioRankBean;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.adapter.FundCompareAdapter;
import com.elveza.android.fund.fundmarket.bean.porfolio.FundPorfolioRankResult;
import com.elveza.android.fund.fundmarket.bean.porfolio.FundPorfolioTabType;
import com.elveza.android.fund.fundmarket.ui.FundBottomTimeAxis;
import com.elveza.android.fund.fundmarket.util.FundListApi;
import com.elveza.android.fund.retrofit.FundProgressCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Response;

public class FundPorfolioRankingFragment extends FundPorfolioBaseRankingFragment {


    /**
     * Created lazily in onPageSelected and placed into the host's bottom layout.
     */
    private FundBottomTimeAxis bottomTimeAxis;
    /**
     * Together with lastFilter, a snapshot of the global FundConst values at the last load;
     * onPageSelected reloads when either differs.
     */
    private boolean lastBuyableOnly;
    private String lastFilter;
    /**
     * True until the first load from onPageSelected; onCreate also uses it to set the initial sort
     * column.
     */
    private boolean firstLoad = true;
    /**
     * Index of the column that starts sorted and is scrolled to after the first response: 2 by
     * default, 1 for types "2949" and "35".
     */
    private int sortIndex = 2;
    /**
     * fundCodes comes from the "porfolio_fundcodes" extra and is stored in tabType, whose code
     * list is sent with every request.
     */
    private String fundType, fundCodes = "";
    private FundPorfolioRankingActivity rankingActivity;
    private LinearLayout tableViewLayout, emptyLayout;
    private TextView emptyText;
    /**
     * The two level filters below are set by onSortChanged; either one non-empty turns load-more
     * on.
     */
    private String levelOneFilter = "";
    private String levelTwoFilter = "";
    private Animation bottomInAnim;
    private View rootView, tableView4;
    private LayoutInflater layoutInflater;
    private FundPorfolioTabType tabType;
    private FundCompareAdapter.SelectionListener selectCountListener;
    private List<String[]> porfolioFundList;

    /**
     * Makes the scroll to the sort column after a response happen only once.
     */
    private boolean firstScrollPending = true;
    private boolean needAnim = false;
    /**
     * Strings from the host's "holdingFunds" extra, applied through markHoldingFunds to every page
     * before it is appended.
     */
    private ArrayList<String> holdingFunds2 = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Must run first: fundType and fundCodes feed the tab type built below and the type checks
        // after the base onCreate.
        measureRightPartWidth();
        statPrefix = "column.rank";

        tabType = RankingTabConfig.createTabType(fundType, false);
        tabType.setFCODES(fundCodes);

        // tabType and its code list are set before the base onCreate, and columns is read just
        // after it.
        super.onCreate(savedInstanceState);
        if (fundType.equals("2949") || fundType.equals("35")) {
            sortIndex = 1;
        }

        if (firstLoad) {
            // Status 1 marks the column as sorted; requestRankList sends "asc" only for status 2,
            // so the first load is descending.
            selectedColumn = columns.get(sortIndex);
            selectedColumn.getStyle().setStatus(1);
        }

        // The fragment starts outside compare mode; setCompareMode changes this later.
        editMode = false;
        autoLoad = false;
        widthDivisor = 2;

        bottomInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_in);
    }

    /**
     * Returns the selection list itself, not a copy, so the host's clear and the bundle it sends
     * act on the live selection.
     */
    public ArrayList<FundPorfolioRankBean> measureLeftPartWidth() {

        return holdingFunds;

    }

    /**
     * Stores the mode in editMode and redraws the left part so it matches.
     */
    public void setCompareMode(boolean compare) {
        this.editMode = compare;
        refreshLeftPart();
    }

    /**
     * Reads the host activity's intent. Any exception is swallowed, leaving the fields at their
     * initial values.
     */
    protected void measureRightPartWidth() {

        try {
            fundType = getActivity().getIntent().getStringExtra("fundtype");
            holdingFunds2 = getActivity().getIntent().getStringArrayListExtra("holdingFunds");
            porfolioFundList = (List<String[]>) getActivity().getIntent().getSerializableExtra("porfolio_fundlist");
            fundCodes = getActivity().getIntent().getStringExtra("porfolio_fundcodes");
        } catch (Exception e) {
        }
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Load-more is on only when the global filter or either level filter is non-empty.
        if (FundConst.currentFilter != null && FundConst.currentFilter.length() > 0)
            return true;

        if (levelOneFilter != null && levelOneFilter.length() > 0) {
            return true;
        }

        if (levelTwoFilter != null && levelTwoFilter.length() > 0) {
            return true;
        }

        return false;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Hides the axis's extra view on a configuration change such as rotation.
        if (bottomTimeAxis != null) {
            bottomTimeAxis.hideMoreView();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root is inflated once and reused. The base table view is created and added only that
        // first time, so a later onCreateView returns the same views with their data.
        if (rootView == null) {
            layoutInflater = inflater;
            rootView = inflater.inflate(R.layout.f_market_item_fragment, null);
            tableView4 = super.onCreateView(inflater, container, savedInstanceState);
            initViews(rootView);
        }
        // A view can have only one parent, so the cached root is detached from the container of an
        // earlier view creation before it is returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews(View view) {

        tableViewLayout = (LinearLayout) view.findViewById(R.id.table_view_layout);
        tableViewLayout.addView(tableView4);
        emptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
        emptyText = (TextView) view.findViewById(R.id.empty_text);
        // The host is assumed to be FundPorfolioRankingActivity; the app bar listener and bottom
        // bars depend on its getters.
        rankingActivity = (FundPorfolioRankingActivity) getActivity();

        if (rankingActivity != null && rankingActivity.getAppBarLayout() != null) {
            // Pull-to-refresh is enabled only at offset 0, while the app bar is fully expanded, so
            // it does not fight the app bar's collapse scrolling.
            rankingActivity.getAppBarLayout().addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                    // pull-to-refresh only while the app bar is fully expanded
                    if (i == 0)
                        tableView.getRefreshLayout().setRefreshEnabled(true);
                    else
                        tableView.getRefreshLayout().setRefreshEnabled(false);
                }
            });
        }
        // rankingActivity is first set just above, so this call is what passes onPageSelected's
        // guard and starts the first load.
        onPageSelected();
    }

    @Override
    public void loadData() {
        // The page resets to 1 and the global flags are snapshotted for the change check in
        // onPageSelected.
        pageIndex = 1;
        lastBuyableOnly = FundConst.buyableOnly;
        lastFilter = FundConst.currentFilter;
        // The axis highlight is synced to the current sort column before the request goes out.
        updateBottomSelected();
        requestRankList();
    }

    @Override
    public void onRowClick(int row) {
        // Repeated quick taps are dropped.
        if (CommonUtils.isRapidClick()) {
            return;
        }
        //add go back
        setGoBack();

        // Every ranked fund in the table goes into the list so the detail window can page through
        // them; type ends up as the type of the last bean in dataList.
        ArrayList<FundInfo> listFundInfo = new ArrayList<FundInfo>();
        String type = "";
        for (Object item : dataList) {
            if (item instanceof FundPorfolioRankBean) {
                FundPorfolioRankBean rank = (FundPorfolioRankBean) item;
                type = rank.getType(getContext());
                FundInfo fundInfo = new FundInfo();
                fundInfo.setCode(rank.getFCODE());
                fundInfo.setName(rank.getSHORTNAME());
                listFundInfo.add(fundInfo);
            }
        }
        // Bond and hybrid types open a single fund directly, or open the window on the special tab
        // when there are several; other types open the window on the yield tab. row is passed as
        // the start position.
        if (type.equals(FundConst.FundTypeNames.FUND_TYPE_BOND) || type.equals(FundConst.FundTypeNames.FUND_TYPE_HYBRID)) {
            if (listFundInfo.size() == 1) {
                FundNavigator.FundDetailNavigator.startFundDetail(getActivity(), listFundInfo.get(0));
            } else {
                FundNavigator.FundDetailNavigator.startFundDetailWindow((Context) getActivity(), listFundInfo, row, FundNavigator.FundDetailNavigator.tabSpecial);
            }
        } else {
            FundNavigator.FundDetailNavigator.startFundDetailWindow((Context) getActivity(), listFundInfo, row, FundNavigator.FundDetailNavigator.tabYield);
        }

    }

    private void requestRankList() {
        String selectField, sortType;

        // No selected column sends an empty field and direction; sort status 2 sends "asc" and any
        // other status "desc", with the column title as the field.
        if (null == selectedColumn) {
            sortType = selectField = "";
        } else if (selectedColumn.getStyle().getStatus() == 2) {
            sortType = "asc";
            selectField = selectedColumn.getTitle();
        } else {
            sortType = "desc";
            selectField = selectedColumn.getTitle();
        }
        // The count type defaults to "F"; types "1235", "1234" and "1236" send "G", "H" and "I".
        String FCOUNTTYPES = "F";

        if (fundType.equals("1235")) {
            FCOUNTTYPES = "G";
        } else if (fundType.equals("1234")) {
            FCOUNTTYPES = "H";
        } else if (fundType.equals("1236")) {
            FCOUNTTYPES = "I";
        }

        // Asks for up to 500 rows per page for the funds in tabType's code list.
        Hashtable<String, String> hashtable = FundListApi.buildValuationParams(tabType.getFCODES(), selectField, sortType, FCOUNTTYPES, pageIndex, 500);
        // Posts the form, with the common parameters added, to the FundMNRankList endpoint; the
        // result goes to requestCallback.
        addRequest(FundRetrofit.getDefaultService().postForm(UrlConfig.getFundMNewApiUrl()+"FundMNRankList", TradeUrlUtil.fillCommonParams(getActivity(), hashtable)), requestCallback);
    }

    /**
     * Returns sortIndex as it is; -1 would skip the first scroll in onSuccess.
     */
    private int getSortIndex() {
        if (sortIndex != -1) {
            return sortIndex;
        } else {
            return -1;
        }
    }

    private FundProgressCallBack requestCallback = new FundProgressCallBack() {

        @Override
        public void beforeRequest() {
        }

        @Override
        public void onError(Response call, Throwable t) {
            // The refresh indicator always stops. The retry view appears only for later pages, so
            // a failed first page keeps whatever the table already shows.
            tableView.refreshComplete();
            if (pageIndex > 1) {
                adapter.setRetryView(loadFailedView);
            }
            Toast.makeText(getActivity(), "网络不给力，加载失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess( Object data) {
            try {
                if (data != null) {

                    FundPorfolioRankResult rankResult = JsonUtil.fromJson(data.toString(), FundPorfolioRankResult.class);

                    // A null or empty result leaves dataList alone. Page 1 replaces the rows and
                    // later pages append to them.
                    if (rankResult != null && rankResult.getDatas() != null&&rankResult.getDatas().size()!=0) {
                        if (pageIndex == 1) {
                            dataList.clear();
                        }
                        markHoldingFunds(rankResult.getDatas(),holdingFunds2);
                        dataList.addAll(rankResult.getDatas());

                    }
                    // The adapter is refreshed even when no new rows arrived, so the empty check
                    // below sees the current list.
                    adapter.setData(dataList);
                    adapter.notifyDataSetChanged();

                    if (dataList != null && dataList.size() > 0) {

                        tableViewLayout.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        // The app bar may scroll only while rows exist; the empty branch turns
                        // this off.
                        setAppBarScrollable(rankingActivity.getAppBarLayout(), true);

                        // The bottom bar is shown and animated in only when it was hidden, so
                        // later pages don't replay the animation.
                        if (rankingActivity.getBottomLayout() != null
                                && rankingActivity.getBottomLayout().getVisibility() != View.VISIBLE) {
                            rankingActivity.getBottomLayout().setVisibility(View.VISIBLE);
                            setBottomVisible(true);
                        }

                        // The loaded row count gives the page number; for example, with a page
                        // size of 20, 45 rows give (44 / 20) + 1 = 3.
                        pageIndex = ((dataList.size() - 1) / pageSize) + 1;


                        // Once the loaded rows reach the server's total count, the end view
                        // replaces the loading view.
                        if (dataList.size() >= rankResult.getTotalCount()) {
                            adapter.setLoadingView(loadEndView);
                        } else {
                            adapter.setLoadingView(loadingView);
                        }
                    } else {
                        tableViewLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        setAppBarScrollable(rankingActivity.getAppBarLayout(), false);
                        // The empty message depends on whether only buyable funds are shown.
                        if (FundConst.buyableOnly) {
                            emptyText.setText("没有符合条件的可购基金");
                        } else {
                            emptyText.setText("没有符合条件的基金");
                        }
                        if (rankingActivity.getBottomLayout() != null) {
                            rankingActivity.getBottomLayout().setVisibility(View.GONE);
                        }
                        setBottomVisible(false);
                    }
                }
                tableView.refreshComplete();
                // After the response the table scrolls once: a right-to-left scroll of two column
                // widths that also clears the NEED_ANIM preference, or else a jump to the sort
                // column.
                if (needAnim) {
                    tableView.scrollRightToLeft(columnWidth * 2);
                    ((BaseActivity) getActivity()).getPreference().edit().putBoolean("NEED_ANIM", false).apply();
                    needAnim = false;
                    firstScrollPending = false;
                } else if (getSortIndex() != -1 && firstScrollPending) {
                    tableView.ScrollToIndex(getSortIndex());
                    firstScrollPending = false;
                }
            } catch (Exception e) {
                // Any failure while parsing or updating the views just ends the refresh indicator.
                tableView.refreshComplete();
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void loadMoreData() {
        // Uses the current pageIndex, which onSuccess last set from the row count.
        requestRankList();

    }

    @Override
    public void initData() {
        // Names of the bean getters for the left part's name and code.
        fieldConfig = new FundKeyValue();
        fieldConfig.setKey("getSHORTNAME");
        fieldConfig.setValue("getFCODE");
        // The table's columns come from the same tabType the requests use.
        columns = RankingTabConfig.buildSortItems(tabType);
    }


    @Override
    public void onPageSelected() {

        // Calls before initViews has set rankingActivity do nothing.
        if (rankingActivity == null || tabType == null) {
            return;
        }
        if (rankingActivity.getBottomLayout() != null && tabType != null) {
            // The axis is created only once and keeps its tab type.
            if (bottomTimeAxis == null) {
                initBottomTimeAxis();
                bottomTimeAxis.setCurrentFundtab(tabType);
            }
            if (dataList != null && dataList.size() > 0) {
                rankingActivity.getBottomLayout().setVisibility(View.VISIBLE);
            } else {
                rankingActivity.getBottomLayout().setVisibility(View.GONE);
            }
            // The bottom layout is emptied and then given the axis, so it holds only the axis.
            rankingActivity.getBottomLayout().removeAllViews();
            rankingActivity.getBottomLayout().addView(bottomTimeAxis);
        } else if (rankingActivity.getBottomLayout() != null) {
            rankingActivity.getBottomLayout().removeAllViews();
        }

        // Reloads on the first call, or when the buyable flag or global filter changed since the
        // last load; on the first call lastFilter is still null, and the firstLoad test
        // short-circuits before equals runs.
        if (firstLoad || (lastBuyableOnly != FundConst.buyableOnly) || !lastFilter.equals(FundConst.currentFilter)) {
            tableView.startProgress();
            loadData();
            firstLoad = false;
        }
    }

    /**
     * Showing makes the outer and inner bottom layouts visible and slides the inner one in; hiding
     * sets only the outer layout to GONE.
     */
    private void setBottomVisible(boolean show) {
        if (rankingActivity == null || rankingActivity.getBottomLayout() == null || tabType == null) {
            return;
        }
        if (show) {
            rankingActivity.getBottomLayout().setVisibility(View.VISIBLE);
            if (rankingActivity.getBottomContentLayout() != null) {
                rankingActivity.getBottomContentLayout().setVisibility(View.VISIBLE);
                startViewAnim(rankingActivity.getBottomContentLayout());

                return;
            }
        } else {
            rankingActivity.getBottomLayout().setVisibility(View.GONE);
            return;
        }
    }

    private void startViewAnim(View view) {
        if (view != null) {
            view.startAnimation(bottomInAnim);
        }
    }


    @Override
    public void onDataRefresh() {
        if (tableView != null) {
            tableView.layoutManager.scrollToPosition(0);
            tableView.startProgress();
            loadData();
        }
    }

    @Override
    public void onAddClick(int row, ImageView view) {
        if (null == view.getDrawable()) {
            EventLogger.logClick(getActivity(), "column.rank.compare.cpxz");
            if (holdingFunds.size() < 3) {
                view.setImageResource(R.drawable.f_qt_012_2);
                holdingFunds.add((FundPorfolioRankBean) dataList.get(row));
                if (selectCountListener != null) {
                    selectCountListener.onSelectionChanged(row, holdingFunds.size());
                }
            } else {
                Toast.makeText(getActivity(), "最多选择 3 只基金", Toast.LENGTH_SHORT).show();
            }

        } else {

            // Clearing the drawable unselects the row; the listener hears the new count even when
            // the bean was not in the list.
            view.setImageDrawable(null);
            if (holdingFunds.contains((FundPorfolioRankBean) dataList.get(row))) {
                holdingFunds.remove((FundPorfolioRankBean) dataList.get(row));
            }
            if (selectCountListener != null) {
                selectCountListener.onSelectionChanged(row, holdingFunds.size());
            }
        }
    }

    public void setSelectCountListener(FundCompareAdapter.SelectionListener selectCountListener) {
        this.selectCountListener = selectCountListener;
    }

    @Override
    public void onSortChanged(String filterKey, String filterValue) {
        if (tableView != null) {
            if (filterKey.equals("LevelOne")) {
                levelOneFilter = filterValue;
            } else if (filterKey.equals("LevelTwo")) {
                levelTwoFilter = filterValue;
            }
            tableView.layoutManager.scrollToPosition(0);
            tableView.startProgress();
            loadData();
        }
    }

    public interface OnSelectCountChangeListener {
        void onSelectCountChanged(int row, int selectCount);
    }

    /**
     * The axis reports a position and a sort field, and the field is mapped to a column index
     * through SORT_FIELD. The last match wins, and with no match the axis position is used.
     * Tapping the column that is already sorted reloads it; tapping another column selects it and
     * scrolls to it. A click event is logged when BOTTOM_EVENT_KEY has a non-empty key at the axis
     * position.
     */
    private void initBottomTimeAxis() {
        bottomTimeAxis = new FundBottomTimeAxis(getActivity());
        bottomTimeAxis.setLogEvent("column.rank.label");
        bottomTimeAxis.setBottomTimeAxisSelectedListener(new FundBottomTimeAxis.OnBottomSelectListener() {

            @Override
            public void onItemSelected(int index, String sortField) {

                int column2Index = index;

                for (int i = 0; i < tabType.getSORT_FIELD().length; i++) {
                    if (sortField.equals(tabType.getSORT_FIELD()[i])) {
                        column2Index = i;
                    }
                }
                if (selectedColumn != null && selectedColumn.getTitle().equals(tabType.getSORT_FIELD()[column2Index])) {
                    tableView.ScrollToIndex(column2Index);
                    tableView.layoutManager.scrollToPosition(0);
                    tableView.startProgress();
                    loadData();
                }
                if (selectedColumn != null && !selectedColumn.getTitle().equals(tabType.getSORT_FIELD()[column2Index])) {
                    tableView.setRightSeledted(column2Index);
                    tableView.ScrollToIndex(column2Index);
                }
                if (tabType != null && tabType.getBOTTOM_EVENT_KEY() != null
                        && index < tabType.getBOTTOM_EVENT_KEY().length
                        && tabType.getBOTTOM_EVENT_KEY()[index] != null
                        && tabType.getBOTTOM_EVENT_KEY()[index].length() > 0) {
                    EventLogger.logClick(getActivity(), tabType.getBOTTOM_EVENT_KEY()[index]);
                }
            }
        });
    }

    /**
     * Finds the current sort column's title in BOTTOM_FIELD, or -1 when it is absent, the last
     * match winning. post runs the update later on the axis's message queue.
     */
    private void updateBottomSelected() {
        if (selectedColumn != null) {
            final String field = selectedColumn.getTitle();
            int index = -1;
            if (tabType != null && tabType.getBOTTOM_FIELD().length > 0) {
                for (int i = 0; i < tabType.getBOTTOM_FIELD().length; i++) {
                    if (field.equals(tabType.getBOTTOM_FIELD()[i])) {
                        index = i;
                    }
                }
            }
            if (bottomTimeAxis != null) {
                final int resultIndex = index;
                bottomTimeAxis.post(new Runnable() {

                    @Override
                    public void run() {
                        bottomTimeAxis.setBottomSelected(resultIndex);
                    }
                });
            }
        }
    }


}
