/*
 * Shows a ranked list of funds that can be transfer targets, fetched from the
 * FundMNTransforStrategy endpoint for one return period picked in a popup, with pull-to-refresh.
 * Requests go out through the hosting BaseActivity; the Retrofit callback fills the items list
 * shared with the adapter, skipping the out-fund named by the mFromFund argument, and posts
 * MSG_LOAD_OK or MSG_LOAD_ERROR to a HandlerManager handler. obtainMsg then updates the adapter,
 * the pull mode and the loading board. A row tap opens fund details, while a buy tap first runs a
 * risk match through FundRiskHelper, and onNewSearch later hands the remembered row to the
 * activity. Most user actions are also reported to the host activity's logging hooks.
 */
package com.elveza.android.fund.fundtrade.activity.transfer.almighty;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.base.FundHttpListenerFragment;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.query.FundSFTransferQueryBean;
import com.elveza.android.fund.bean.query.FundSFTransferQueryItem;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.activity.base.FundBaseTransferFundSelectActivity;
import com.elveza.android.fund.fundtrade.activity.query.FundTradePurchaseMainActivity;
import com.elveza.android.fund.fundtrade.adapter.FundTransferListAdapter;
import com.elveza.android.fund.fundtrade.retrofit.FundTradeService;
import com.elveza.android.fund.fundtrade.ui.TimeFilterPopup;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.ui.pulltorefresh.PullToRefreshBase;
import com.elveza.android.fund.ui.pulltorefresh.PullToRefreshListView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator.FundDetailNavigator;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.fundmanager.FundRiskHelper;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.ResponseHandler;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Call;

public class FundTransferHotFragment extends FundHttpListenerFragment implements PullToRefreshBase.OnRefreshListener<ListView>,
        MessageCallback, FundRiskHelper.TraceListener {
    /**
     * Message codes posted to handler and dispatched in obtainMsg.
     */
    private static final int MSG_LOAD_OK = 100;
    /**
     * 刷新结束状态
     */
    private static final int MSG_REFRESH_END = 102;
    private static final int MSG_LOAD_ERROR = 103;
    private View rootView;
    private FundRefreshView loadingBoard;
    private PullToRefreshListView expandList;
    private FundTransferListAdapter listAdapter;
    private List<FundSFTransferQueryItem> items = new ArrayList<FundSFTransferQueryItem>();
    private LinearLayout listContainer;
    private boolean isWaitRefresh;// 是否等待刷新
    /**
     * When true the list may also be pulled from the end, but only while hasMoreData holds; when
     * false only pulling from the start is offered.
     */
    private boolean showMoreLableVisable = true;
    private int mRecordCountTotal;
    private final int pageSize = 10;
    private int id = 6363;
    /**
     * True until the first successful load; it decides whether progress and errors go to the
     * loading board or to the pull state and a toast.
     */
    private boolean first = true;
    private HandlerManager.MessageHandler handler;
    /**
     * Reset to 1 by every refresh load and incremented after each successful load; the callback
     * clears the old rows only while it is 1.
     */
    private int pageIndex = 1;
    // 排名 一周-->三年
    String[] lables = {"近一周", "近一月", "近三月", "近六月", "近一年", "近二年", "近三年"};
    /**
     * Index into lables and into the SYL code mapping in loadData; the default 2 is the
     * three-month period.
     */
    private int lableSelection = 2;
    // 选择时间弹出框
    TimeFilterPopup lablePop;
    TextView tvLabel;
    private FundRiskHelper traceHelper;
    /**
     * Row whose buy button was tapped last, read by onNewSearch once the risk check calls back.
     */
    private int currentIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The cached rootView is reused when the view is recreated, unless its loading board is
        // still visible (first load unfinished or failed); then a fresh view is inflated and
        // loading starts again.
        if (rootView == null
                || rootView.findViewById(R.id.loading_board).getVisibility() == View.VISIBLE) {
            rootView = inflater.inflate(R.layout.f_fragment_hot, container, false);
            traceHelper = new FundRiskHelper(getActivity());
            traceHelper.setTraceListener(this);
            initViews();
            loadData(true);
        }
        // A cached view may still be attached to its old container, and a view can have only one
        // parent, so it is detached before being returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtained in onCreate, which runs before onCreateView, so the handler exists before the
        // first request is made.
        handler = HandlerManager.getInstance().getMessageHandler(this);

    }

    @Override
    public void onDestroy() {
        expandList = null;
        listAdapter = null;
        System.gc();
        super.onDestroy();
    }

    /**
     * Code of the fund being transferred out; while it is empty, no row is filtered from the
     * results.
     */
    private String mFromFund = "";

    private void initViews() {
        // When the fragment is not added, mFromFund keeps its empty default and the list shows
        // every returned fund.
        if (isAdded()) {
            mFromFund = getArguments().getString("mFromFund");
            FundLogger.debug("FundTransferHotFragment", "mFromFundcode =" + mFromFund);
        } else {
            FundLogger.debug("FundTransferHotFragment", "mFromFundcode  无");
        }
        listContainer = (LinearLayout) rootView.findViewById(R.id.ll);
        loadingBoard = (FundRefreshView) rootView.findViewById(R.id.loading_board);
        loadingBoard.setOnRefreshClick(new FundRefreshView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Taps while a load is in progress are ignored, so a retry cannot start a second
                // request.
                if (!loadingBoard.isLoading()) {
                    loadData(true);
                }
            }
        });
        expandList = (PullToRefreshListView) rootView.findViewById(R.id.product_expand_list);
        expandList.getRefreshableView().setDivider(null);
        expandList.getRefreshableView().setSelector(android.R.color.transparent);
        expandList.setOnRefreshListener(this);
        if (showMoreLableVisable) {
            expandList.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            expandList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        expandList.getLoadingLayoutProxy(false, true).setPullLabel("上拉查看更多");
        expandList.getLoadingLayoutProxy(false, true).setRefreshingLabel("数据加载中...");
        expandList.getLoadingLayoutProxy(false, true).setReleaseLabel("上拉查看更多");

        ListView listView = expandList.getRefreshableView();
        // The adapter is given the same items list that the callback fills, and obtainMsg passes
        // it again through setItems before notifying.
        listAdapter = new FundTransferListAdapter(getActivity(), items, listView);
        listView.setAdapter(listAdapter);
        listView.setCacheColorHint(0);
        listAdapter.setRowClickListener(new FundTransferListAdapter.OnRowClickListener() {
            @Override
            public void onRowClick(int position) {
                // Opens the detail list over all loaded rows at the tapped position, then reports
                // the row's fund code to the host.
                showFundList(position);

                ((FundBaseTransferFundSelectActivity) getActivity()).onKeywordChanged(items.get(position).getFCODE());
            }
        });
        listAdapter.setPurchaseClickListener(new FundTransferListAdapter.OnPurchaseClickListener() {
            @Override
            public void onPurchaseClick(int position) {
                // Remembered before the risk query, so onNewSearch can select this row when the
                // check completes.
                currentIndex = position;
                traceHelper.queryRiskMatch(items.get(position).getFCODE(), "3");

                ((FundBaseTransferFundSelectActivity) getActivity()).onFundCodeSelected(items.get(position).getFCODE());
            }
        });
        tvLabel = (TextView) rootView.findViewById(R.id.tv_time);
        tvLabel.setText(lables[lableSelection]);
        lablePop = new TimeFilterPopup(getActivity(), lables);
        lablePop.setSelectionListener(new TimeFilterPopup.SelectionListener() {

            @Override
            public void onSelected(int positon) {
                // Updates the label and the selection before loadData, because loadData reads
                // lableSelection to build the period code; the index is then reported to the host.
                tvLabel.setText(lables[positon]);
                lableSelection = positon;
                loadData(true);

                ((FundBaseTransferFundSelectActivity) getActivity()).setCurrentTab(positon);
            }
        });
        lablePop.setCancelListener(new TimeFilterPopup.CancelListener() {

            @Override
            public void onCancel() {
                ((FundBaseTransferFundSelectActivity) getActivity()).onSearchCleared();
            }
        });
        rootView.findViewById(R.id.headerview_time_limit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup opens on the current period.
                lablePop.setSelectedIndex(lableSelection);
                lablePop.show(rootView);
                ((FundBaseTransferFundSelectActivity) getActivity()).refreshList();
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // isWaitRefresh keeps pulls from overlapping: while one pull waits for its result, any
        // further pull is completed at once without a request. MSG_LOAD_OK and MSG_REFRESH_END
        // clear it.
        if (!isWaitRefresh) {
            isWaitRefresh = true;
            FundLogger.debug("onRefresh", "mExpandList.isHeaderShown() =" + expandList.isHeaderShown()
                    + ",mExpandList.isFooterShown()=" + expandList.isFooterShown());
            // Pulling from the start stamps the update time and reloads from page 1; pulling from
            // the end makes no request and posts MSG_REFRESH_END, which ends the pull and
            // recomputes the mode.
            if (expandList.isHeaderShown()) {
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                loadData(true);
            } else {
                expandList.isFooterShown();
                handler.sendEmptyMessage(MSG_REFRESH_END);
            }
        } else {
            expandList.onRefreshComplete();
        }
    }

    private void loadData(boolean isRefresh) {

        // Only the very first load shows progress on the loading board; later loads show progress
        // through the pull gesture.
        if (first) {
            loadingBoard.startProgress();
            pageIndex = 1;
        }
        if (isRefresh) {
            pageIndex = 1;
        }
        Hashtable<String, String> map = new Hashtable<String, String>();
        // Every request asks for the first 30 rows in descending order, and the chosen period goes
        // in SYL.
        map.put("PageSize", "30");
        map.put("PageIndex", "1");
        map.put("Sort", "desc");
        map.put("SORTCOLUMN", " ");
        String url = UrlConfig.getFundMNewApiUrl() + "FundMNTransforStrategy";

        // Maps lableSelection 0 to 6 onto a period code; for example the default 2 sends SYL_3Y,
        // and any other value sends an empty code.
        String lableCode = "";
        if (lableSelection == 0) {
            lableCode = "SYL_Z";
        } else if (lableSelection == 1) {
            lableCode = "SYL_Y";
        } else if (lableSelection == 2) {
            lableCode = "SYL_3Y";
        } else if (lableSelection == 3) {
            lableCode = "SYL_6Y";
        } else if (lableSelection == 4) {
            lableCode = "SYL_1N";
        } else if (lableSelection == 5) {
            lableCode = "SYL_2N";
        } else if (lableSelection == 6) {
            lableCode = "SYL_3N";
        }
        map.put("SYL", lableCode);

        String mdeviceid = DeviceUtil.getDeviceId(getActivity());
        map.put("deviceid", mdeviceid);
        String mversion = CommonUtils.getAppVersionName(getActivity());
        map.put("version", mversion);// 版本
        map.put("product", "EFund");// 产品
        map.put("plat", "Android");// 操作系统平台

        // The call is queued only when the host is a BaseActivity, with callback as its listener;
        // under any other host nothing is sent.
        Call<FundSFTransferQueryBean> call = FundRetrofit.getService(FundTradeService.class).querySFTransferRecord(url, map);
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).addRequest(call, callback);
        }
    }

    @Override
    public void exception(Exception e, HttpHandler httpHandler) {

        // Failures on the HttpHandler path take the same MSG_LOAD_ERROR route as Retrofit errors.
        handler.sendEmptyMessage(MSG_LOAD_ERROR);
    }

    private int totalCount;

    /**
     * Builds a FundInfo from the row's code and short name and forwards newSearch as the transfer
     * mode. On FundTransferAlmightBuyActivity a row whose ISTRANSFOR is false only shows a toast,
     * and with no activity nothing happens.
     */
    private void selectItem(int index, String newSearch) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            FundSFTransferQueryItem item = items.get(index);
            FundInfo fundInfo = new FundInfo();
            fundInfo.setCode(item.getFCODE());
            fundInfo.setName(item.getSHORTNAME());
            if (activity instanceof FundTransferAlmightBuyActivity && !item.ISTRANSFOR()) {
                CommonUtils.showToast("该基金暂不支持超级互转，请重新选择");
                return;
            }
            ((FundBaseTransferFundSelectActivity) activity).onFundSelected(fundInfo, newSearch);
        }
    }

    @Override
    public void obtainMsg(Message msg) {
        // Messages that arrive after the fragment is detached are dropped, since the views and
        // getActivity() may no longer be usable.
        if (!isAdded()) {
            return;
        }
        switch (msg.what) {
            case MSG_LOAD_OK:
                if (listAdapter != null) {
                    listContainer.setVisibility(View.VISIBLE);
                    listAdapter.setItems(items);
                    listAdapter.notifyDataSetChanged();
                    isWaitRefresh = false;
                    expandList.onRefreshComplete();
                    // Incremented only here, after a successful load; the next refresh sets it
                    // back to 1.
                    pageIndex++;
                    if (showMoreLableVisable) {
                        if (hasMoreData()) {
                            expandList.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            expandList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }

                    listContainer.setVisibility(View.VISIBLE);
                    // The first success hides the board and clears first, so later errors take the
                    // toast path instead of the board's error state.
                    if (first) {
                        loadingBoard.dismissProgress();
                        first = false;
                    }
                }
                break;
            case MSG_REFRESH_END:
                isWaitRefresh = false;
                expandList.onRefreshComplete();
                if (showMoreLableVisable) {
                    if (hasMoreData()) {
                        expandList.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        expandList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
                break;
            case MSG_LOAD_ERROR:
                // A failed first load shows the board's error state. Later failures end an
                // active pull, if any, and show a toast.
                if (first) {
                    loadingBoard.dismissProgressByError();
                    pageIndex = 0;
                } else {
                    if (expandList.isRefreshing()) {
                        handler.sendEmptyMessage(MSG_REFRESH_END);
                    }
                    Toast.makeText(getActivity(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    private boolean hasMoreData() {
        // totalCount counts the response rows, excluding the out-fund. For example, 30
        // rows with the out-fund among them leave 29 items and a count of 29, so this is false.
        return items.size() < totalCount;
    }

    @Override
    public void setGoBack() {
        // Pushes a record naming FundTradePurchaseMainActivity under the key back2 onto
        // ActivityBackStack.
        Bundle b = new Bundle();

        b.putString("back2", FundTradePurchaseMainActivity.class.getName());
        ActivityBackStack.pushRecord(b);
    }

    private FundCallBack<FundSFTransferQueryBean> callback = new FundCallBack<FundSFTransferQueryBean>() {

        @Override
        public void onSuccess(FundSFTransferQueryBean resultBean) {
            // A null result body is treated like a failed request.
            if (resultBean != null) {
                FundLogger.debug("FundTransferHotFragment", "onSuccess  result = " + resultBean.toString());
                // A first-page result replaces the earlier rows and count instead of appending to
                // them.
                if (pageIndex == 1) {
                    items.clear();
                    totalCount = 0;
                }
                if (null != resultBean.getDatas() && resultBean.getDatas().size() > 0) {
                    // Updated only for a non-empty response. An empty first page clears the old
                    // items and count, and MSG_LOAD_OK is still posted.
                    totalCount = resultBean.getDatas().size();
                    for (int j = 0; j < resultBean.getDatas().size(); j++) {
                        FundSFTransferQueryItem fundinfo = resultBean.getDatas().get(j);
                        // 跳过转出基金本身
                        if (!DisplayFormatUtil.isEmptyValue(mFromFund) && fundinfo.getFCODE().equals(mFromFund)) {
                            FundLogger.debug("FundTransferHotFragment", "FundSfTransferQItem  i = " + j + ", 转出基金代码" + mFromFund);
                            totalCount--;
                        } else {
                            items.add(fundinfo);
                        }
                    }
                }
                // Only the list data changes here; all view updates happen in obtainMsg after the
                // handler delivers this message.
                handler.sendEmptyMessage(MSG_LOAD_OK);
            } else {
                handler.sendEmptyMessage(MSG_LOAD_ERROR);
            }
        }

        @Override
        public void onError(retrofit2.Response call, Throwable error) {
            handler.sendEmptyMessage(MSG_LOAD_ERROR);
        }
    };

    private void showFundList(int position) {
        if (getActivity() != null) {
            // Rows are copied in order, so the tapped position still points at the same fund in
            // the detail list.
            ArrayList<FundInfo> codeItems = new ArrayList<FundInfo>();
            for (FundSFTransferQueryItem item : items) {
                FundInfo fundItem = new FundInfo();
                fundItem.setCode(item.getFCODE());
                fundItem.setName(item.getSHORTNAME());
                codeItems.add(fundItem);
            }
            FundDetailNavigator.startFundDetailList(getActivity(), codeItems, position);
        }
    }

    @Override
    public void handleResponse(ResponseHandler responseHandler) {

    }

    @Override
    public void onNewSearch(String searchText) {
        // Uses the row from the last buy tap; searchText reaches onFundSelected as the transfer
        // mode, which the buy activity passes to goToTransferConfirm.
        selectItem(currentIndex, searchText);
    }
}
