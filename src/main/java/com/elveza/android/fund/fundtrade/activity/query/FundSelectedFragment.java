/*
 * Shows the user's favourite funds, fetched in one request that lists their codes.
 * refreshFundCodes joins the codes from four SelfFundManager2 groups into a comma string. loadData
 * sends that string with a page size of 10000, so the whole set is asked for as one page.
 * handleResponse parses the reply, skips rows whose name reads "null", places buyable funds first,
 * and posts MSG_LIST_LOADED, MSG_EMPTY or MSG_ERROR for obtainMsg to apply to the views. onResume
 * and onActivityResult recompute the codes and reload with firstLoad set again, so the loading
 * board reappears. The empty-state button, the list footer and the adapter's manage callback all
 * open the favourites manager for a result.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundHttpListenerFragment;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.query.QueryFundBean;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.adapter.FundSelectedAdapter;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.ui.pulltorefresh.PullToRefreshBase;
import com.elveza.android.fund.ui.pulltorefresh.PullToRefreshListView;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.selfmanager.SelfFundManager2;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.fund.util.log.Logger;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class FundSelectedFragment extends FundHttpListenerFragment implements PullToRefreshBase.OnRefreshListener<ListView>,
        GoBackListener {
    /** 基金加载完毕 */
    private static final int MSG_LIST_LOADED = 100;
    /** 没有自选基金 */
    private static final int MSG_EMPTY = 101;
    /** 结束刷新 */
    private static final int MSG_REFRESH_DONE = 102;
    /** 操作失败 */
    private static final int MSG_ERROR = 103;

    /**
     * Set from TotalCount. hasMoreData compares it with the list size, but only when
     * pullBothEnabled is true.
     */
    private int totalCount;
    private HandlerManager.MessageHandler handler;

    private View rootView;
    private FundRefreshView loadingBoard;
    /** 空处理 */
    private LinearLayout emptyLayout;
    private Button selectedButton;
    /** 列表主布局 */
    private LinearLayout listLayout;
    private PullToRefreshListView listView;
    private FundSelectedAdapter fundAdapter;
    /** 是否支持上拉刷新，默认是只允许下拉刷新 */
    private boolean pullBothEnabled = false;
    /** 下拉刷新标识 */
    private boolean loading;

    private List<QueryFundBean> fundList = new ArrayList<QueryFundBean>();
    /**
     * Holds the comma-joined favourite codes, or an empty string when there are none. onResume
     * compares old and new values to decide whether to reload.
     */
    private String fundCodes = "";

    /** 设置每页请求回来的数据数目 */
    private final int pageSize = 10000;

    private int initialCode = 6363;

    /**
     * onResume and onActivityResult set this back to true, so a reload hides both layouts and
     * shows the loading board again.
     */
    private boolean firstLoad = true;
    /** 页码 */
    private int pageIndex = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is reused unless it is missing or still showing the loading board, as in the
        // other fund list screen.
        if (rootView == null || rootView.findViewById(R.id.loading_board).getVisibility() == View.VISIBLE) {
            rootView = inflater.inflate(R.layout.f_fragment_selected, null);
            // The favourites are loaded for the current sign-in state before their codes are read.
            SelfFundManager2.getInstance().setContext(getActivity()).loadFunds(FundUserManager.getInstance().loadPassFlag());

            // This must run after loadFunds and before loadData, because loadData sends whatever
            // fundCodes holds at that moment.
            refreshFundCodes();

            // initViews runs before loadData, because loadData touches emptyLayout, listLayout and
            // loadingBoard.
            initViews();

            loadData(true);
        }

        // A reused rootView can still be attached to its previous container. Android throws when a
        // view that already has a parent is added again, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = HandlerManager.getInstance().getMessageHandler(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // For example, if the codes were "A,B" and a favourite was removed elsewhere, the new "A"
        // differs and a full reload starts. Unchanged codes send no request.
        String oldCodes = (fundCodes == null) ? "" : fundCodes;
        refreshFundCodes();
        if (!oldCodes.equals(fundCodes)) {
            firstLoad = true;
            loadData(true);
        }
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
        // 空布局
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll2_empty);
        // 添加
        selectedButton = (Button) rootView.findViewById(R.id.selected_btn);
        selectedButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                openAddFund();

            }
        });
        listLayout = (LinearLayout) rootView.findViewById(R.id.ll);
        loadingBoard = (FundRefreshView) rootView.findViewById(R.id.loading_board);
        loadingBoard.setOnRefreshClick(new FundRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Taps are ignored while the board is already loading, which avoids duplicate
                // requests.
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
        fundAdapter = new FundSelectedAdapter(getActivity(), fundList, ls);
        ls.setAdapter(fundAdapter);
        ls.setCacheColorHint(Color.TRANSPARENT);

        // A footer appended below the list rows. Tapping it opens the favourites manager, like the
        // empty-state button does.
        View footer = LayoutInflater.from(getActivity()).inflate(R.layout.f_fund_select_footer_view, null);
        footer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventLogger.onEvent(getActivity(), "trade.favor.manage");
                openAddFund();

            }
        });
        ls.addFooterView(footer);

        fundAdapter.setOnManageClickListener(new FundSelectedAdapter.OnManageClickListener() {

            @Override
            public void onManageClick() {
                openAddFund();
            }
        });
        fundAdapter.setOnItemClickListener(new FundSelectedAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                EventLogger.onEvent(getActivity(), "trade.favor.pz");
                showFundDetail(position);
            }
        });

        fundAdapter.setOnBuyClickListener(new FundSelectedAdapter.OnBuyClickListener() {

            @Override
            public void onBuyClick(int position) {
                EventLogger.onEvent(getActivity(), "trade.favor.btn");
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
            // A header pull reloads from page 1 and stamps the current time. The footer pull
            // exists only when pullBothEnabled is true.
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

    /**
     * 查询自选基金
     * 
     * @param reset
     *            是否从第一页请求
     */
    private void loadData(boolean reset) {
        // On a first load both content layouts are hidden behind the loading board, and the page
        // is forced to 1.
        if (firstLoad) {
            emptyLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.GONE);
            loadingBoard.startProgress();
            pageIndex = 1;
        }

        if (reset) {
            pageIndex = 1;
        }

        Hashtable<String, String> stringTableForTrade = new Hashtable<String, String>();

        // The codes travel as one comma-separated parameter. With PageSize 10000 and page 1, every
        // favourite is asked for at once.
        stringTableForTrade.put("Fcodes", fundCodes);
        stringTableForTrade.put("PageSize", pageSize + "");
        stringTableForTrade.put("PageIndex", "" + pageIndex);

        RequestFailure queryRequest = new RequestFailure(UrlConfig.getFundHandlerApiUrl() + "FundTradeFavorInformation.ashx");
        queryRequest.params = TradeUrlUtil.toQueryStringForContext(getActivity(), stringTableForTrade);
        queryRequest.requestType = 2224;
        queryRequest.encoding = "UTF-8";
        sendRequest(queryRequest);
    }

    @Override
    public void handleResponse(ResponseHandler response) {
        Logger.log("AAA", "自选基金QQQ" + SelfFundManager2.getInstance().getFunds().toString());
        if (response != null && response instanceof NetworkResponse) {
            NetworkResponse data = (NetworkResponse) response;
            if (data.requestId == 2224) {
                try {

                    Logger.log("AAA", "自选基金:" + data.content);

                    JSONObject jsonForQuery = new JSONObject(data.content);
                    // A missing ErrCode defaults to -1, which counts as a failure.
                    if (jsonForQuery.optInt("ErrCode", -1) == 0) {
                        totalCount = jsonForQuery.optInt("TotalCount");// 总条数
                        // TotalCount 0 shows the empty layout with its add button instead of the
                        // list.
                        if (totalCount == 0) {
                            // no datas
                            handler.sendEmptyMessage(MSG_EMPTY);
                            return;
                        }
                        if (jsonForQuery.opt("Datas") != null) {
                            JSONArray jsonArray = jsonForQuery.optJSONArray("Datas");
                            // Rows are parsed into a temporary list first, so fundList is only
                            // replaced once the whole reply has been read.
                            List<QueryFundBean> fundListTemp = new ArrayList<QueryFundBean>();
                            if (jsonArray.length() != 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonForFund = jsonArray.optJSONObject(i);
                                    // Rows whose SHORTNAME reads "null" after trimming are dropped
                                    // and never reach the list.
                                    if (jsonForFund.optString("SHORTNAME") != null
                                            && !jsonForFund.optString("SHORTNAME").trim().equals("null")) {
                                        QueryFundBean data1 = new QueryFundBean();
                                        data1.setFundCode(jsonForFund.optString("FCODE"));
                                        data1.setShortName(jsonForFund.optString("SHORTNAME"));
                                        data1.setFundType(jsonForFund.optString("FTYPE"));
                                        data1.setIsBuy(jsonForFund.optString("ISBUY"));
                                        data1.setBuyable(jsonForFund.optBoolean("BUY", false));
                                        fundListTemp.add(data1);
                                    }
                                }
                                // A stable split: buyable funds come first, and each group keeps
                                // the server's order. For example, A(not buyable), B(buyable),
                                // C(not), D(buyable) becomes B, D, A, C.
                                List<QueryFundBean> canbuylist = new ArrayList<QueryFundBean>();
                                List<QueryFundBean> cantbuylist = new ArrayList<QueryFundBean>();
                                for (int i = 0; i < fundListTemp.size(); i++) {
                                    QueryFundBean queryFundBean = fundListTemp.get(i);
                                    if (queryFundBean.isBuyable()) {
                                        canbuylist.add(queryFundBean);
                                    }
                                    else {
                                        cantbuylist.add(queryFundBean);
                                    }
                                }
                                // The whole list is replaced on each reply, because a single page
                                // holds every favourite.
                                fundList.clear();
                                fundList.addAll(canbuylist);
                                fundList.addAll(cantbuylist);

                                handler.sendEmptyMessage(MSG_LIST_LOADED);
                            }
                            else {
                                // An empty Datas array is treated as having no favourites, not as
                                // an error.
                                handler.sendEmptyMessage(MSG_EMPTY);
                            }

                        }
                    }
                    else {
                        exception(null, null);
                        return;
                    }

                }
                catch (Exception e) {
                    // Malformed JSON or any other parse failure becomes MSG_ERROR through
                    // exception.
                    exception(e, null);
                }
            }
        }

    }

    @Override
    public void exception(Exception error, HttpHandler exception) {
        // Network failures and bad replies both arrive here and are turned into a single
        // MSG_ERROR.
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
            case MSG_LIST_LOADED:
                // fundAdapter is nulled in onDestroy, so a late message does not touch the views.
                if (fundAdapter != null) {
                    // The board is dismissed on every successful load, since reloads from onResume
                    // and onActivityResult show it again.
                    loadingBoard.dismissProgress();

                    emptyLayout.setVisibility(View.GONE);
                    listLayout.setVisibility(View.VISIBLE);

                    fundAdapter.setData(fundList);
                    fundAdapter.notifyDataSetChanged();
                    loading = false;
                    listView.onRefreshComplete();

                    // pullBothEnabled defaults to false, so the list stays in PULL_FROM_START
                    // unless that field is changed.
                    if (pullBothEnabled) {
                        if (hasMoreData()) {
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        else {
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }

                    if (firstLoad) {
                        loadingBoard.dismissProgress();
                        firstLoad = false;
                    }
                }
                break;
            case MSG_EMPTY:// 空处理
                // Shows the empty layout with its add button and hides the list, after the board
                // is dismissed.
                loadingBoard.dismissProgress();
                emptyLayout.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);
                break;
            // 结束刷新
            case MSG_REFRESH_DONE:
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
                // firstLoad stays true, so the board's retry tap calls loadData again from page 1.
                if (firstLoad) {
                    loadingBoard.dismissProgressByError();
                    pageIndex = 1;
                }
                else {
                    // After the first load, errors are only surfaced during a pull.
                    // MSG_REFRESH_DONE then clears the loading flag and ends the pull gesture.
                    if (listView.isRefreshing()) {
                        // 结束列表刷新
                        handler.sendEmptyMessage(MSG_REFRESH_DONE);
                        Toast.makeText(getActivity(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 triggers a recompute and a full reload with the board. The request
        // code is not checked, so any activity started from here that returns 1 has the same
        // effect.
        if (resultCode == 1) {
            firstLoad = true;
            refreshFundCodes();
            loadData(true);
        }

    }

    private boolean hasMoreData() {
        // Compares the rows held with TotalCount from the latest reply.
        return fundList.size() < totalCount;
    }

    /**
     * Description: 刷新基金号码集合<br>
     */
    private void refreshFundCodes() {
        // Gathers the entries from the four SelfFundManager2 groups in order. Element 0 of each
        // entry is used as the fund code.
        Vector<String[]> canbuylist = new Vector<String[]>();
        canbuylist.addAll(SelfFundManager2.getInstance().filterFirstType());
        canbuylist.addAll(SelfFundManager2.getInstance().filterSecondType());
        canbuylist.addAll(SelfFundManager2.getInstance().filterThirdType());
        canbuylist.addAll(SelfFundManager2.getInstance().filterFourthType());
        if (canbuylist == null)
            return;

        // The string is reset before rebuilding, so codes removed from the favourites do not
        // linger.
        fundCodes = "";

        for (int i = 0; i < canbuylist.size(); i++) {
            Logger.log("AAA", "代码：：" + canbuylist.get(i)[0]);
            // Each code is followed by a comma. For example, codes A and B build "A,B," and the
            // step below trims it to "A,B".
            fundCodes += canbuylist.get(i)[0] + ",";
        }
        // With no favourites the string stays empty, and the trim is skipped, since substring(0,
        // -1) would throw.
        if (!fundCodes.trim().equals(""))
            fundCodes = fundCodes.substring(0, fundCodes.length() - 1);

    }

    @Override
    public void setGoBack() {
        // Records the purchase main activity as the back destination before leaving this screen.
        Bundle bundle = new Bundle();
        bundle.putString("back2", FundTradePurchaseMainActivity.class.getName());
        ActivityBackStack.pushRecord(bundle);
    }

    /**
     * Title: openAddFund
     * Description: 打开自选基金列表
     * 
     */
    private void openAddFund() {
        // The result of this launch, with request code 3, returns through onActivityResult, which
        // reloads when the result code is 1.
        setGoBack();
        Intent intent = new Intent();
        intent.setClassName(getActivity(), "com.elveza.android.fund.fundmarket.activity.self.manager.FundPorfolioManagerActivity");
        Bundle bundle = new Bundle();
        // The manager is opened with item clicks disabled and an add-favourites title.
        bundle.putBoolean("isItemClickable", false);
        bundle.putString("titleName", "添加自选基金");
        intent.putExtras(bundle);
        startActivityForResult(intent, 3);
    }

    /**
     * Title:showFundDetail<br>
     * Description: 显示基金详情<br>
     * 
     * @param position
     */
    private void showFundDetail(final int position) {
        if (getActivity() != null) {

            // The whole list is passed together with the tapped position. Buyable funds come first
            // here, and both lists share that order.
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
            // The adapter position indexes the reordered fundList directly.
            QueryFundBean target = fundList.get(position);
            Fund fund = new Fund();
            fund.setmFundCode(target.getFundCode());
            fund.setmFundName(target.getShortName());
            Intent intent = new Intent();
            // The fund type is looked up by fund code through StockQueryHelper before the purchase
            // screen opens.
            fund.setmFundType(StockQueryHelper.getInstance(getActivity()).getFundCode(target.getFundCode()));
            intent.putExtra("fund", fund);
            NavigationHelper.startFundActivity(getActivity(), "com.elveza.android.fund.fundtrade.activity.trade.FundPurchaseActivity", fund);
        }
    }
}
