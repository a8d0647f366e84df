/*
 * Shows a paged, pull-to-refresh list of fund ranking entries fetched over HTTP, ten per page,
 * with compare and buy actions on each row. requestData sends page size, page index and sort
 * order. handleResponse parses the JSON into fundList and posts a message through messageHandler,
 * and obtainMsg applies the result to the adapter and the pull list. pageIndex advances after each
 * page is applied. totalCount decides whether pulling up for more stays enabled. firstLoad routes
 * the first request and its failure through the full-screen loading board.
 */
package com.elveza.android.fund.fundtrade.activity.query;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.elveza.android.fund.base.FundHttpListenerFragment;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.query.QueryFundBean;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.adapter.HotQueryFundAdapter;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.ui.pulltorefresh.PullToRefreshBase;
import com.elveza.android.fund.ui.pulltorefresh.PullToRefreshListView;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.ResponseHandler;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 热卖基金
 */
public class FundHotFragment extends FundHttpListenerFragment implements PullToRefreshBase.OnRefreshListener<ListView>, GoBackListener  {

    /**
     * Message codes posted by the response and error callbacks and handled in obtainMsg.
     */
    private static final int MSG_DATA_LOADED = 100;
    private static final int MSG_REFRESH_DONE = 102;
    private static final int MSG_ERROR = 103;

    private HandlerManager.MessageHandler messageHandler;

    private View rootView;
    private LinearLayout listContainer;

    private FundRefreshView refreshView; 
    private PullToRefreshListView pullListView;

    /**
     * When true, pulling up loads the next page as long as fewer funds are loaded than totalCount.
     */
    private boolean loadMoreEnabled = true;

    private HotQueryFundAdapter adapter;
    
    /**
     * Also used by the compare and buy actions, so a row position from the adapter indexes this
     * list directly.
     */
    private List<QueryFundBean> fundList = new ArrayList<QueryFundBean>();

    private final int pageSize = 10;

    /**
     * 1-based page to request next; it is incremented only after a page is applied.
     */
    private int pageIndex = 1;

    /**
     * Server-reported total, compared with fundList size by hasMoreData.
     */
    private int totalCount;

    private int sequenceNumber = 6363;

    /**
     * True until the first page is shown; while true, requests show the loading board and a
     * failure is shown on it.
     */
    private boolean firstLoad = true;

    /**
     * Blocks a second pull request while one is pending; cleared when a loaded or refresh-done
     * message is handled.
     */
    private boolean isRefreshing;

    /**
     * The root view is kept across view recreation and reused, unless none exists yet or its
     * loading board is still showing; then it is inflated again and page 1 requested. A reused
     * view is detached from its old parent first, since a view may have only one parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //init view
        if (rootView==null || rootView.findViewById(R.id.loading_board).getVisibility()==View.VISIBLE){
            rootView = inflater.inflate(R.layout.f_fragment_hot, container, false);
            initViews();
            requestData(true);
        }
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if (parent!=null){
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained in onCreate, which runs before onCreateView starts the first request whose
        // callbacks post to this handler.
        messageHandler = HandlerManager.getInstance().getMessageHandler(this);
    }

    @Override
    public void onDestroy() {
        // Dropping these references lets the list view and adapter be collected after the fragment
        // is gone.
        pullListView = null;
        adapter = null;    
        System.gc();
        super.onDestroy();
    }    

    private void initViews(){
        listContainer = (LinearLayout) rootView.findViewById(R.id.ll);
        refreshView = (FundRefreshView) rootView.findViewById(R.id.loading_board);
        refreshView.setOnRefreshClick(new FundRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Retry from the loading board is ignored while it is already loading, and
                // otherwise always restarts at page 1.
                if (!refreshView.isLoading()){
                    requestData(true);
                }
            }
        });
        pullListView = (PullToRefreshListView) rootView.findViewById(R.id.product_expand_list);
        pullListView.getRefreshableView().setDivider(null);
        pullListView.getRefreshableView().setSelector(android.R.color.transparent);
        pullListView.setOnRefreshListener(this);
        // BOTH allows pull-down to refresh and pull-up to load more; PULL_FROM_START allows
        // refresh only.
        if(loadMoreEnabled){
            pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        }else{
            pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        // These labels apply only to the bottom, load-more layout, because the proxy is requested
        // for the end and not the start.
        pullListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉查看更多");
        pullListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("数据加载中...");
        pullListView.getLoadingLayoutProxy(false, true).setReleaseLabel("上拉查看更多");
        ListView listView = pullListView.getRefreshableView();
        // The adapter is given the same fundList that this fragment fills.
        adapter = new HotQueryFundAdapter(getActivity(),fundList,listView);
        listView.setAdapter(adapter);
        listView.setCacheColorHint(0);

        // Both row callbacks pass the adapter position, which indexes fundList directly.
        adapter.setOnPzClickListener(new HotQueryFundAdapter.OnPzClickListener() {
            @Override
            public void onPzClick(int position) {
                EventLogger.onEvent(getActivity(), "trade.buy.pz");
                openFundCompare(position);
            }
        });

        adapter.setOnBuyClickListener(new HotQueryFundAdapter.OnBuyClickListener() {
            @Override
            public void onBuyClick(int position) {
                EventLogger.onEvent(getActivity(), "trade.buy.btn");
                openPurchase(position);
            }
        });
    }

    // 上拉，下拉
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull that arrives while another request is pending is ended at once, without sending a
        // request.
        if (!isRefreshing){
            isRefreshing = true;
            // Pulling from the top stamps the last-updated time and reloads from page 1; pulling
            // from the bottom requests the next page.
            if (pullListView.isHeaderShown()) {
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL); // 设置最后刷新更新时间
                // refreshView here is the pull view passed in, which hides the loading-board field
                // of the same name.
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                requestData(true);
            }else if (pullListView.isFooterShown()){
                requestData(false);
            }
        }else{
            pullListView.onRefreshComplete();
        }
    }

    /**
     * dropData true restarts at page 1, and that response then replaces fundList; false keeps
     * pageIndex, which obtainMsg already advanced. After two loaded pages pageIndex is 3, so a
     * pull-up asks for page 3. A first-load failure leaves pageIndex at 0, and the retry resets it
     * to 1 here because firstLoad is still true.
     */
    private void requestData(boolean dropData){
        if (firstLoad) {
            refreshView.startProgress();
            pageIndex = 1;
        }
        if (dropData) {
            pageIndex = 1;
        }

        Hashtable<String, String> args = new Hashtable<String, String>();
        args.put("PageSize", pageSize + "");
        args.put("PageIndex", pageIndex + "");
        args.put("Sort", "desc");
        String url = UrlConfig.getFundHandlerApiUrl() + "FundTradeFundRankList.ashx";
        RequestFailure request = new RequestFailure(FundApiUrls.replaceParams(url, null));
        request.params = TradeUrlUtil.toQueryStringForContext(getActivity(), args);
        // handleResponse only processes responses whose requestId equals this value.
        request.requestType = 2224;
        request.encoding = "UTF-8";
        sendRequest(request);
    }

    @Override
    public void handleResponse(ResponseHandler response) {
        if (response != null && response instanceof NetworkResponse) {
            NetworkResponse resp = (NetworkResponse) response;
            if (resp.requestId == 2224) {
                try {
                    JSONObject json = new JSONObject(resp.content);
                    if(json.optInt("ErrCode",-1)==0){
                        totalCount = json.optInt("TotalCount");
                        // A zero total posts the loaded message without touching fundList.
                        if(totalCount == 0){
                            messageHandler.sendEmptyMessage(MSG_DATA_LOADED);
                            return;
                        }
                        if(json.opt("Datas")!=null){
                            JSONArray datas = json.optJSONArray("Datas");
                            // With a nonzero total but a missing or empty Datas array, no message
                            // is posted.
                            if(datas.length()!=0){
                                // Page 1 replaces the list and later pages append to it.
                                if(pageIndex == 1){
                                    fundList.clear();
                                }
                                for(int i=0;i<datas.length();i++){
                                    JSONObject data = datas.optJSONObject(i);
                                    QueryFundBean queryFundBean = new QueryFundBean();
                                    queryFundBean.setFundCode(data.optString("FCODE"));
                                    queryFundBean.setShortName(data.optString("SHORTNAME"));
                                    // optDouble yields NaN for a missing number and optString an
                                    // empty string for a missing text field.
                                    queryFundBean.setMinPurchase(data.optDouble("MINSG"));
                                    queryFundBean.setIsBuy(data.optString("ISBUY"));
                                    queryFundBean.setBuy(data.optBoolean("BUY",false));
                                    queryFundBean.setPeriodName(data.optString("PERIODNAME"));
                                    queryFundBean.setRate(data.optString("RATE"));
                                    queryFundBean.setSourceRate(data.optString("SOURCERATE"));
                                    queryFundBean.setYield(data.optDouble("SYL"));
                                    fundList.add(queryFundBean);
                                }
                                messageHandler.sendEmptyMessage(MSG_DATA_LOADED);
                            }
                        }
                    }else{
                        exception(null, null);
                    }
                } catch (Exception e) {
                    exception(e, null);
                }
            }
        }
    }

    @Override
    public void exception(Exception e, HttpHandler error) {
        messageHandler.sendEmptyMessage(MSG_ERROR);
    }

    @Override
    public void obtainMsg(Message msg) {
        // Messages that arrive after the fragment is detached are dropped, since getActivity and
        // the views may no longer be usable.
        if (!isAdded())
            return;
        switch (msg.what) {
            case MSG_DATA_LOADED:
                // Because pageIndex is advanced only here, a failed request leaves it unchanged,
                // and the next pull-up asks for the same page.
                if (adapter != null) {
                    listContainer.setVisibility(View.VISIBLE);

                    adapter.setData(fundList);
                    adapter.notifyDataSetChanged();
                    isRefreshing = false;
                    pullListView.onRefreshComplete();
                    pageIndex++;

                    // Load-more stays on only while fewer funds are loaded than the total: 20
                    // loaded of 25 keeps BOTH, and 25 of 25 switches to refresh only.
                    if(loadMoreEnabled){
                        if (hasMoreData()) {
                            pullListView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }
                    listContainer.setVisibility(View.VISIBLE);
                    if (firstLoad) {
                        refreshView.dismissProgress();
                        firstLoad = false;
                    }
                }
                break;
            // Ends the pull animation without new data; the error case posts this message.
            case MSG_REFRESH_DONE:
                isRefreshing = false;
                pullListView.onRefreshComplete();
                if (loadMoreEnabled) {
                    if (hasMoreData()) {
                        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
                break;
            case MSG_ERROR:
                // A first-load failure shows the error state on the loading board and sets
                // pageIndex to 0, which the board's retry resets to 1.
                if (firstLoad) {
                    refreshView.dismissProgressByError();
                    pageIndex = 0;
                } else {
                    // Later failures only show a toast while a pull is active, and end that pull
                    // through MSG_REFRESH_DONE.
                    if (pullListView.isRefreshing()) {
                        messageHandler.sendEmptyMessage(MSG_REFRESH_DONE);
                        Toast.makeText(getActivity(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    private boolean hasMoreData(){
        return fundList.size() < totalCount;
    }

    /**
     * Records the purchase main activity class name under back2 on the shared back stack;
     * openPurchase calls this before navigating.
     */
    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", FundTradePurchaseMainActivity.class.getName());
        ActivityBackStack.pushRecord(bundle);
    }

    /**
     * Passes every loaded fund, as code and name in list order, with the tapped position as the
     * starting index.
     */
    private void openFundCompare(int position){
        if(getActivity()==null)
            return;
        ArrayList<FundInfo> fundInfos = new ArrayList<FundInfo>();
        for (QueryFundBean bean : fundList){
            FundInfo fundInfo = new FundInfo();
            fundInfo.setCode(bean.getFundCode());
            fundInfo.setName(bean.getShortName());
            fundInfos.add(fundInfo);
        }
        FundNavigator.FundDetailNavigator.startFundDetailList(getActivity(),fundInfos,position);
    }

    /**
     * Builds a Fund from the tapped row with its code, its name and a type looked up from the fund
     * code, then starts the purchase activity by class name with that fund.
     */
    private void openPurchase(int position){
        if(getActivity()==null)
            return;
        setGoBack();
        QueryFundBean queryFundBean = fundList.get(position);
        Fund fund = new Fund();
        fund.setmFundCode(queryFundBean.getFundCode());
        fund.setmFundName(queryFundBean.getShortName());
        Intent intent = new Intent();
        fund.setmFundType(StockQueryHelper.getInstance(getActivity()).getFundCode(queryFundBean.getFundCode()));
        intent.putExtra("fund", fund);
        NavigationHelper.startFundActivity(getActivity(),"com.elveza.android.fund.fundtrade.activity.trade.FundPurchaseActivity",fund);
    }

}
