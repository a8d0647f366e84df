/*
 * Shows the list of funds a holding can be transferred into, fetched from a remote endpoint using
 * the fund codes in the user's footprint list and a return-period sort key picked from a time
 * popup. loadData builds and queues the request, mQueryCallback fills mFundItems and posts a
 * message code to mHandler, and obtainMsg then updates the list, the pull mode and the loading
 * board. A purchase tap stores the row and starts a risk-match query through mFundManager, and its
 * TraceListener callback onNewSearch passes the chosen fund to the host activity. Most listeners
 * cast the host to FundBaseTransferFundSelectActivity, so the fragment relies on that host.
 */
package com.elveza.android.fund.fundtrade.activity.transfer.almighty;

import android.graphics.Color;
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
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.query.FundSFTransferQueryBean;
import com.elveza.android.fund.bean.query.FundSFTransferQueryItem;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.activity.base.FundBaseTransferFundSelectActivity;
import com.elveza.android.fund.fundtrade.activity.query.FundTradePurchaseMainActivity;
import com.elveza.android.fund.fundtrade.adapter.HotTransferAdapter;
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
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.fundmanager.FundRiskHelper;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.fundmanager.a.FootprintManager;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.ResponseHandler;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import retrofit2.Response;

public class FundTransferNewFragment extends com.elveza.android.fund.base.FundHttpListenerFragment implements PullToRefreshBase.OnRefreshListener<ListView>, MessageCallback, FundRiskHelper.TraceListener {
    /**
     * Message codes posted to mHandler by the request callback and the pull handler, and switched
     * on in obtainMsg.
     */
    private static final int MSG_DATA_OK = 100;
    private static final int MSG_REFRESH_DONE = 102;
    private static final int MSG_LOAD_ERROR = 103;
    private static final int MSG_EMPTY = 104;
    private HandlerManager.MessageHandler mHandler;
    private LinearLayout mEmptyView;
    private LinearLayout mListContainer;
    private FundRefreshView mLoadingBoard;
    private FundRiskHelper mFundManager;
    /**
     * Set by the purchase listener before the risk query starts and read back in onNewSearch, so
     * it must still index mFundItems when that result arrives.
     */
    private int mClickedPosition;
    private PullToRefreshListView mPullListView;
    private HotTransferAdapter mAdapter;
    /**
     * Comma-joined footprint codes sent with the last request; onResume compares them with the
     * current footprints to decide whether to reload.
     */
    private String mFundCodes;
    private boolean mIsRefreshing;
    private boolean mSupportLoadMore = true;
    /**
     * Rows kept from the latest response only, not the total over all pages; hasMoreData compares
     * the accumulated list against it.
     */
    private int mTotalCount;
    private View mRootView;
    private FootprintManager mHoldingManager;
    private List<com.elveza.android.fund.bean.query.FundSFTransferQueryItem> mFundItems = new ArrayList<com.elveza.android.fund.bean.query.FundSFTransferQueryItem>();
    private final int mPageSize = 0xa;
    private int mRequestId = 0x18db;
    /**
     * True until the first MSG_DATA_OK; while true, loadData shows the loading board, onResume
     * does not reload, and load errors go to the board instead of a toast.
     */
    private boolean mFirstLoad = true;
    /**
     * Page of the next request: reset to 1 on refresh, raised by one after each MSG_DATA_OK, and
     * set to 0 after a first-load error.
     */
    private int mPageIndex = 1;

    /**
     * Seven time-range labels whose indexes 0 to 6 match the SYL branches in loadData one to one,
     * so their order must not change.
     */
    String[] mTimeLabels = new String[]{"近一周", "近一月", "近三月", "近六月", "近一年", "近二年", "近三年"};
    /**
     * Default index 2, which loadData turns into the sort key SYL_3Y.
     */
    private int mSelectedTimeIndex = 2;
    TextView mTimeTextView;
    TimeFilterPopup mTimePopup;
    private String mFromFundCode = "";

    public FundTransferNewFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only when none is kept or the kept view's loading board is still
        // visible because the first load never finished, so a fragment that comes back with data
        // reuses its view without a new request. startTitleBarProgress must run before loadData,
        // because loadData uses the views it looks up.
        if (mRootView == null || mRootView.findViewById(R.id.loading_board).getVisibility() == View.VISIBLE) {
            mRootView = inflater.inflate(R.layout.f_fragment_hot, container, false);
            mFundManager = new FundRiskHelper(getActivity());
            mFundManager.setTraceListener(this);
            startTitleBarProgress();
            loadData(true);
        }
        return mRootView;
    }

    @Override
    public void setGoBack() {
        // Records FundTradePurchaseMainActivity under the "back2" key in ActivityBackStack.
        Bundle bundle = new Bundle();
        bundle.putString("back2", FundTradePurchaseMainActivity.class.getName());
        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is obtained in onCreate, before onCreateView starts the first request, with
        // this fragment as its MessageCallback.
        mHandler = HandlerManager.getInstance().getHandler(this);
    }

    @Override
    public void onDestroy() {
        // Once the adapter is null, MSG_DATA_OK in obtainMsg skips its view updates.
        mPullListView = null;
        mAdapter = null;
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        FundLogger.debug("FundTransferNewFragment"," onResume");
        // Reloads only after the first load has finished and only when the footprint codes differ
        // from those last sent.
        if (!mFirstLoad && !getFootprintFundCodes().equals(mFundCodes)) {
            loadData(true);
        }
    }

    private void startTitleBarProgress() {

        if (isAdded()) {
            // The "mFromFund" argument is the code of the fund being transferred out;
            // mQueryCallback drops that fund from the results.
            mFromFundCode = getArguments().getString("mFromFund");
            FundLogger.debug("FundTransferNewFragment", "mFromFundcode =" + mFromFundCode);
        } else {
            FundLogger.debug("FundTransferNewFragment", "mFromFundcode  无");
        }


        mListContainer = (LinearLayout) mRootView.findViewById(R.id.ll);
        mEmptyView = (LinearLayout) mRootView.findViewById(R.id.ll2_empty);

        mLoadingBoard = (FundRefreshView) mRootView.findViewById(R.id.loading_board);

        // After a first-load error the board offers a retry; the isLoading check keeps repeated
        // taps from queuing duplicate requests.
        mLoadingBoard.setOnRefreshClick(new FundRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!mLoadingBoard.isLoading()) {
                    loadData(true);
                }
            }
        });

        mPullListView = (PullToRefreshListView) mRootView.findViewById(R.id.product_expand_list);
        mPullListView.getRefreshableView().setDivider(null);
        mPullListView.getRefreshableView().setSelector(android.R.color.transparent);
        mPullListView.setOnRefreshListener(this);

        // mSupportLoadMore starts true, so both pulls are enabled at first; obtainMsg switches to
        // pull-from-start once hasMoreData is false.
        if (mSupportLoadMore) {
            mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            mPullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }


        // The (false, true) proxy sets the labels of the footer (pull-up) indicator only.
        mPullListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉查看更多");
        mPullListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("数据加载中...");
        mPullListView.getLoadingLayoutProxy(false, true).setReleaseLabel("上拉查看更多");

        ListView actualListView = mPullListView.getRefreshableView();
        mAdapter = new HotTransferAdapter(getActivity(), mFundItems, actualListView);
        actualListView.setAdapter(mAdapter);
        actualListView.setCacheColorHint(Color.TRANSPARENT);
        // A row tap opens the detail list at that row and passes the row's fund code to the host.
        mAdapter.setOnItemClickListener(new HotTransferAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                showFundInfoList(position);
                ((FundBaseTransferFundSelectActivity)getActivity()).setSearchHint(mFundItems.get(position).getFCODE());
            }
        });
        mAdapter.setOnPurchaseListener(new HotTransferAdapter.OnPurchaseListener() {
            @Override
            public void onPurchase(int position) {
                // The position is stored first because the risk result comes back later, through
                // onNewSearch, which reads it.
                mClickedPosition = position;
                mFundManager.queryRiskMatch(mFundItems.get(position).getFCODE(), "3");
                ((FundBaseTransferFundSelectActivity)getActivity()).onTransferTypeChanged(mFundItems.get(position).getFCODE());
            }
        });

        mTimeTextView = (TextView) mRootView.findViewById(R.id.tv_time);


        mTimeTextView.setText(mTimeLabels[mSelectedTimeIndex]);
        mTimePopup = new TimeFilterPopup(getActivity(), mTimeLabels);
        // The index is updated before loadData because loadData reads mSelectedTimeIndex to choose
        // the sort key.
        mTimePopup.setSelectionListener(new TimeFilterPopup.SelectionListener() {
            @Override
            public void onSelected(int position) {
                mTimeTextView.setText(mTimeLabels[position]);
                mSelectedTimeIndex = position;
                //要回调，刷新页面
                loadData(true);
                ((FundBaseTransferFundSelectActivity)getActivity()).setCurrentTab(position);
            }
        });
        mTimePopup.setCancelListener(new TimeFilterPopup.CancelListener() {
            @Override
            public void onCancel() {
                ((FundBaseTransferFundSelectActivity)getActivity()).onSearchCleared();
            }
        });

        // Opening the popup preselects the current range so the highlighted entry matches the
        // label.
        mRootView.findViewById(R.id.headerview_time_limit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //点击事件
                mTimePopup.setSelectedIndex(mSelectedTimeIndex);
                mTimePopup.show(mRootView);
                ((FundBaseTransferFundSelectActivity)getActivity()).refreshList();
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {//处理上下拉刷新数据的事件。
        // mIsRefreshing blocks overlapping requests: a pull that starts while one is pending only
        // closes its indicator. A header pull stamps the update time and reloads page 1; a footer
        // pull fetches nothing and only posts MSG_REFRESH_DONE to close the indicator and recheck
        // the mode.
        if (!mIsRefreshing) {
            mIsRefreshing = true;
            if (mPullListView.isHeaderShown()){// 去拉下来
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                loadData(true);
            }else if(mPullListView.isFooterShown()){
                mHandler.sendEmptyMessage(MSG_REFRESH_DONE);
            }
        } else {
            mPullListView.onRefreshComplete();
        }
    }

    /**
     * Every call in this class passes true, so each request asks for page 1 and replaces the list
     * in the callback.
     */
    private void loadData(boolean isRefresh) {
        if (mFirstLoad) {
            mEmptyView.setVisibility(View.GONE);
            mListContainer.setVisibility(View.GONE);
            mLoadingBoard.startProgress();
            mPageIndex = 1;
        }
        if (isRefresh) {
            mPageIndex = 1;
        }
        // Stored here so onResume can compare it with the footprints later.
        mFundCodes = getFootprintFundCodes();
        String url = com.elveza.android.fund.util.fundmanager.UrlConfig.getFundMNewApiUrl() + "FundMNTransformation";

        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("FCODE", mFundCodes);

        // sort field for the selected time range
        String SYL  ="";
        // Maps the range index to the sort field sent as SYL; for example index 4 sends SYL_1N. An
        // index outside 0 to 6 leaves SYL as an empty string.
        if (mSelectedTimeIndex == 0) {
            SYL ="SYL_Z";
        }else if (mSelectedTimeIndex == 1) {
            SYL ="SYL_Y";
        }else if (mSelectedTimeIndex == 2) {
            SYL ="SYL_3Y";
        } else if (mSelectedTimeIndex == 3) {
            SYL ="SYL_6Y";
        } else  if (mSelectedTimeIndex == 4) {
            SYL ="SYL_1N";
        } else  if (mSelectedTimeIndex == 5) {
            SYL ="SYL_2N";
        } else  if (mSelectedTimeIndex == 6) {
            SYL ="SYL_3N";
        }

        params.put("SYL",SYL);

        // The device id, app version, product and platform are sent with the fund codes and sort
        // key as request parameters.
        params.put("deviceid", DeviceUtil.getDeviceId(getActivity()));
        params.put("version", CommonUtils.getAppVersionName(getActivity()));
        params.put("product", "EFund");
        params.put("plat", "Android");

        retrofit2.Call<FundSFTransferQueryBean> call_log = FundRetrofit.getService(FundTradeService.class).querySFTransferDetail(url, params);

        // The request is queued only when the host is a BaseActivity; otherwise no callback runs
        // and the loading board stays on.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).addRequest(call_log, mQueryCallback);
        }
    }

        FundCallBack<FundSFTransferQueryBean> mQueryCallback = new FundCallBack<FundSFTransferQueryBean>() {
        @Override
        public void onSuccess(FundSFTransferQueryBean queryBean) {
            // A null body or an empty data list is treated as no results and posts MSG_EMPTY.
            if (queryBean != null) {
                FundLogger.debug("FundTransferNewFragment","onSuccess  queryBean = " +queryBean.toString());
                if (queryBean.getDatas() != null && queryBean.getDatas().size()> 0) {
                    // This counts the rows returned, less a row skipped below. If 10 rows come
                    // back and one is the source fund, 9 are kept and counted, and hasMoreData
                    // reports false.
                    mTotalCount = queryBean.getDatas().size();
                    // Page 1 replaces the list; a later page would be appended to it.
                    if (mPageIndex == 1) {
                        mFundItems.clear();
                    }
                    for (int i = 0; i < queryBean.getDatas().size(); i++) {
                        FundSFTransferQueryItem  FundSfTransferQItem = queryBean.getDatas().get(i);

                        // The source fund is skipped only when a source code was passed in; with
                        // no code, every returned row is kept.
                        if (!DisplayFormatUtil.isEmptyValue(mFromFundCode) && FundSfTransferQItem.getFCODE().equals(mFromFundCode)) {
                            FundLogger.debug("FundTransferNewFragment","FundSfTransferQItem  i = " +i +", 转出基金代码"+mFromFundCode);
                            mTotalCount--;
                        } else {
                            mFundItems.add(FundSfTransferQItem);
                        }
                    }
                    mHandler.sendEmptyMessage(MSG_DATA_OK);
                } else {
                    mHandler.sendEmptyMessage(MSG_EMPTY);
                }
            } else {
                mHandler.sendEmptyMessage(MSG_EMPTY);
            }
        }

        @Override
        public void onError(Response call, Throwable e) {
            // Network failures from the Retrofit call become MSG_LOAD_ERROR, handled the same way
            // as exception below.
            mHandler.sendEmptyMessage(MSG_LOAD_ERROR);
            FundLogger.debug("FundTransferNewFragment","onError  e = " +e.toString());
        }
    };

    @Override
    public void handleResponse(ResponseHandler response) {

    }

    private String getFootprintFundCodes() {
        // Joins the footprint codes with commas; footprints 000001 and 110022 give
        // "000001,110022". The trailing comma is cut only when the string is not blank, so no
        // footprints give an empty string.
        mHoldingManager = FootprintManager.getInstance(getActivity());
        StringBuilder trmpfundCodes = new StringBuilder();
        Iterator<com.elveza.android.fund.bean.Fund> iterator = mHoldingManager.getFootprints().iterator();
        while (iterator.hasNext()) {
            com.elveza.android.fund.bean.Fund fund = iterator.next();
            trmpfundCodes.append(fund.getmFundCode() + ",");
        }
        String s = trmpfundCodes.toString();
        if (!s.trim().equals("")) {
            s = DisplayFormatUtil.safeSubstring(s, 0, s.length() - 1);
        }
        FundLogger.debug("FundTransferNewFragment", "trmpfundCodes : " + s);
        return s;
    }

    @Override
    public void exception(Exception exception, HttpHandler handler) {
        // Errors from the HttpHandler path post the same MSG_LOAD_ERROR code as the Retrofit error
        // callback.
        mHandler.sendEmptyMessage(MSG_LOAD_ERROR);
    }

    @Override
    public void obtainMsg(Message msg) {
        // Messages that arrive after the fragment is detached are dropped, since the views and
        // activity they touch may be gone.
        if (!isAdded()) {
            return;
        }

        switch (msg.what) {
            case MSG_DATA_OK:

                if (null != mAdapter) {
                    mEmptyView.setVisibility(View.GONE);
                    mListContainer.setVisibility(View.VISIBLE);
                    mAdapter.setItems(mFundItems);

                    mAdapter.notifyDataSetChanged();
                    mIsRefreshing = false;
                    mPullListView.onRefreshComplete();
                    // The page index advances after each successful load; the next header pull
                    // resets it to 1.
                    mPageIndex++;
                    if (mSupportLoadMore) {
                        // With 9 rows kept and a count of 9, hasMoreData is false, so the footer
                        // pull is turned off.
                        if (hasMoreData()) {
                            mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            mPullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }
                    if (mFirstLoad) {
                        mLoadingBoard.dismissProgress();
                        mFirstLoad = false;
                    }
                }
                break;
            case MSG_REFRESH_DONE:
                mIsRefreshing = false;
                mPullListView.onRefreshComplete();
                if (mSupportLoadMore) {
                    if (hasMoreData()) {
                        mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        mPullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
                break;
            case MSG_LOAD_ERROR:
                // A first-load failure shows the error state on the board, whose retry calls
                // loadData; mPageIndex is 0 here, but loadData resets it to 1 while mFirstLoad is
                // still true.
                if (mFirstLoad) {
                    mLoadingBoard.dismissProgressByError();
                    mPageIndex = 0;
                } else {
                    // Later failures are reported with a toast. While a pull is showing,
                    // MSG_REFRESH_DONE then clears mIsRefreshing so the next pull can start a request.
                    if (mPullListView.isRefreshing()) {
                        mHandler.sendEmptyMessage(MSG_REFRESH_DONE);
                    }
                    Toast.makeText(getActivity(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                }
                break;
            case MSG_EMPTY:
                // An empty result also clears the refresh flag and hides the board, so a first
                // load that returns nothing ends on the empty view.
                mIsRefreshing = false;
                mPullListView.onRefreshComplete();
                mLoadingBoard.dismissProgress();
                mEmptyView.setVisibility(View.VISIBLE);
                mListContainer.setVisibility(View.GONE);
                break;
        }
    }

    private boolean hasMoreData() {
        // Compares the whole accumulated list with the latest response's kept count; after a
        // page-1 reload the two are equal, so this returns false.
        return mFundItems.size() < mTotalCount;
    }

    private void startTransfer(int position, String riskType) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            FundSFTransferQueryItem item = mFundItems.get(position);
            FundInfo fund = new FundInfo();
            fund.setCode(item.getFCODE());
            fund.setName(item.getSHORTNAME());
            // Only when the host is FundTransferAlmightBuyActivity are funds with ISTRANSFOR false
            // refused with a toast; other hosts accept every fund.
            if (activity instanceof FundTransferAlmightBuyActivity && !item.ISTRANSFOR()) {
                CommonUtils.showToast("该基金暂不支持超级互转，请重新选择");
                return;
            }

            ((FundBaseTransferFundSelectActivity) activity).onFundSelected(fund, riskType);
        }
    }

    @Override
    public void onNewSearch(String riskType) {
        // Called back by mFundManager after the risk-match query started in the purchase listener,
        // with the risk type it reports.
        startTransfer(mClickedPosition, riskType);

    }

    private void showFundInfoList(int clickedPosition) {
        if (getActivity() != null) {
            // Every row becomes a FundInfo so the detail screen can page through the whole list,
            // opening at the tapped position.
            ArrayList<FundInfo> fundInfos
                    = new ArrayList<FundInfo>();

            for (FundSFTransferQueryItem item : mFundItems) {
                FundInfo f = new FundInfo();
                f.setCode(item.getFCODE());
                f.setName(item.getSHORTNAME());
                fundInfos.add(f);
            }
            FundNavigator.FundDetailNavigator.startFundDetailList(getActivity(), fundInfos, clickedPosition);
        }
    }

}
