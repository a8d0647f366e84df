/*
 * Shows a paged list of newly issued funds, with pull-down reload and pull-up for the next page.
 * loadData sends one page request. handleResponse parses the JSON reply into the shared fundList
 * and posts MSG_LOAD_OK or MSG_ERROR through the handler. obtainMsg then refreshes the adapter,
 * advances pageIndex and picks the pull mode. The loading, pageIndex and firstLoad fields carry
 * state between these steps, so a footer pull asks for the page after the last one loaded. Tapping
 * a row opens a detail list built from every loaded fund, and the buy button opens purchase for
 * that row's fund.
 */
package com.elveza.android.fund.fundtrade.activity.query;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundHttpListenerFragment;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.query.QueryFundBean;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.adapter.FundNewAdapter;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.ui.pulltorefresh.PullToRefreshBase;
import com.elveza.android.fund.ui.pulltorefresh.PullToRefreshListView;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.fund.util.log.FundLogger;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新发基金页面
 */
public class FundNewFragment extends FundHttpListenerFragment implements PullToRefreshBase.OnRefreshListener<ListView>,
        GoBackListener {

    /** 基金加载完毕 */
    private static final int MSG_LOAD_OK = 100;
    /** 结束刷新 */
    private static final int MSG_REFRESH_DONE = 102;
    /** 操作失败 */
    private static final int MSG_ERROR = 103;

    /**
     * Kept across onCreateView calls so the inflated view and its list can be returned again
     * instead of being rebuilt.
     */
    private View rootView;
    private FundRefreshView loadingBoard;
    /** 页面主布局 */
    private LinearLayout listLayout;
    private PullToRefreshListView listView;
    private FundNewAdapter fundAdapter;
    /** 下拉刷新标识 */
    private boolean loading;
    /** 总数量 */
    private int totalCount;
    private HandlerManager.MessageHandler handler;
    /** 是否支持上拉刷新 */
    private boolean pullBothEnabled = true;

    /**
     * The same list instance is handed to the adapter. A page-1 reply clears it and later pages
     * append to it.
     */
    private List<QueryFundBean> fundList = new ArrayList<QueryFundBean>();

    /** 设置每页请求回来的数据数目 */
    private final int pageSize = 10;

    private int initialCode = 6363;

    /**
     * Stays true until the first successful load. While true, loadData shows the loading board and
     * forces page 1, and errors go to the board instead of a toast.
     */
    private boolean firstLoad = true;
    /** 页码 */
    private int pageIndex = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is rebuilt on the first call, or when the old view still shows its loading
        // board because the first load never succeeded. In that case a new load starts. Otherwise
        // the old view is returned with its data.
        if (rootView == null || rootView.findViewById(R.id.loading_board).getVisibility() == View.VISIBLE) {
            rootView = inflater.inflate(R.layout.f_fragment_hot, container, false);
            initViews();
            loadData(true);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is set in onCreate, which runs before onCreateView, because the request
        // started there replies through it.
        handler = HandlerManager.getInstance().getMessageHandler(this);
    }

    @Override
    public void onDestroy() {
        listView = null;
        fundAdapter = null;
        System.gc();
        super.onDestroy();
    }

    /**
     * 初始创建view
     */
    private void initViews() {
        listLayout = (LinearLayout) rootView.findViewById(R.id.ll);
        loadingBoard = (FundRefreshView) rootView.findViewById(R.id.loading_board);
        loadingBoard.setOnRefreshClick(new FundRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Taps are ignored while the board is already in progress, so a second request
                // cannot start alongside the first.
                if (!loadingBoard.isLoading()) {
                    loadData(true);
                }
            }
        });
        listView = (PullToRefreshListView) rootView.findViewById(R.id.product_expand_list);
        listView.getRefreshableView().setDivider(null);
        listView.getRefreshableView().setSelector(android.R.color.transparent);
        listView.setOnRefreshListener(this);
        // 设置listview的拉动模式
        if (pullBothEnabled) {
            // BOTH enables the footer pull for paging. obtainMsg narrows the mode to
            // PULL_FROM_START once every item has been loaded.
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        else {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        // 刷新列表下面文字的显示
        listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉查看更多");
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("数据加载中...");// 正在加载;
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel("上拉查看更多");

        ListView ls = listView.getRefreshableView();
        // The adapter is given fundList itself, so parsed rows reach it once obtainMsg calls
        // notifyDataSetChanged.
        fundAdapter = new FundNewAdapter(getActivity(), fundList, ls);
        ls.setAdapter(fundAdapter);
        ls.setCacheColorHint(Color.TRANSPARENT);

        // Positions reported by the adapter index fundList directly in showFundDetail and
        // openPurchase.
        fundAdapter.setOnItemClickListener(new FundNewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                EventLogger.onEvent(getActivity(), "trade.xfjj.pz");
                showFundDetail(position);
            }
        });
        fundAdapter.setOnBuyClickListener(new FundNewAdapter.OnBuyClickListener() {
            @Override
            public void onBuyClick(int position) {
                EventLogger.onEvent(getActivity(), "trade.xfjj.btn");
                openPurchase(position);
            }
        });

    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The loading flag blocks overlapping requests. A pull made while a request is outstanding
        // only ends its own gesture.
        if (!loading) {
            loading = true;
            // A header pull reloads from page 1 and stamps the current time as the last update. A
            // footer pull fetches the next page.
            if (listView.isHeaderShown()) {
                String text = DateUtils.formatDateTime(getActivity().getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL
                                | DateUtils.FORMAT_SHOW_DATE);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(text);
                loadData(true);

            }
            else if (listView.isFooterShown()) {
                loadData(false);
            }
        }
        else {
            listView.onRefreshComplete();
        }
    }

    private void loadData(boolean reset) {
        // Both firstLoad and reset force page 1. Otherwise pageIndex already holds the next page,
        // because obtainMsg increments it after each success. For example, after page 1 loads
        // pageIndex is 2, so a footer pull sends PageIndex=2 with PageSize=10.
        if (firstLoad) {
            loadingBoard.startProgress();
            pageIndex = 1;
        }

        if (reset) {
            pageIndex = 1;
        }

        Hashtable<String, String> stringTableForTrade = new Hashtable<String, String>();

        stringTableForTrade.put("PageSize", "" + pageSize);
        stringTableForTrade.put("PageIndex", "" + pageIndex);

        String url = UrlConfig.getFundHandlerApiUrl() + "FundTheNewList.ashx";

        RequestFailure queryRequest = new RequestFailure(FundApiUrls.replaceParams(url, null));
        queryRequest.params = TradeUrlUtil.toQueryStringForContext(getActivity(), stringTableForTrade);
        // handleResponse only parses replies that carry this request code.
        queryRequest.requestCode = 2224;
        queryRequest.encoding = "UTF-8";
        sendRequest(queryRequest);

    }

    @Override
    public void handleResponse(ResponseHandler response) {
        if (response != null && response instanceof NetworkResponse) {
            NetworkResponse data = (NetworkResponse) response;
            if (data.requestCode == 2224) {
                try {

                    FundLogger.debug("AAA", "新发基金:" + data.content);
                    JSONObject jsonForQuery = new JSONObject(data.content);
                    // With a default of -1, a reply that lacks ErrCode is treated as a failure.
                    if (jsonForQuery.optInt("ErrCode", -1) == 0) {
                        // TotalCount is kept for hasMoreData, which decides whether the footer
                        // pull stays enabled.
                        totalCount = jsonForQuery.optInt("TotalCount");
                        // With TotalCount 0, a page-1 reply empties the list before MSG_LOAD_OK
                        // is sent.
                        if (totalCount == 0) {
                            // no datas
                            if (pageIndex == 1) {
                                fundList.clear();
                            }
                            handler.sendEmptyMessage(MSG_LOAD_OK);
                            return;
                        }
                        // A missing Datas field, or an empty array when TotalCount is nonzero, is
                        // reported as an error rather than as an empty list.
                        if (jsonForQuery.opt("Datas") != null) {
                            JSONArray jsonArray = jsonForQuery.optJSONArray("Datas");
                            if (jsonArray.length() != 0) {

                                // Page 1 replaces the list and later pages append to it. For
                                // example, with TotalCount 23, pages 1, 2 and 3 add 10, 10 and 3
                                // rows, for 23 in total.
                                if (pageIndex == 1) {
                                    fundList.clear();
                                }

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonForFund = jsonArray.optJSONObject(i);
                                    QueryFundBean data1 = new QueryFundBean();
                                    data1.setFundCode(jsonForFund.optString("FCODE"));
                                    data1.setShortName(jsonForFund.optString("SHORTNAME"));
                                    data1.setManager(jsonForFund.optString("JJJL"));
                                    // org.json optDouble yields NaN when MINRG is absent.
                                    data1.setMinPurchase(jsonForFund.optDouble("MINRG"));
                                    data1.setFundType(jsonForFund.optString("FTYPE"));
                                    data1.setIssueDate(jsonForFund.optString("ISSEDATE"));
                                    data1.setIsBuy(jsonForFund.optString("ISBUY"));
                                    // A missing BUY flag counts as not buyable.
                                    data1.setBuyable(jsonForFund.optBoolean("BUY", false));
                                    fundList.add(data1);
                                }
                                handler.sendEmptyMessage(MSG_LOAD_OK);
                            }
                            else {
                                exception(null, null);
                            }

                        }
                        else {
                            exception(null, null);
                        }
                    }
                    else {
                        exception(null, null);
                    }

                }
                catch (Exception e) {
                    FundLogger.debug("AAA", "error:" + e.getMessage());
                    // Any parse failure, such as malformed JSON, ends up as MSG_ERROR through
                    // exception.
                    exception(e, null);
                }
            }
        }

    }

    @Override
    public void exception(Exception error, HttpHandler exception) {
        // Network failures and bad replies both arrive here and are turned into a single MSG_ERROR
        // for obtainMsg.
        handler.sendEmptyMessage(MSG_ERROR);
    }

    @Override
    public void obtainMsg(Message msg) {

        // Messages can arrive after the fragment has been detached. Returning early keeps the view
        // and Toast code from running without an activity.
        if (!isAdded()) {
            return;
        }

        switch (msg.what) {

        // 加载基金完毕
            case MSG_LOAD_OK:
                // fundAdapter is nulled in onDestroy, so a late message is skipped.
                if (fundAdapter != null) {
                    fundAdapter.setData(fundList);
                    fundAdapter.notifyDataSetChanged();
                    loading = false;
                    listView.onRefreshComplete();

                    // The page is advanced after every successful load, including an empty one, so
                    // the next footer pull requests the following page.
                    pageIndex = pageIndex + 1;

                    if (pullBothEnabled) {
                        // For example, with 20 of 23 rows loaded the mode stays BOTH. With 23 of
                        // 23 loaded only the pull-down remains.
                        if (hasMoreData()) {
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        else {
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }
                    listLayout.setVisibility(View.VISIBLE);
                    // The loading board is dismissed only on the first success. Later loads finish
                    // through the list's own refresh indicator.
                    if (firstLoad) {
                        loadingBoard.dismissProgress();
                        firstLoad = false;
                    }
                }
                break;
            // 结束刷新
            case MSG_REFRESH_DONE:
                // In this class this message is posted only from the MSG_ERROR branch, to end a
                // pull that failed.
                loading = false;
                listView.onRefreshComplete();
                if (pullBothEnabled) {
                    if (hasMoreData()) {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
                break;
            case MSG_ERROR:
                // firstLoad stays true, so the board's retry tap calls loadData again, which
                // resets the page to 1.
                if (firstLoad) {
                    loadingBoard.dismissProgressByError();
                    pageIndex = 0;
                }
                else {
                    // After the first load, an error is only reported if a pull is in progress.
                    // MSG_REFRESH_DONE then clears the loading flag and resets the pull mode.
                    if (listView.isRefreshing()) {
                        // 结束列表刷新
                        handler.sendEmptyMessage(MSG_REFRESH_DONE);
                        Toast.makeText(getActivity(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }

    }

    private boolean hasMoreData() {
        // Compares the rows held with the server's TotalCount from the latest reply.
        return fundList.size() < totalCount;
    }

    @Override
    public void setGoBack() {
        // Records the purchase main activity as the back destination before leaving this screen.
        Bundle bundle = new Bundle();
        bundle.putString("back2", FundTradePurchaseMainActivity.class.getName());
        ActivityBackStack.pushRecord(bundle);
    }

    /**
     * Title:showFundDetail<br>
     * Description: 显示基金详情<br>
     * 
     * @param position
     */
    private void showFundDetail(final int position) {

        if (getActivity() != null) {

            // The whole loaded list is passed together with the tapped position. Both lists are
            // built in the same order, so the position refers to the same fund.
            ArrayList<FundInfo> fundInfoList = new ArrayList<FundInfo>();
            for (QueryFundBean queryFundBean : fundList) {
                FundInfo fundInfo = new FundInfo();
                fundInfo.setCode(queryFundBean.getFundCode());
                fundInfo.setName(queryFundBean.getShortName());
                fundInfoList.add(fundInfo);
            }
            FundNavigator.FundDetailNavigator.startFundDetailList(getActivity(), fundInfoList, position);
        }
    }

    /**
     * Title: openPurchase<br>
     * Description: 申购基金<br>
     * 
     * @param position
     */
    private void openPurchase(final int position) {
        if (getActivity() != null) {
            setGoBack();
            // The adapter position indexes fundList directly.
            QueryFundBean target = fundList.get(position);
            Fund fund = new Fund();
            fund.setmFundCode(target.getFundCode());
            fund.setmFundName(target.getShortName());
            Intent intent = new Intent();
            // The fund type is looked up by fund code through StockQueryHelper.
            fund.setmFundType(StockQueryHelper.getInstance(getActivity()).getFundCode(target.getFundCode()));
            intent.putExtra("fund", fund);
            NavigationHelper.startFundActivity(getActivity(), "com.elveza.android.fund.fundtrade.activity.trade.FundPurchaseActivity", fund);
        }
    }

}
