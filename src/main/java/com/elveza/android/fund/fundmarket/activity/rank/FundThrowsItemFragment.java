/*
 * Shows one tab of a paged fund ranking table inside FundThrowsMainFragment, fetching rows from
 * the FundMNInvestmentRankList endpoint. onRefresh, which runs when the tab is shown, sets up the
 * parent's notice bar, filter and bottom bar, then loads page 1 only on the first visit or when
 * the query string differs from sourceTag. requestList turns the sort column and page into form
 * parameters, and handleResponse merges the parsed rows into dataList and switches between the
 * table and the empty view. The parent's AppBarLayout decides when pull-to-refresh is allowed, and
 * the listener on it must be removed in onDestroy.
 */
package com.elveza.android.fund.fundmarket.activity.rank;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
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
import com.elveza.android.fund.fundmarket.bean.FundTabType;
import com.elveza.android.fund.fundmarket.bean.FundThrowsBean;
import com.elveza.android.fund.fundmarket.bean.FundThrowsResult;
import com.elveza.android.fund.fundmarket.util.FundListApi;
import com.elveza.android.fund.fundmarket.util.MarketFilterOptions;
import com.elveza.android.fund.fundmarket.util.SelfSelectToggler;
import com.elveza.android.fund.retrofit.FundProgressCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.fundtable.FundBaseTableViewFragment;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;

import java.util.ArrayList;
import java.util.Hashtable;

import retrofit2.Response;

public class FundThrowsItemFragment extends FundBaseTableViewFragment {
    private boolean firstLoad = true;
    private LayoutInflater inflater;
    private View tableView3;
    private String levelOneCode = "";
    private String levelTwoCode = "";
    private FundTabType tabType;

    private String periodType = "";
    private LinearLayout tableLayout;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private boolean scrollToSelected = false;
    private FundThrowsMainFragment mainFragment;
    private View rootView5;
    private String extraKey;
    private boolean loaded;
    /**
     * Shared by every request. On failure the retry footer is shown only when paging past page 1,
     * because a failed first page has no rows to sit under. A null success body becomes an empty
     * string, so handleResponse always runs and always ends the refresh animation.
     */
    private FundProgressCallBack requestCallback = new FundProgressCallBack() {
        @Override
        public void onError(Response call, Throwable t) {
            tableView.refreshComplete();
            if (pageIndex > 1) {
                adapter.setRetryView(loadFailedView);
            }
            Toast.makeText(getActivity(), "网络不给力，加载失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(Object content) {
            handleResponse(content == null ? "" : content.toString());
        }

        @Override
        public void beforeRequest() {
        }

    };
    private View spacerView = null;
    private AppBarLayout.OnOffsetChangedListener offsetListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // tabType is read before the base onCreate so it is already set for anything that runs
        // there; initData builds the sort columns from it.
        tabType = (FundTabType) getArguments().getSerializable("tab");
        super.onCreate(savedInstanceState);


        // Rows are not loaded automatically; onRefresh starts the first load.
        showIndex = true;
        autoLoad = false;
        columnDivisor = 2;

        // The period sort is taken from the intent only when its tab extra is 1. Any exception,
        // such as an intent without extras, leaves periodType empty.
        try {
            if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getExtras().getString("periodtype") != null) {
                if (getActivity().getIntent().getExtras().getInt("tab", 0) == 1)
                    periodType = getActivity().getIntent().getExtras().getString("periodtype");
            }
        } catch (Exception e) {
        }

        // The column whose title equals periodType becomes the sort column and is marked to scroll
        // into view. Without a periodType the second column is used. Status 1 is sent as
        // descending by measureRightWidth, since only status 2 means ascending.
        if (firstLoad) {
            if (periodType != null && !periodType.trim().equals("") && columns != null && columns.size() > 0) {
                for (int i = 0; i < columns.size(); i++) {
                    if (columns.get(i) != null && columns.get(i).getTitle() != null && periodType.trim().equals(columns.get(i).getTitle().trim())) {
                        scrollToSelected = true;
                        sortColumn = columns.get(i);
                        sortColumn.getStyle().setStatus(1);
                        break;
                    }
                }
            } else {

                sortColumn = columns.get(1);
                sortColumn.getStyle().setStatus(1);
            }
        }
    }

    @Override
    public void loadData() {
        // A fresh load always starts again from page 1; handleResponse clears dataList when
        // pageIndex is 1.
        pageIndex = 1;
        requestList();
    }

    @Override
    public void onRowClick(int position) {
        if (CommonUtils.isRapidClick()) {
            return;
        }
        // Every FundThrowsBean row goes into the list, so the detail screen can page through the
        // whole ranking starting at the clicked position.
        ArrayList<FundInfo> fundlist = new ArrayList<>();
        for (Object bp : dataList) {
            if (bp instanceof FundThrowsBean) {
                FundThrowsBean data = (FundThrowsBean) bp;
                FundInfo info = new FundInfo();
                info.setCode(data.getFCODE());
                info.setName(data.getSHORTNAME());
                fundlist.add(info);
            }
        }
        FundNavigator.FundDetailNavigator.startFundDetailList(getActivity(), fundlist, position);

    }

    @Override
    public void onRowIconClick(int row, ImageView btnZx) {
        FundThrowsBean data = (FundThrowsBean) dataList.get(row);
        // The row index is used directly as an index into dataList.
        SelfSelectToggler.getInstance().toggleSelfSelect(data, btnZx,
                data.getFCODE(),
                data.getSHORTNAME(),
                data.getType(getActivity()),
                getActivity());
    }


    private void requestList() {
        Hashtable<String, String> params = measureRightWidth();
        String querystring = buildQueryString(params);
        // The query string is kept in sourceTag so onRefresh can tell whether the sort or filter
        // changed since the last request.
        sourceTag = querystring;
        addRequest(FundRetrofit.getDefaultService().postForm(
                UrlConfig.getFundMNewApiUrl() + "FundMNInvestmentRankList",
                TradeUrlUtil.fillCommonParams(getActivity(), params)), requestCallback);
    }


    /**
     * Sort field is the sort column's title, and order is "asc" only for status 2, otherwise
     * "desc". With no sort column, both are sent empty.
     */
    public Hashtable<String, String> measureRightWidth() {
        String sort = "";
        String sorttype = "";
        if (sortColumn == null) {
            sort = "";
            sorttype = "";
        } else {
            sorttype = sortColumn.getStyle().getStatus() == 2 ? "asc" : "desc";
            sort = sortColumn.getTitle();
        }

        return FundListApi.buildListParams(tabType.getTabType(), sort, sorttype, pageIndex, pageSize);

    }

    private void handleResponse(String result) {
        if (result != null) {
            // A null result skips parsing and view changes, and only ends the refresh. Page 1
            // replaces the list; later pages append to it.
            FundThrowsResult data = JsonUtil.fromJson(result, FundThrowsResult.class);
            if (pageIndex == 1) {
                dataList.clear();
            }
            if (data != null && data.getDatas() != null) {
                // Rows are marked for self-select state before they are added, so the adapter
                // draws them correctly on the first pass.
                markAddedFunds(data.getDatas());
                dataList.addAll(data.getDatas());
            }
            adapter.setData(dataList);
            adapter.notifyDataSetChanged();
            if (dataList != null && dataList.size() > 0) {
                tableLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                // Collapsing app bar scrolling is turned on only while there are rows, and off for
                // the empty view.
                setAppBarScroll(mainFragment.getAppBarLayout(), true);
                // pageIndex is recomputed from the rows held. With pageSize 20, 40 rows give (39 /
                // 20) + 1 = 2, and 41 rows give 3.
                if (dataList.size() != 0)
                    pageIndex = ((dataList.size() - 1) / pageSize) + 1;
                // The end marker shows once the rows reach the server's total count, or when the
                // page could not be read. Otherwise the load-more footer stays.
                if (data == null || dataList.size() >= data
                        .getTotalCount()) {
                    adapter.setLoadingView(loadEndView);
                } else {
                    adapter.setLoadingView(loadingView);
                }
            } else {
                tableLayout.setVisibility(View.GONE);
                setAppBarScroll(mainFragment.getAppBarLayout(), false);
                emptyLayout.setVisibility(View.VISIBLE);
                emptyText.setText("没有符合条件的基金");
            }
        }
        tableView.refreshComplete();

        // The scroll to the period column happens only once, after the first response, and not for
        // index 0, which is already visible.
        if (findSortIndex() != -1 && findSortIndex() != 0) {
            if (scrollToSelected) {
                tableView.ScrollToIndex(findSortIndex());
                scrollToSelected = false;
            }
        }
    }

    //获取要滚动的位置
    private int findSortIndex() {
        // Returns the last index in the tab's SORT_FIELD that equals periodType, or -1 when there
        // is none or when periodType or tabType is unset.
        int currentIndex = -1;
        if (periodType != null && !periodType.trim().equals("") && tabType != null && tabType.getSORT_FIELD() != null) {
            for (int i = 0; i < tabType.getSORT_FIELD().length; i++) {
                if (periodType.trim().equals(tabType.getSORT_FIELD()[i].trim())) {
                    currentIndex = i;
                }
            }
        }
        return currentIndex;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Self-select marks are refreshed on return, since the user may have changed them on
        // another screen.
        if (dataList != null && dataList.size() > 0) {
            markAddedFunds(dataList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // The listener is held by the parent's AppBarLayout and refers to this fragment's
        // tableView, so it has to be detached here.
        if (mainFragment != null && mainFragment.getAppBarLayout() != null && offsetListener != null) {
            mainFragment.getAppBarLayout().removeOnOffsetChangedListener(offsetListener);
        }
        super.onDestroy();
    }

    @Override
    public void loadNextPage() {
        requestList();

    }

    @Override
    public void initData() {
        // Row text comes from beans through the named getters: the short name as key and the fund
        // code as value.
        textProvider = new FundKeyValue();
        textProvider.setKey("getSHORTNAME");
        textProvider.setValue("getFCODE");

        columns = FundRankTabs.createSortColumns(tabType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built once and reused across view recreation. It is detached from any
        // earlier parent first, because a view can have only one parent.
        if (rootView5 == null) {
            this.inflater = inflater;
            rootView5 = inflater.inflate(R.layout.f_market_item_fragment, null);
            // The base class's table view is created here and later placed inside
            // table_view_layout by initViews.
            tableView3 = super.onCreateView(inflater, container, savedInstanceState);


            initViews(rootView5);
        }
        ViewGroup parent = (ViewGroup) rootView5.getParent();
        if (parent != null) {
            parent.removeView(rootView5);
        }
        return rootView5;
    }

    private void initViews(View rootView) {
        tableLayout = (LinearLayout) rootView.findViewById(R.id.table_view_layout);
        tableLayout.addView(tableView3);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_layout);
        emptyText = (TextView) rootView.findViewById(R.id.empty_text);
        mainFragment = (FundThrowsMainFragment) getParentFragment();
        if (mainFragment != null && mainFragment.getAppBarLayout() != null) {
            offsetListener = new AppBarLayout.OnOffsetChangedListener() {//仅在 AppBar 完全展开时允许下拉刷新
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                    // An offset of 0 means the AppBar is fully expanded; any other offset disables
                    // refreshing.
                    if (i == 0) {
                        tableView.getRefreshLayout().setRefreshEnabled(true);
                    } else {
                        tableView.getRefreshLayout().setRefreshEnabled(false);
                    }
                }
            };
            mainFragment.getAppBarLayout().addOnOffsetChangedListener(offsetListener);

        }
        //解决 tableview 与vewpager 滑动的冲突问题
        tableView.setViewPager(mainFragment.getViewPager());
        // The empty view consumes touches and stops the ViewPager from intercepting them.
        emptyLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                mainFragment.getViewPager().requestDisallowInterceptTouchEvent(true);
                return true;

            }
        });

    }

    @Override
    public void onRefresh() {
        // Nothing is set up or loaded until the parent fragment and tab type exist.
        if (mainFragment == null) {
            return;
        }
        if (tabType == null) {
            return;
        }
        //特定类型显示公告栏
        if (mainFragment != null && mainFragment.getNoticeLayout() != null) {
            if (MarketFilterOptions.isSpecialTab(tabType)) {
                mainFragment.getNoticeLayout().setVisibility(View.VISIBLE);
                if (mainFragment.getNoticeLayout().getChildCount() == 0) {
                    initViews(mainFragment.getNoticeLayout());
                }
            } else {
                mainFragment.getNoticeLayout().removeAllViews();
            }
        }
        //切换 tabType 时，改变筛选组件数据的 type 类型
        if (mainFragment.getFilterFragment() != null) {
            // The filter fragment is pointed at this tab's event key, endpoint and tab, so its
            // searches come back through onNewSearch.
            mainFragment.getFilterFragment().setEventKey("dtph");
            mainFragment.getFilterFragment().setUrlSuffix("FundMNInvestmentRankList");
            mainFragment.getFilterFragment().setTabType(tabType);
        }
        //底部栏替换为一像素高的占位视图
        if (mainFragment.getBottomLayout() != null) {
            if (spacerView == null) {
                spacerView = new View(getActivity());
                LinearLayout.LayoutParams spacerViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                spacerView.setLayoutParams(spacerViewLayoutParams);
            }
            mainFragment.getBottomLayout().setVisibility(View.VISIBLE);
            mainFragment.getBottomLayout().removeAllViews();
            mainFragment.getBottomLayout().addView(spacerView);
            // The update time is shown once per parent, guarded by the parent's isLoading flag.
            if (!mainFragment.isLoading) {
                mainFragment.getUpdateTimeView().onSuccess(0);
                mainFragment.isLoading = true;
            }

        }
        //查询条件未变化时不重新加载
        boolean needLoad = true;
        // sourceTag is null before any request, so the first refresh always counts as changed.
        if (sourceTag != null) {
            Hashtable<String, String> params = measureRightWidth();
            String querystring = buildQueryString(params);
            if (querystring != null && querystring.equals(sourceTag)) {
                needLoad = false;
            }
        }

        //筛选按钮显示
        if (mainFragment.getFilterFragment() != null) {
            if (FundListApi.hasActiveFilter(tabType.getTabType())) {
                mainFragment.getFilterImg().setImageResource(R.drawable.f_hd_004_03);
            } else {
                mainFragment.getFilterImg().setImageResource(R.drawable.f_hd_004_02);
            }
        }
        // firstLoad forces one load even when the query is unchanged. The progress indicator
        // starts before loadData.
        if (firstLoad || needLoad) {
            tableView.startProgress();
            loadData();
            firstLoad = false;
        }
    }

    @Override
    public void onLoadFinished() {
        if (tableView != null) {
            // Used when a search gives no result: the table returns to the top and reloads from
            // page 1.
            tableView.layoutManager.scrollToPosition(0);
            tableView.startProgress();
            loadData();

        }
    }

    @Override
    public void onNewSearch(String result) {
        // A non-empty result was already fetched by the filter, so it is shown as page 1 directly.
        // sourceTag is updated so the next onRefresh does not request it again.
        if (!DisplayFormatUtil.isEmptyValue(result)) {
            pageIndex = 1;
            tableView.layoutManager.scrollToPosition(0);
            sourceTag = buildQueryString(measureRightWidth());
            handleResponse(result);
        } else {
            onLoadFinished();

        }

    }

    @Override
    public void onSearchChanged(String text, String levelCode) {
        if (tableView != null) {
            // Only "LevelOne" and "LevelTwo" store a code, but every call scrolls to the top and
            // reloads page 1.
            if (text.equals("LevelOne")) {
                levelOneCode = levelCode;
            } else if (text.equals("LevelTwo")) {
                levelTwoCode = levelCode;
            }
            tableView.layoutManager.scrollToPosition(0);
            tableView.startProgress();
            loadData();
        }
    }


    @Override
    public String getTitleText() {
        if (tabType != null) {
            return tabType.getTabType();
        }
        return "";
    }

}
