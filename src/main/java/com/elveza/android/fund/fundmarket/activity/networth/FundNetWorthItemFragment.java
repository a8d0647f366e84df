/*
 * Shows one tab of fund net-worth rows in a sortable, paged table inside the tab host
 * FundNetWorthMainFragment, and keeps that host's notice, filter and bottom areas in step when the
 * tab is refreshed. onRefresh builds the current query with measureRightWidth and compares it with
 * sourceTag, the query of the last request. It calls loadData on the first load or when the query
 * differs. requestList posts the form, and progressCallback hands the reply text to
 * handleResponse. handleResponse merges rows into pageResults by expansion key, flattens them into
 * dataList, works out pageIndex and switches between the table and the empty view. pageIndex,
 * sourceTag, pageResults and dataList are shared by the request, error and parse paths.
 */
package com.elveza.android.fund.fundmarket.activity.networth;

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
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.bean.FundNetWorthBean;
import com.elveza.android.fund.fundmarket.bean.FundNetWorthResult;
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
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class FundNetWorthItemFragment extends FundBaseTableViewFragment {
    private String levelOneValue = "";
    private String levelTwoValue = "";

    private LinearLayout emptyLayout;
    private TextView emptyText;

    private FundNetWorthMainFragment mainFragment;
    private AppBarLayout.OnOffsetChangedListener offsetListener;

    private int marketHeight;
    private FundTabType tabType;

    private LayoutInflater inflater;

    private String requestPath;

    private boolean loading;
    private boolean firstLoad = true;

    // Loaded rows grouped by their expansion key, in response order
    private LinkedHashMap<String, List<FundBaseBean>> pageResults = new LinkedHashMap<>();
    private LinearLayout tableViewLayout;
    private View contentView;
    private View rootView3;
    private View placeholderView = null;
    /**
     * On failure, pageIndex steps back by one with a floor of 1, so the same page can be asked for
     * again. For example, a failure at 3 leaves 2, and a failure at 1 gives 0, which is clamped
     * back to 1. The retry footer is only set when the failed page was past the first.
     */
    private FundProgressCallBack progressCallback = new FundProgressCallBack() {
        @Override
        public void beforeRequest() {

        }

        @Override
        public void onError(Response call, Throwable t) {

            tableView.refreshComplete();
            if (pageIndex > 1) {
                adapter.setRetryView(loadFailedView);
            }
            pageIndex--;
            if (pageIndex < 1) {
                pageIndex = 1;
            }
            Toast.makeText(getActivity(), "网络不给力，加载失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(Object data) {
            // Null data becomes an empty string, which new JSONObject rejects; handleResponse then
            // shows the failure toast and re-renders whatever pageResults already holds.
            String obj = "";
            if (data != null) {
                obj = data.toString();
            }
            handleResponse(obj);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // tabType is read from the arguments before delegating to super.onCreate, because initData
        // builds columns from it and columns is used right after super returns.
        pageType = "net";
        tabType = (FundTabType) getArguments().getSerializable("tab");
        super.onCreate(savedInstanceState);
        showIndex = true;
        autoLoad = false;

        sticky = true;
        columnDivisor = 2;
        // With no sort chosen yet, the second column becomes the default with status 1.
        // measureRightWidth sends "desc" for any status other than 2.
        if (sortColumn == null) {
            sortColumn = columns.get(1);
            sortColumn.getStyle().setStatus(1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The root view is inflated once and reused each time the view is created again, so the
        // base table view and the listeners set up in initViews are created only once.
        if (rootView3 == null) {
            this.inflater = inflater;
            rootView3 = inflater.inflate(R.layout.f_market_item_fragment, null);
            contentView = super.onCreateView(inflater, container, savedInstanceState);
            initViews(rootView3);
        }

        // A cached view may still be attached to its old parent, and Android throws if a view that
        // already has a parent is added to another container, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView3.getParent();
        if (parent != null) {
            parent.removeView(rootView3);
        }
        return rootView3;
    }

    /**
     * Places the base table into table_view_layout, finds the empty-state views and hooks into the
     * parent's app bar, scroll and pager. onRefresh also calls it with the parent's notice layout.
     */
    private void initViews(View view1) {

        tableViewLayout = (LinearLayout) view1.findViewById(R.id.table_view_layout);
        tableViewLayout.addView(contentView);

        emptyLayout = (LinearLayout) view1.findViewById(R.id.empty_layout);
        emptyText = (TextView) view1.findViewById(R.id.empty_text);

        mainFragment = ((FundNetWorthMainFragment) this.getParentFragment());
        if (mainFragment != null && mainFragment.getAppBarLayout() != null) {
            // Pull-to-refresh is enabled only at offset 0, when the app bar is fully expanded; any
            // collapse disables it.
            offsetListener = new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                    if (i == 0) {
                        tableView.getRefreshLayout().setRefreshEnabled(true);
                    } else {
                        tableView.getRefreshLayout().setRefreshEnabled(false);
                    }
                }
            };
            mainFragment.getAppBarLayout().addOnOffsetChangedListener(offsetListener);
        }
        // On an upward scroll the notice layout is emptied, and the app bar is measured with
        // UNSPECIFIED specs to get its natural height. The hint layout's top margin is then set to
        // that height, with 15dp side margins, so the hint sits just below the bar.
        tableView.setScrollDirocationListener(new FundTableView.ScrollDirectionListener() {

            @Override
            public void onScrollUp() {
                mainFragment.getNoticeLayout().removeAllViews();
                if (mainFragment != null && mainFragment.activity != null && mainFragment.hintLayout != null && mainFragment.getAppBarLayout() != null) {
                    int w = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    int h = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    mainFragment.getAppBarLayout().measure(w, h);
                    CoordinatorLayout.LayoutParams linearlayoutParams = (CoordinatorLayout.LayoutParams) mainFragment.hintLayout.getLayoutParams();
                    linearlayoutParams.setMargins(DisplayFormatUtil.dpToPx(mainFragment.activity, 15.0f), mainFragment.getAppBarLayout().getMeasuredHeight(), DisplayFormatUtil.dpToPx(mainFragment.activity, 15.0f), 0);

                }
            }

            @Override
            public void onScrollDown() {
            }
        });

        tableView.setViewPager(mainFragment.getViewPager());


        // Returning true consumes every touch on the empty state, so the gesture does not fall
        // through to the views beneath it.
        emptyLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mainFragment.getViewPager().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        });
    }

    @Override
    public void loadData() {
        // Resetting to page 1 makes requestList clear pageResults, so the reply replaces the rows
        // instead of adding to them.
        pageIndex = 1;
        requestPath = FundConst.NET_WORTH_URL;
        requestList();
    }

    @Override
    public void onRowClick(int position) {
        // Repeated rapid taps are dropped so only one detail screen opens.
        if (CommonUtils.isRapidClick()) {
            return;
        }
        // Every fund row is collected so the detail screen can page through the whole list,
        // starting at the tapped position.
        ArrayList<FundInfo> manList = new ArrayList<>();
        for (Object obj : dataList) {
            if (obj instanceof FundNetWorthBean) {
                FundNetWorthBean item = (FundNetWorthBean) obj;
                FundInfo manager = new FundInfo();
                manager.setCode(item.getFCODE());
                manager.setName(item.getSHORTNAME());
                manList.add(manager);
            }
        }
        FundNavigator.FundDetailNavigator.startFundDetailWindow(getActivity(), manList, position, FundNavigator.FundDetailNavigator.tabUnitNav);

    }

    @Override
    public void onRowIconClick(int position, ImageView imageView) {
        // The row at position must be a FundNetWorthBean, or the cast fails.
        FundNetWorthBean obj = (FundNetWorthBean) dataList.get(position);
        SelfSelectToggler.getInstance().toggleSelfSelect(obj, imageView, obj.getFCODE(), obj.getSHORTNAME(), obj.getType(getActivity()), getActivity());

    }

    private void requestList() {
        // sourceTag records this request's query string, so onRefresh can tell later whether the
        // sort or page parameters have changed.
        Hashtable<String, String> params = measureRightWidth();
        sourceTag = buildQueryString(params);
        if (pageIndex == 1) {

            pageResults.clear();
        }
        String requestUrl = UrlConfig.getFundMNewApiUrl() + "FundMNNetNewList";
        addRequest(FundRetrofit.getDefaultService().postForm(requestUrl, TradeUrlUtil.fillCommonParams(getActivity(), params)), progressCallback);
    }

    /**
     * Turns the sort column into request parameters: status 2 gives "asc", any other status gives
     * "desc", and with no column both sort and order are empty. For example, the default column
     * with status 1 sends its title with "desc", together with the tab type, pageIndex and
     * pageSize.
     */
    public Hashtable<String, String> measureRightWidth() {
        Hashtable<String, String> param;
        String sort = "", order = "";
        if (sortColumn == null) {
            order = "";
            sort = "";

        } else if (sortColumn.getStyle().getStatus() == 2) {
            order = "asc";
            sort = sortColumn.getTitle();
        } else {
            order = "desc";
            sort = sortColumn.getTitle();
        }

        param = FundListApi.buildListParams(tabType.getTabType(), sort,
                order, pageIndex, pageSize);

        return param;

    }

    /**
     * 解析数据
     *
     * @param response 返回结果
     */
    private void handleResponse(String response) {
        // Datas is an array of row arrays that runs parallel to Expansion, which gives one key per
        // group. Each row of group i is tagged with key i through setIndex. The rows either start
        // a new list under that key or are added to the list already held for it, so later pages
        // extend the groups in their first-seen order. markAddedFunds runs over each new batch. If
        // the two arrays differ in length, or a group is empty, nothing is added for it, but the
        // existing groups are still rendered.
        if (response != null) {
            int errCode = 0;
            FundNetWorthResult result = null;
            try {
                JSONObject responseObj = new JSONObject(response);
                result = new FundNetWorthResult();

                result.setErrCode(responseObj.optInt("ErrCode"));
                result.setTotalCount(responseObj.optInt("TotalCount"));
                result.setErrMsg(responseObj.optString("ErrMsg"));
                // A non-zero ErrCode adds no rows; the toast shows, and the rows already held are
                // displayed again below.
                if (result.getErrCode() == 0) {
                    Object data = responseObj.optJSONArray("Datas");
                    Object expansion = responseObj.optJSONArray("Expansion");
                    if (data != null && expansion != null) {
                        JSONArray datas = (JSONArray) data;
                        JSONArray expansions = (JSONArray) expansion;
                        if (datas != null && expansions != null) {
                            if (datas.length() != expansions.length()) {
                                // Mismatched groups are ignored
                            } else if (datas.length() < 0) {
                                errCode = 1;
                            } else {
                                for (int i = 0; i < datas.length(); i++) {
                                    JSONArray jsonArray = datas.optJSONArray(i);
                                    String str = expansions.optString(i);
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        List<FundBaseBean> datal = new ArrayList<>();
                                        int len = jsonArray.length();
                                        for (int j = 0; j < len; j++) {
                                            String jsonString = jsonArray.optJSONObject(j).toString();
                                            FundNetWorthBean bean = JsonUtil.fromJson(jsonString, FundNetWorthBean.class);
                                            bean.setIndex(str);
                                            datal.add(bean);
                                        }
                                        if (pageResults.get(str) == null) {
                                            List<FundBaseBean> temp = new ArrayList<>();
                                            temp.addAll(datal);
                                            markAddedFunds(temp);
                                            pageResults.put(str, temp);
                                        } else {
                                            markAddedFunds(datal);
                                            pageResults.get(str).addAll(datal);
                                        }

                                    }
                                }
                            }
                        }
                    }

                } else {

                    Toast.makeText(getActivity(), "网络不给力，加载失败", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "网络不给力，加载失败", Toast.LENGTH_SHORT).show();
            }
            // dataList is rebuilt from every group in key order, and positions restart at 1 in
            // each group. For example, a group of 3 rows followed by a group of 2 gives positions
            // 1, 2, 3, 1, 2.
            dataList.clear();

            List<FundBaseBean> valueList;
            if (pageResults != null && !pageResults.isEmpty()) {
                pageResults.keySet();
                for (Map.Entry<String, List<FundBaseBean>> entry : pageResults.entrySet()) {
                    valueList = entry.getValue();
                    int size = valueList.size();
                    for (int i = 0; i < size; i++) {
                        int count = i + 1;
                        FundBaseBean bean = valueList.get(i);
                        bean.setPosition(count);
                    }
                    dataList.addAll(valueList);
                }
            }
            adapter.setData(dataList);
            adapter.notifyDataSetChanged();

            if (dataList != null && dataList.size() > 0) {
                // The page count is derived from the rows held. With pageSize 20 and 45 rows, (45
                // - 1) / 20 + 1 = 3, so pageIndex is 3.
                pageIndex = (dataList.size() - 1) / pageSize + 1;
                tableViewLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                setAppBarScroll(mainFragment.getAppBarLayout(), true);
                // The loading footer stays while fewer rows are held than TotalCount, for example
                // 45 of 60; otherwise the end footer is shown.
                if (result != null && dataList.size() < result.getTotalCount() && errCode == 0) {
                    // More pages are available
                    adapter.setLoadingView(loadingView);
                } else {
                    adapter.setLoadingView(loadEndView);
                }

            } else {
                // With no rows, the table is hidden, the empty message is shown and app bar
                // scrolling is turned off.
                tableViewLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                emptyText.setText("没有符合条件的基金");
                setAppBarScroll(mainFragment.getAppBarLayout(), false);
            }
        }

        // The refresh indicator is stopped even when the response is null.
        tableView.refreshComplete();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rows are marked again on return, so changes made on other screens show without a reload.
        if (dataList != null && dataList.size() > 0) {
            List<FundBaseBean> temp = dataList;
            markAddedFunds(temp);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // The app bar belongs to the parent fragment, so the listener is removed here; otherwise
        // the parent would keep calling into this fragment's table after it is destroyed.
        if (mainFragment != null && mainFragment.getAppBarLayout() != null && offsetListener != null) {
            mainFragment.getAppBarLayout().removeOnOffsetChangedListener(offsetListener);
        }
        super.onDestroy();
    }

    @Override
    public void loadNextPage() {
        // pageIndex is used as it stands and is not reset here, so pageResults is kept and the
        // reply is added to the existing groups.
        requestList();
    }

    @Override
    public void initData() {
        // The key and value hold, as strings, the names of the bean getters for the short name and
        // the fund code.
        FundKeyValue item = new FundKeyValue();
        item.setKey("getSHORTNAME");
        item.setValue("getFCODE");
        textProvider = item;

        columns = FundTabConfig.createSortItems(tabType);
    }

    @Override
    public void onRefresh() {
        // Runs the setup the host needs when this tab is shown, then reloads only when needed.
        if (mainFragment != null && tabType != null) {
            if (mainFragment.getNoticeLayout() != null) {
                // Special tabs show the notice layout and fill it through initViews, but only
                // while it has no children; other tabs empty it.
                if (MarketFilterOptions.isSpecialTab(tabType)) {
                    mainFragment.getNoticeLayout().setVisibility(View.VISIBLE);
                    if (mainFragment.getNoticeLayout().getChildCount() == 0) {
                        initViews(mainFragment.getNoticeLayout());
                    }
                } else {
                    mainFragment.getNoticeLayout().removeAllViews();
                }
                // The height is read inside post so that it is taken after layout, when
                // getMeasuredHeight has a value. The parent's onNewSearch is then called with the
                // hint preference key.
                mainFragment.getNoticeLayout().post(new Runnable() {
                    @Override
                    public void run() {
                        marketHeight = mainFragment.getNoticeLayout().getMeasuredHeight();
                        FundLogger.debug("netWorthitem--", marketHeight + "--");
                        mainFragment.onNewSearch("key_market_base_main_fragment");
                    }
                });
            }
            // The filter fragment is shared by all tabs, so it is pointed at this tab's event key,
            // endpoint and tab type each time.
            if (mainFragment.getFilterFragment() != null) {
                mainFragment.getFilterFragment().setEventKey("net");
                mainFragment.getFilterFragment().setUrlSuffix("FundMNNetNewList");
                mainFragment.getFilterFragment().setTabType(tabType);
            }

            /* 底部占位视图 */
            if (mainFragment.getBottomLayout() != null) {
                // The 1px placeholder is created once and moved back into the bottom layout on
                // each refresh.
                if (placeholderView == null) {
                    placeholderView = new View(getActivity());
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    placeholderView.setLayoutParams(param);
                }

                mainFragment.getBottomLayout().setVisibility(View.VISIBLE);
                mainFragment.getBottomLayout().removeAllViews();
                mainFragment.getBottomLayout().addView(placeholderView);
                // The isLoading flag on the parent makes the update-time view get onSuccess(0)
                // only once across all tabs.
                if (!mainFragment.isLoading) {
                    mainFragment.getUpdateTimeView().onSuccess(0);
                    mainFragment.isLoading = true;
                }
            }
            /* 请求数据 */
            boolean tabChanged = true;
            // tabChanged stays true unless a previous request exists and its query string matches
            // the current one. Returning to a tab whose sort and paging are unchanged therefore
            // does not fetch again.
            if (sourceTag != null) {
                String url = buildQueryString(measureRightWidth());
                if (url != null && url.equals(sourceTag)) {
                    tabChanged = false;
                }
            }
            /* 刷新筛选图标 */
            if (mainFragment.getFilterFragment() != null) {
                if (FundListApi.hasActiveFilter(tabType.getTabType())) {
                    mainFragment.getFilterImg().setImageResource(R.drawable.f_hd_004_03);
                } else {
                    mainFragment.getFilterImg().setImageResource(R.drawable.f_hd_004_02);
                }
            }
            if (firstLoad || tabChanged) {
                tableView.startProgress();
                loadData();
                firstLoad = false;
            }

            updateView();

        }
    }

    @Override
    public void onLoadFinished() {
        if (tableView != null) {
            tableView.layoutManager.scrollToPosition(0);
            tableView.startProgress();
            loadData();
        }
    }

    @Override
    public void onNewSearch(String url) {
        if (!DisplayFormatUtil.isEmptyValue(url)) {
            pageIndex = 1;
            tableView.layoutManager.scrollToPosition(0);
            sourceTag = buildQueryString(measureRightWidth());
            if (pageIndex == 1) {

                pageResults.clear();
            }
            handleResponse(url);
        } else {
            onLoadFinished();
        }
    }

    @Override
    public void onSearchChanged(String type, String typeValue) {
        if (tableView != null) {
            if (type.equals("LevelOne")) {
                levelOneValue = typeValue;
            } else if (type.equals("LevelTwo")) {
                levelTwoValue = typeValue;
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
