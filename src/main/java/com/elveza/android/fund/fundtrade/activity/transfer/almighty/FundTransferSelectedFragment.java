/*
 * Shows the funds a user can pick as a transfer target, loaded from a remote query over all the
 * user's fund codes and filtered by a chosen return period. When the view is created,
 * refreshFundCodes joins the codes from four fund lists into one comma-separated string,
 * startTitleBarProgress binds the views, adapter and popups, and loadData sends a Retrofit call
 * through the host BaseActivity. queryCallback fills the shared items list and posts a message
 * code to the handler, and obtainMsg then switches between the loading board, empty layout and
 * list. The host activity is cast to FundBaseTransferFundSelectActivity on every click, so the
 * fragment must live in such an activity. A purchase click records selectedIndex and starts a risk
 * check, and onNewSearch later passes that index to selectFund.
 */
package com.elveza.android.fund.fundtrade.activity.transfer.almighty;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.elveza.android.fund.fundtrade.adapter.FundSFTransferAdapter;
import com.elveza.android.fund.fundtrade.retrofit.FundTradeService;
import com.elveza.android.fund.fundtrade.ui.TimeFilterPopup;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.FundSelfOperBean;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.ui.pulltorefresh.PullToRefreshBase;
import com.elveza.android.fund.ui.pulltorefresh.PullToRefreshListView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.FundRiskHelper;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.selfmanager.SelfFundManager2;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;
import com.elveza.android.util.helper.DebugLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the pull-to-refresh listener, as the message callback that receives handler messages in
 * obtainMsg, and as the trace listener that fundOperator reports to.
 */
public class FundTransferSelectedFragment extends
        FundHttpListenerFragment
        implements PullToRefreshBase.OnRefreshListener<ListView>, MessageCallback, FundRiskHelper.TraceListener {

    private static final String TAG = "FundTransferSelectedFragment";
    /**
     * Message codes are posted by queryCallback and exception, and handled in obtainMsg.
     */
    private static final int MSG_LOAD_SUCCESS = 100;
    private static final int MSG_SHOW_EMPTY = 101;
    private static final int MSG_REFRESH_DONE = 102;
    private static final int MSG_LOAD_ERROR = 103;

    /**
     * Obtained in onCreate, so it exists before onCreateView starts the first load and before any
     * callback posts to it.
     */
    private HandlerManager.MessageHandler handler;
    private View rootView;
    private FundRefreshView loadingBoard;
    private LinearLayout emptyLayout;
    private LinearLayout contentLayout;
    private PullToRefreshListView pullToRefreshList;
    private FundSFTransferAdapter adapter;
    /**
     * Set when a pull refresh starts and cleared by the success, empty and refresh-done messages,
     * so a second pull during a pending load is ended at once.
     */
    private boolean refreshing;
    private boolean supportLoadMore = false;
    /**
     * The same list is given to the adapter and passed again through setItems, so changes made in
     * queryCallback show after notifyDataSetChanged.
     */
    private List<FundSFTransferQueryItem> items = new ArrayList();
    private int totalCount;
    /**
     * Comma-joined codes sent as the FCODE parameter; onResume compares it with a fresh copy to
     * decide whether to reload.
     */
    private String fundCodes = "";
    private FundRiskHelper fundOperator;
    /**
     * Position of the last purchase click; onNewSearch reads it, so it has to be set before that
     * callback comes.
     */
    private int selectedIndex;

    private final int timeoutMillis = 10000;
    private int requestCode = 6363;

    /**
     * While true, loadData hides both layouts behind the loading board and an error is shown on
     * the board instead of a toast; the first successful load clears it.
     */
    private boolean firstLoad = true;
    /**
     * Always reset to 1 by loadData here, so each success replaces the list rather than appending
     * to it.
     */
    private int pageIndex = 1;

    private Button button;

    /**
     * Period labels shown in the header and the popup; their order must match the index-to-code
     * chain in loadData.
     */
    String timeRanges[] = {"近一周", "近一月", "近三月", "近六月", "近一年", "近二年", "近三年"};
    TimeFilterPopup timePopup;
    TextView timeLabel;
    /**
     * Starts at 2, so the header first shows the third label and loadData sends SYL_3Y.
     */
    private int timeRangeIndex = 2;
    /**
     * 基金 转出 列表中不显示的  来源自 转出/调出 的 转出基金代码
     */
    private String fromFundCode = "";

    /**
     * Runs the result through the filter below and then posts one message, leaving all view
     * changes to obtainMsg.
     */
    FundCallBack<FundSFTransferQueryBean> queryCallback = new FundCallBack<FundSFTransferQueryBean>() {
        @Override
        public void onSuccess(FundSFTransferQueryBean result) {
            if (result != null) {
                FundLogger.warn(TAG, "onSuccess  result = " + result.toString());

                // A null or empty data list shows the empty state.
                if (result.getDatas() == null || result.getDatas().size() == 0) {
                    handler.sendEmptyMessage(MSG_SHOW_EMPTY);
                    FundLogger.warn(TAG, "onSuccess   queryBean.getDatas() == null -- SHOW_SELECTED_BUTTON  ");

                } else if (result.getDatas() != null && result.getDatas().size() > 0) {
                    // On page 1 the old rows are cleared, so the new result replaces them.
                    if (pageIndex == 1) {
                        items.clear();
                    }
                    for (int i = 0; i < result.getDatas().size(); i++) {
                        FundSFTransferQueryItem fundSfTransferQueryItem = result.getDatas().get(i);

                        // Skips the row whose code equals fromFundCode. For example, with three
                        // returned rows of which one matches, two rows are added.
                        if (!DisplayFormatUtil.isEmptyValue(fromFundCode)
                                && fundSfTransferQueryItem.getFCODE().equals(fromFundCode)) {
                            FundLogger.warn(TAG, "FundSfTransferQItem  i = " + i + ", 转出基金代码" + fromFundCode);
                            continue;
                        } else {

                            items.add(fundSfTransferQueryItem);
                        }
                    }

                    // Sent whenever the data list is non-empty, so even if the filter removes
                    // every row the list layout is shown, not the empty layout.
                    handler.sendEmptyMessage(MSG_LOAD_SUCCESS);

                }
            } else {
                handler.sendEmptyMessage(MSG_SHOW_EMPTY);
                FundLogger.warn(TAG, "onSuccess result == null--- SHOW_SELECTED_BUTTON = ");
            }
        }

        @Override
        public void onError(Response call, Throwable t) {
            super.onError(call, t);

            // Any failed call goes to the shared error handling in obtainMsg.
            handler.sendEmptyMessage(MSG_LOAD_ERROR);
            FundLogger.warn(TAG, "onError  STOP_INIT_BY_ERROR = ");
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept between calls and rebuilt only when there is none yet or its
        // loading board is still showing, and a rebuild restarts the whole load.
        if (rootView == null || rootView.findViewById(R.id.loading_board).getVisibility() == View.VISIBLE) {
            rootView = inflater.inflate(R.layout.f_fragment_selected, null);
            SelfFundManager2.getInstance().initialize(getActivity(), FundUserManager.getInstance().loadPassFlag());
            // Must run before loadData, which sends fundCodes as FCODE.
            refreshFundCodes();
            fundOperator = new FundRiskHelper(getActivity());
            fundOperator.setTraceListener(this);

            // Binds emptyLayout, contentLayout and loadingBoard; loadData uses them on the first
            // load, so this call has to come first.
            startTitleBarProgress();

            loadData(true);
        }
        // A reused root view may still be attached to the container it had before, and it has to
        // be detached before it is returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = HandlerManager.getInstance().obtainHandler(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        String oldCodes;
        // Keeps the codes from before the refresh. If, for example, "A,B" becomes "A,B,C" because
        // a fund was added, the list goes back to the first-load state and reloads.
        oldCodes = fundCodes == null ? "" : fundCodes;
        refreshFundCodes();
        if (!oldCodes.equals(fundCodes)) {
            firstLoad = true;
            loadData(true);
        }
    }

    @Override
    public void onDestroy() {
        // Dropping these references makes obtainMsg skip the success branch, through its adapter
        // null check, for a message that arrives after destroy.
        pullToRefreshList = null;
        adapter = null;
        System.gc();
        super.onDestroy();
    }

    private void startTitleBarProgress() {
        if (isAdded()) {
            // Without arguments the value is null, and queryCallback passes it to isEmptyValue
            // before it compares codes.
            fromFundCode = getArguments() != null ? getArguments().getString("mFromFund") : null;
            FundLogger.warn(TAG, "mFromFundcode =" + fromFundCode);
        } else {
            FundLogger.warn(TAG, "mFromFundcode  无");
        }
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll2_empty);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.ll);
        loadingBoard = (FundRefreshView) rootView.findViewById(R.id.loading_board);
        loadingBoard.setOnRefreshClick(new FundRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A retry tap while the board is still loading sends no second request.
                if (!loadingBoard.isLoading()) {
                    loadData(true);
                }
            }
        });

        pullToRefreshList = (PullToRefreshListView) rootView.findViewById(R.id.product_expand_list);
        pullToRefreshList.getRefreshableView().setDivider(null);
        pullToRefreshList.getRefreshableView().setSelector(android.R.color.transparent);
        pullToRefreshList.setOnRefreshListener(this);
        // Pulling from the footer is possible only in BOTH mode; otherwise only the header pull to
        // reload is on.
        if (supportLoadMore) {
            pullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        }
        // The labels belong to the footer loading layout, which is seen only in BOTH mode.
        pullToRefreshList.getLoadingLayoutProxy(false, true).setPullLabel("上拉查看更多");
        pullToRefreshList.getLoadingLayoutProxy(false, true).setRefreshingLabel("数据加载中...");
        pullToRefreshList.getLoadingLayoutProxy(false, true).setReleaseLabel("上拉查看更多");
        ListView listView = pullToRefreshList.getRefreshableView();
        // The holding codes come from the host activity through getHoldingFunds; the adapter and
        // this fragment share items.
        adapter = new FundSFTransferAdapter(getActivity(), items, listView, getHoldingFunds());
        listView.setAdapter(adapter);
        listView.setCacheColorHint(0);
        adapter.setOnItemClickListener(new FundSFTransferAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions from the adapter index straight into items, the same list the adapter
                // shows.
                openFundDetails(position);
                ((FundBaseTransferFundSelectActivity) getActivity()).onFundNameChanged(items.get(position).getFCODE());
            }
        });
        adapter.setOnPurchaseClickListener(new FundSFTransferAdapter.OnPurchaseClickListener() {
            @Override
            public void onPurchaseClick(int position) {
                // Stores the position for onNewSearch, then starts the risk match for the clicked
                // fund's code through fundOperator.
                selectedIndex = position;
                FundSFTransferQueryItem item = items.get(selectedIndex);
                fundOperator.queryRiskMatch(item.getFCODE(), "3");
                ((FundBaseTransferFundSelectActivity) getActivity()).onFundTypeChanged(items.get(position).getFCODE());
            }
        });

        timeLabel = (TextView) rootView.findViewById(R.id.tv_time);
        // Shows the label for the current timeRangeIndex so the header matches the SYL code the
        // first request sends.
        timeLabel.setText(timeRanges[timeRangeIndex]);
        timePopup = new TimeFilterPopup(getActivity(), timeRanges);
        timePopup.setSelectionListener(new TimeFilterPopup.SelectionListener() {
            @Override
            public void onSelected(int index) {
                // Picking a period updates the label and index before loadData, because loadData
                // reads timeRangeIndex to build SYL.
                timeLabel.setText(timeRanges[index]);
                timeRangeIndex = index;
                loadData(true);
                ((FundBaseTransferFundSelectActivity) getActivity()).setCurrentTab(index);
            }
        });
        timePopup.setCancelListener(new TimeFilterPopup.CancelListener() {
            @Override
            public void onCancel() {
                ((FundBaseTransferFundSelectActivity) getActivity()).onSearchCleared();
            }
        });
        // Tapping the period header opens the popup anchored to the root view.
        rootView.findViewById(R.id.headerview_time_limit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup opens with the currently shown period marked.
                timePopup.setSelectedIndex(timeRangeIndex);
                timePopup.show(rootView);
                ((FundBaseTransferFundSelectActivity) getActivity()).refreshList();
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // If a refresh is already running, the new pull is closed at once so its indicator does
        // not spin without a request behind it.
        if (refreshing != true) {
            refreshing = true;
            if (pullToRefreshList.isHeaderShown()) {
                // Header pulls stamp the current date and time as the last-updated label and
                // reload page 1; a footer pull starts no request.
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                loadData(true);
            } else if (pullToRefreshList.isFooterShown()) {
            }
        } else {
            pullToRefreshList.onRefreshComplete();
        }
    }

    private void createProgressDialog(String fundcode) {
        showDefaultLoading();
        TextRequest request = new TextRequest(FundApiUrls.replaceParams(FundApiUrls.fundInfoUrl, null));
        request.requestId = 10100;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("fundCode", fundcode);
        request.body = TradeUrlUtil.toQueryStringForContext(getActivity(), params);
        sendRequest(request);
    }

    /**
     * The refresh flag and firstLoad both put pageIndex back to 1; firstLoad also hides both
     * layouts and starts the loading board until obtainMsg handles the answer.
     */
    private void loadData(boolean refresh) {
        if (firstLoad) {
            emptyLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            loadingBoard.startProgress();
            pageIndex = 1;
        }
        if (refresh == true) {
            pageIndex = 1;
        }
        // The endpoint name is added to the base URL from UrlConfig.
        String url = UrlConfig.getFundMNewApiUrl() + "FundMNTransformation";

        Hashtable<String, String> hashtable = new Hashtable<>();
        hashtable.put("FCODE", fundCodes);
        String SYL = "";
        // Maps the period index to the SYL code in the same order as timeRanges; an index outside
        // 0 to 6 leaves SYL empty.
        if (timeRangeIndex == 0) {
            SYL = "SYL_Z";
        } else if (timeRangeIndex == 1) {
            SYL = "SYL_Y";
        } else if (timeRangeIndex == 2) {
            SYL = "SYL_3Y";
        } else if (timeRangeIndex == 3) {
            SYL = "SYL_6Y";
        } else if (timeRangeIndex == 4) {
            SYL = "SYL_1N";
        } else if (timeRangeIndex == 5) {
            SYL = "SYL_2N";
        } else if (timeRangeIndex == 6) {
            SYL = "SYL_3N";
        }
        hashtable.put("SYL", SYL);
        // Device id, app version, product and platform go with every query.
        hashtable.put("deviceid", DeviceUtil.getDeviceId(getActivity()));
        hashtable.put("version", CommonUtils.getAppVersionName(getActivity()));
        hashtable.put("product", "EFund");
        hashtable.put("plat", "Android");

        Call<FundSFTransferQueryBean> call = FundRetrofit.getService(FundTradeService.class).querySFTransferStatus(url, hashtable);
        // The call is queued only when the host is a BaseActivity, and then queryCallback gets the
        // result; otherwise no request is made and no message is posted.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).addRequest(call, queryCallback);
        }

    }

    @Override
    public void exception(Exception exception, HttpHandler httpHandler) {
        // Errors reported on the HttpHandler path share the handling used for Retrofit failures.
        handler.sendEmptyMessage(MSG_LOAD_ERROR);
    }

    /**
     * Builds a FundInfo from the row at position and hands it to the host with fundType.
     */
    private void selectFund(int position, String fundType) {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            FundSFTransferQueryItem item = items.get(position);
            FundInfo fundInfo = new FundInfo();
            fundInfo.setCode(item.getFCODE());
            fundInfo.setName(item.getSHORTNAME());

            // Inside FundTransferAlmightBuyActivity a row whose ISTRANSFOR is false is turned down
            // with a toast and is not passed to the host.
            if (fragmentActivity instanceof FundTransferAlmightBuyActivity
                    && !item.ISTRANSFOR()) {
                CommonUtils.showToast("该基金暂不支持超级互转，请重新选择");
                return;
            }

            ((FundBaseTransferFundSelectActivity) fragmentActivity).onFundSelected(fundInfo, fundType);
        }
    }

    @Override
    public void obtainMsg(Message msg) {
        // Messages that arrive after the fragment is detached are dropped, because the views and
        // getActivity may no longer be usable.
        if (!isAdded())
            return;

        switch (msg.what) {
            case MSG_LOAD_SUCCESS:
                // After onDestroy the adapter is null, and the success message then changes
                // nothing.
                if (adapter != null) {
                    loadingBoard.dismissProgress();
                    emptyLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                    refreshing = false;
                    pullToRefreshList.onRefreshComplete();
                    if (supportLoadMore) {
                        // Only in load-more mode does the footer pull depend on whether items
                        // holds fewer rows than totalCount.
                        boolean more = hasMoreItems();
                        if (more) {
                            pullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }
                    if (firstLoad) {
                        loadingBoard.dismissProgress();
                        firstLoad = false;
                    }
                }
                break;
            case MSG_SHOW_EMPTY:
                // An empty result also ends any running pull refresh before the empty layout is
                // shown.
                loadingBoard.dismissProgress();
                refreshing = false;
                pullToRefreshList.onRefreshComplete();
                emptyLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                break;

            // Posted only from the error branch while a pull refresh is running; it clears the
            // refreshing flag so the next pull is accepted.
            case MSG_REFRESH_DONE:
                refreshing = false;
                pullToRefreshList.onRefreshComplete();
                if (supportLoadMore) {
                    boolean more = hasMoreItems();
                    if (more) {
                        pullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
                break;
            case MSG_LOAD_ERROR:
                // On the first load an error shows on the loading board. After that, an error is
                // reported with a toast, and while a pull refresh is running MSG_REFRESH_DONE
                // resets the pull state.
                if (firstLoad) {
                    loadingBoard.dismissProgressByError();
                    pageIndex = 1;
                } else {
                    if (pullToRefreshList.isRefreshing()) {
                        handler.sendEmptyMessage(MSG_REFRESH_DONE);

                    }
                    Toast.makeText(getActivity(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void handleResponse(ResponseHandler response) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 means the fund lists may have changed, so the codes are rebuilt and
        // the list reloads as a first load.
        if (resultCode == 1) {
            firstLoad = true;
            refreshFundCodes();
            loadData(true);
        }
    }

    private boolean hasMoreItems() {
        // True while fewer rows are held than totalCount; for example 20 items against a total of
        // 35 gives true.
        if (items.size() < totalCount) {
            return true;
        } else {
            return false;
        }
    }

    private void refreshFundCodes() {
        // Joins codes in the order general, bond, hybrid and index funds. Codes A and B give
        // "A,B," and the trailing comma is then cut to "A,B"; with no funds the string stays empty
        // and nothing is cut.
        Vector<FundSelfOperBean> allfunds = null;
        allfunds = new Vector<FundSelfOperBean>();
        allfunds.addAll(FundUserManager.getInstance().getGeneralFunds());
        allfunds.addAll(FundUserManager.getInstance().getBondFunds());
        allfunds.addAll(FundUserManager.getInstance().getHybridFunds());
        allfunds.addAll(FundUserManager.getInstance().getIndexFunds());
        if (allfunds != null) {
            fundCodes = "";
            for (int i = 0; i < allfunds.size(); i++) {
                DebugLog.debug("AAA", "代码：：" + allfunds.get(i).getFcode());
                fundCodes = fundCodes + allfunds.get(i).getFcode() + ",";
            }
            if (!fundCodes.trim().equals("")) {
                fundCodes = fundCodes.substring(0, fundCodes.length() - 1);
            }
        }
    }

    @Override
    public void setGoBack() {
        // Pushes a back-stack record naming the purchase main activity as the "back2" target.
        Bundle b = new Bundle();
        b.putString("back2", FundTradePurchaseMainActivity.class.getName());
        ActivityBackStack.pushRecord(b);
    }

    /**
     * 跳转到自选基金管理页面
     */
    private void openSelfFundManager() {
        // The back record is pushed before the manager screen opens, and that screen starts for
        // result with request code 3.
        setGoBack();
        Intent intent = new Intent();
        intent.setClassName(getActivity(), "com.elveza.android.fund.fundmarket.activity.self.manager.FundPorfolioManagerActivity");
        Bundle bundle = new Bundle();
        bundle.putBoolean("isItemClickable", false);
        bundle.putString("titleName", "添加自选基金");
        // The host's recent fund codes go to the manager screen as "holdingFunds".
        bundle.putStringArrayList("holdingFunds", getHoldingFunds());
        intent.putExtras(bundle);
        startActivityForResult(intent, 3);
    }

    private ArrayList<String> getHoldingFunds() {
        // Without an attached activity an empty list is returned instead of calling the host.
        if (getActivity() != null) {
            return ((FundBaseTransferFundSelectActivity) getActivity()).getRecentFundCodes();
        }
        return new ArrayList<String>();
    }

    private void openFundDetails(int position) {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            // The detail screen gets every row in the list plus the clicked position, not just the
            // clicked fund.
            ArrayList<FundInfo> funds = new ArrayList<>();
            for (FundSFTransferQueryItem item : items) {
                FundInfo fundInfo = new FundInfo();
                fundInfo.setCode(item.getFCODE());
                fundInfo.setName(item.getSHORTNAME());
                funds.add(fundInfo);
            }
            FundNavigator.FundDetailNavigator.startFundDetailList(fragmentActivity, funds, position);
        }
    }

    @Override
    public void onNewSearch(String queryString) {
        // Uses the position stored by the last purchase click, and passes queryString as the fund
        // type given to the host.
        selectFund(selectedIndex, queryString);
    }
}
