/*
 * Shows one group's list of portfolio sub-accounts, first from a local cache and then from a
 * GetCompositeInfo POST, with pull-to-refresh and long-press delete or pin-to-top. Work moves
 * through messages sent to subscriber and dispatched by what in obtainMsg: msgLoad calls
 * refreshData, which calls requestData; dataCallback parses the reply and posts msgBindData or
 * msgUpdateData to fill the list. The shared isLoading flag blocks overlapping refreshes and is
 * cleared by MSG_STOP_REFRESH or when the fragment is hidden. setPortfolioParams and
 * setParentFragment should run before the view is created, since initViews reads sourceTab and
 * groupType and click handlers call parentFragment.
 */
package com.elveza.android.fund.fundmarket.activity.self.typezhb;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.adapter.PortfolioAdapter2;
import com.elveza.android.fund.fundmarket.activity.self.FundZhbPorfolioFragment;
import com.elveza.android.fund.fundmarket.bean.porfolio.FundZHBPorfolioBean;
import com.elveza.android.fund.fundmarket.ui.FundOptionMenu;
import com.elveza.android.fund.fundmarket.util.ZhbUtil;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.FundRxCallBack;
import com.elveza.android.fund.retrofit.FundRxObserver;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.retrofit.bean.FundSelfZhbOperBean;
import com.elveza.android.fund.retrofit.interceptor.BurstInterceptor;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.ui.swipe.FundSwipeRefreshLayout;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.selfmanager.FundSyncManager;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Response;

public class FundZhbPorfolioSubFragment extends FundBaseFragment {

    /**
     * Sent as GroupType in the request and used as the cache key in ZhbUtil; while it is null,
     * requestData returns false and nothing loads.
     */
    public String groupType;
    /**
     * Only the exact value "我的" gives the create-sub-account empty state; any other value, null
     * included, gives the browse button.
     */
    public String sourceTab;// 所在tab名称，如"我的"
    /**
     * Replaced as a whole by loadCachedData and by each successful reply; the adapter gets this
     * same reference on bind, and item callbacks index into it by adapter position.
     */
    public List<FundZHBPorfolioBean> portfolioList = new ArrayList<>();
    /**
     * Set by onNewSearch from the reply's expansion field and copied into coldateText after bind
     * or update only when non-empty, so a blank value keeps the earlier text.
     */
    protected String expansionText;
    // 埋点事件名中用于区分不同页面
    public String comboSource = "";

    /**
     * Kept across onCreateView calls so views and listeners are built only once.
     */
    private View rootView;

    private View emptyHintView;
    private TextView hintText;
    private TextView actionButton;

    private View topBarView;
    private TextView coldateText;

    private FundRefreshView loadingBoard;
    private FundSwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private PortfolioAdapter2 portfolioAdapter;

    /**
     * Used for navigation, tab reloads and the special button; click handlers call it without a
     * null check, so it must be set first.
     */
    private FundZhbPorfolioFragment parentFragment;

    /**
     * The latest request; it is silenced and disposed when the fragment becomes invisible.
     */
    private FundRxObserver portfolioRequest;

    /**
     * Message codes read in obtainMsg; the two static ones can also arrive from dataCallback and
     * showLoadError.
     */
    private static final int MSG_ERROR = 1500;
    private static final int MSG_STOP_REFRESH = 1501;
    private final int msgLoad = 1506;
    private final int msgStartRefresh = 1502;
    private final int msgBindData = 1504;

    private final int msgUpdateData = 1505;

    /**
     * Sub-account numbers from the last requestData call; being non-empty decides whether load
     * errors are shown and whether the parent's special button is visible.
     */
    private String accountNoList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate and wire views only the first time; later calls return the cached tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.f_fragment_porfoliozsb_sub_list, container, false);
            initViews();
        }
        // A View can have one parent only, so the cached root is detached from its old container
        // before it is returned to be added again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    public void setPortfolioParams(String groupType, String sourceTab, String comboSource) {
        this.groupType = groupType;
        this.sourceTab = sourceTab;
        this.comboSource = comboSource;
    }

    public void setParentFragment(FundZhbPorfolioFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    /**
     * Falls back to the application context when the fragment is detached, so resource and
     * preference reads in late callbacks still get a Context.
     */
    public Context getSafeContext() {
        return getContext() != null ? getContext() : AppContextHolder.getAppContext();
    }

    private void initViews() {

        View nameView = rootView.findViewById(R.id.name);
        // Posting waits until the view is laid out, then the name column is sized to ten identical
        // wide characters at the middle text size plus 10dp; e.g. a 40px glyph and 10dp at 3x
        // density give 10×40+30 = 430px.
        nameView.post(new Runnable() {

            @Override
            public void run() {
                updateViewVisibility();
                Paint paint = new Paint();
                paint.setTextSize(getSafeContext().getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
                int width =(int) (paint.measureText("国国国国国国国国国国")+DeviceUtil.dpToPx(getSafeContext(),10.0F));
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) nameView.getLayoutParams();
                lp.width=width;
                nameView.setLayoutParams(lp);
            }
        });

        coldateText = (TextView) (rootView.findViewById(R.id.coldate1));

        emptyHintView = rootView.findViewById(R.id.rlSelfFundHint);

        hintText = (TextView) rootView.findViewById(R.id.textview_hint);
        // Picks hint text, button label and click target by tab; both branches bind the same
        // button id.
        if (sourceTab != null && sourceTab.equals("我的")) {
            hintText.setText("还没有实盘子账户");
            actionButton = (TextView) rootView.findViewById(R.id.f_zhbmarket);
            actionButton.setText("+ 新建子账户");
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventLogger.logClick(getContext(), "favor.combo.roll.create");
                    parentFragment.openCreatePortfolio();
                }
            });
        } else {
            hintText.setText("还没有关注实盘账户");
            actionButton = (TextView) rootView.findViewById(R.id.f_zhbmarket);
            actionButton.setText("去实盘秀看看");
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventLogger.logClick(getActivity(), "favor.combo.roll.zhcs");
                    parentFragment.openSelectFund();
                }
            });
        }

        topBarView = rootView.findViewById(R.id.topBar);


        loadingBoard = (FundRefreshView) rootView.findViewById(R.id.loading_board);
        loadingBoard = (FundRefreshView) rootView.findViewById(R.id.loading_board);
        // Tapping the loading board retries: the spinner starts and a new request is made.
        loadingBoard.setOnWholeClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                loadingBoard.startProgress();
                requestData();
            }
        });


        recyclerView = (RecyclerView) rootView.findViewById(R.id.rlist);
        // Lets RecyclerView skip a full relayout when adapter content changes.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


        refreshLayout = (FundSwipeRefreshLayout) rootView.findViewById(R.id.refresh_container);
        //设置进度条颜色
        refreshLayout.setColorSchemeResources(FundConst.ListRequestCodes);
        //设置监听
        refreshLayout.setOnRefreshListener(new FundSwipeRefreshLayout.RefreshListener() {

            @Override
            public void onRefresh() {

                // During a swipe the layout is already refreshing, so refreshData takes its first
                // branch and only stops the spinner if no request could start.
                refreshData(true);
            }
        });

        // Cached rows are shown at once through a bind message, before any network reply.
        loadCachedData();
        Message msg = Message.obtain();
        msg.what = msgBindData;
        msg.arg1 = 0;
        subscriber.sendMessage(msg);
    }

    /**
     * A null or empty list shows the empty hint and hides the top bar and list; any rows do the
     * reverse.
     */
    private void updateViewVisibility() {
        if (portfolioList == null || portfolioList.size() == 0) {
            emptyHintView.setVisibility(View.VISIBLE);
            topBarView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            emptyHintView.setVisibility(View.GONE);
            topBarView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Asks for an immediate load with bgLoading true, so the refresh spinner is shown if a request
     * starts.
     */
    public void notifyRefresh() {
        if (subscriber != null) {
            Message msg = Message.obtain();
            msg.what = msgLoad;
            msg.obj = true;
            subscriber.sendMessage(msg);
        }
    }

    /**
     * Re-reads the holding-button preference each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshHoldingButton();
    }

    /**
     * On show, a leftover spinner is cleared and a load with bgLoading false is queued 500ms
     * later; on hide, the queued load is removed and the current request is silenced and disposed.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The handler is created lazily here, the first time the fragment becomes visible.
            if (subscriber == null) {
                subscriber = HandlerManager.getInstance().obtainHandler(this);
            }
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            Message msg = Message.obtain();
            msg.what = msgLoad;
            msg.obj = false;
            subscriber.sendMessageDelayed(msg, 500L);
        } else {
            try {
                if (subscriber != null) {
                    subscriber.removeMessages(msgLoad);
                }

                if (portfolioRequest != null) {
                    portfolioRequest.setSilent(true);
                    portfolioRequest.disposeRequest();
                }

                // Clearing the flag keeps refreshData's guard from blocking the next load after a
                // disposed request.
                isLoading = false;
            } catch (Exception e) {

            }
        }
    }

    /**
     * onSuccess does nothing; replies are handled in onAsynResponse, and errors in onError.
     */
    private FundRxCallBack<String> dataCallback = new FundRxCallBack<String>() {

        @Override
        public void onSuccess(String result) {

        }

        @Override
        public void onError(Response call, Throwable t) {
            // Errors are shown only while the stored root_tab_id preference is 2; otherwise, or
            // when the key is absent (default 0), the refresh just stops.
            if (getSharedPrefs().getInt("root_tab_id", 0) != 2) {
                subscriber.sendEmptyMessage(MSG_STOP_REFRESH);
                return;
            }

            subscriber.sendEmptyMessage(MSG_ERROR);
            subscriber.sendEmptyMessage(MSG_STOP_REFRESH);
        }

        @Override
        public void onAsynResponse(String t) {


            FundLogger.debug("MMM", groupType + " result:" + t);
            String result = t;

            // The reply is handled in a Runnable posted to subscriber, so list and view changes
            // run on the handler's thread.
            subscriber.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        // This parse only checks success; onNewSearch parses the same text again
                        // to take the list and expansion text.
                        BaseTradeBean<List<FundZHBPorfolioBean>> baseBean = JsonUtil
                                .fromJsonWithToken(result,
                                        new TypeToken<BaseTradeBean<List<FundZHBPorfolioBean>>>() {
                                        });
                        if (baseBean.isSuccess()) {
                            // An empty current list means no filled adapter yet, so msgBindData
                            // builds one; otherwise msgUpdateData swaps the beans into the
                            // existing adapter. Once cached rows are shown, later replies take the
                            // update path.
                            if (portfolioList == null || portfolioList.size() == 0) {
                                portfolioList = onNewSearch(result);
                                Message msg = Message.obtain();
                                msg.what = msgBindData;
                                msg.arg1 = 1;
                                subscriber.sendMessage(msg);
                            } else {
                                portfolioList = onNewSearch(result);
                                Message msg = Message.obtain();
                                msg.what = msgUpdateData;
                                msg.arg1 = 1;
                                subscriber.sendMessage(msg);
                            }
                            // The reply is cached per groupType so the next loadCachedData can
                            // show it before the network answers.
                            saveData(portfolioList);
                            subscriber.sendEmptyMessage(MSG_STOP_REFRESH);
                        } else {
                            // Server-reported failure: its first error text is passed on and
                            // replaced with the default message when empty.
                            showLoadError(baseBean.getFirstError());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parse errors use the default network message.
                        showLoadError(null);
                    }

                }
            });

        }

    };


    /**
     * Returns false without a current key, with a null groupType or with a blank sub-account list;
     * true means a request was queued.
     */
    private boolean requestData() {
        if (!AccountManager.getInstance().hasCurrentKey(getSafeContext())) {
            return false;
        }

        if (groupType == null) {
            return false;
        }

        // Kept in the field because showLoadError and updateParentVisibility read it later.
        accountNoList = ZhbUtil.getSubCustomerNos();
        if (accountNoList == null || accountNoList.trim().length() == 0) {
            return false;
        }

        String userId = AccountManager.getInstance().getUser().getCustomerNo(getSafeContext());
        final Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("AccountNoList", accountNoList);
        params.put("GroupType", groupType);
        params.put("CustomerNo", userId);
        // Flag read by BurstInterceptor; the set is then filled with the shared trade parameters.
        params.put(BurstInterceptor.ignoreBurstKey, "true");

        Hashtable<String, String> newparam = TradeParamUtil.fillTradeParams(getSafeContext(), params, false);

        // Target is the sub-account base URL plus "GetCompositeInfo".
        Observable observable = FundRetrofit.getDefaultService().postFormRx(UrlConfig.getSubAccountUrl() + "GetCompositeInfo", newparam);

        portfolioRequest = new FundRxObserver<>(observable, dataCallback);
        enqueueRxRequest(portfolioRequest);

        // The loading board spinner starts only if the board is on screen.
        if (loadingBoard.getVisibility() == View.VISIBLE) {
            FundLogger.debug("loading", "inside:加载数据");
            loadingBoard.startProgress();
        }
        return true;

    }

    /**
     * Always stops refreshing; an error message is sent only when sub-account numbers were known,
     * with an empty errorMsg replaced by the default text.
     */
    private void showLoadError(String errorMsg) {
        subscriber.sendEmptyMessage(MSG_STOP_REFRESH);
        if (accountNoList != null && accountNoList.length() > 0) {
            Message msg = Message.obtain();
            msg.what = MSG_ERROR;
            msg.obj = TextUtils.isEmpty(errorMsg) ? "网络不给力，请稍后重试" : errorMsg;
            subscriber.sendMessage(msg);
        }

    }

    private void saveData(List<FundZHBPorfolioBean> portList) {
        ZhbUtil.saveZhbPortfolios(getSafeContext(), groupType, portList);
    }

    /**
     * Returns true only when the cache holds at least one row; portfolioList takes the cached
     * value either way.
     */
    private boolean loadCachedData() {
        portfolioList = ZhbUtil.getZhbPortfolios(getSafeContext(), groupType);
        if (portfolioList != null && portfolioList.size() != 0) {

            return true;
        }
        return false;
    }

    // ============================================最新数据请求==========================================================
    private boolean isLoading = false;

    /**
     * The isLoading guard drops calls while one is running. Off a swipe, bgLoading true with a
     * started request shows the spinner and leaves isLoading set until the reply path sends
     * MSG_STOP_REFRESH. With bgLoading false, or no request, MSG_STOP_REFRESH is sent at once, so
     * the guard lasts only until that message is handled.
     */
    @SuppressWarnings("deprecation")
    public void refreshData(boolean bgLoading) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            if (!requestData()) {
                subscriber.sendEmptyMessage(MSG_STOP_REFRESH);
            }
        } else {
            boolean result = requestData();
            if (bgLoading && result) {
                subscriber.sendEmptyMessage(msgStartRefresh);
            } else {
                subscriber.sendEmptyMessage(MSG_STOP_REFRESH);
            }
        }
    }

    /**
     * Runs the handler messages; each case works on views built in initViews.
     */
    @SuppressWarnings({"deprecation", "static-access"})
    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {
            case MSG_ERROR:

                // Same tab check as dataCallback.onError.
                if (getSharedPrefs().getInt("root_tab_id", 0) != 2) {
                    return;
                }

                // Messages with text come from showLoadError and show on the loading board;
                // messages without text come from onError and show a toast if the fragment is
                // attached.
                if (msg.obj != null) {
                    loadingBoard.dismissProgressByError(msg.obj.toString());
                } else {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "网络不给力，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            // The only place besides setUserVisibleHint that clears isLoading, so each started
            // load must end here.
            case MSG_STOP_REFRESH:
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                isLoading = false;
                break;
            case msgStartRefresh:
                // Posting lets the spinner turn on after any pending layout; the check avoids
                // setting it twice.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(true);
                        }
                    }
                });
                break;
            // Full rebind: the pool is cleared and a new layout manager and adapter are set so no
            // holders from an earlier adapter are reused.
            case msgBindData:
                loadingBoard.dismissProgress();
                updateViewVisibility();
                updateParentVisibility();

                recyclerView.getRecycledViewPool().clear();
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                portfolioAdapter = new PortfolioAdapter2(recyclerView, getSafeContext(), portfolioList, groupType);
                recyclerView.setAdapter(portfolioAdapter);

                portfolioAdapter.setItemClickListener(new PortfolioAdapter2.ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {

                        // Opens the detail page for the tapped row's sub-account number and logs
                        // it with comboSource in the event name.
                        String customerNo = portfolioList.get(position).getSubAccountNo();
                        FundNavigator.AdPageNavigator.openAdDetailById(getActivity(), customerNo);
                        EventLogger.logContextEvent(getActivity(), "favor.combo." + comboSource + ".detail", "19", customerNo);

                    }

                    @Override
                    public void onItemLongClick(View v, final int position) {
                        // Long-press menu with delete and pin-to-top, both sent through
                        // FundSyncManager by sub-account number.
                        FundOptionMenu optionMenu = new FundOptionMenu(getActivity(), false);

                        optionMenu.setActionListener(new FundOptionMenu.ActionListener() {

                            @Override
                            public void onDelete() {

                                EventLogger.logClick(getActivity(), "favor.combo.del");

                                String customerNo = portfolioList.get(position).getSubAccountNo();
                                FundSyncManager.getInstance(getActivity())
                                        .deleteZhbFunds(new FundSyncManager.SyncCallback<List<FundSelfZhbOperBean>>() {

                                            @Override
                                            public void onSuccess3(List<FundSelfZhbOperBean> result) {
                                                // After the server confirms, the row is removed at
                                                // the captured position and the parent tabs are
                                                // reloaded; the hint returns if portfolioList is now
                                                // empty.
                                                portfolioAdapter.removeItem(position);
                                                ToastUtil.show(getActivity(), "    已删除    ");
                                                parentFragment.reloadTabsIfChanged();
                                                if (portfolioList.size() == 0) {
                                                    updateViewVisibility();
                                                }
                                            }

                                            @Override
                                            public void onFailure(List<FundSelfZhbOperBean> result, String errorCode, String errorMessage) {
                                                // A null error message becomes the default failure
                                                // text; the list is left unchanged.
                                                ToastUtil.show(getActivity(), errorMessage == null ? "操作失败，请重试" : errorMessage);
                                            }
                                        }, customerNo);


                            }

                            @Override
                            public void onTop() {

                                EventLogger.logClick(getActivity(), "favor.combo.top");

                                String customerNo = portfolioList.get(position).getSubAccountNo();
                                // ZhbUtil builds the customer-number list with this account for
                                // the update call; on success the row moves to the top locally.
                                String customerNoList = ZhbUtil.joinCustomerNosWith(customerNo);
                                FundSyncManager.getInstance(getActivity()).updateZhbFunds(new FundSyncManager.SyncCallback<List<FundSelfZhbOperBean>>() {
                                    @Override
                                    public void onSuccess3(List<FundSelfZhbOperBean> result) {
                                        parentFragment.reloadTabsIfChanged();

                                        portfolioAdapter.moveToTop(position);
                                        ToastUtil.show(getActivity(), "    已置顶    ");
                                    }

                                    @Override
                                    public void onFailure(List<FundSelfZhbOperBean> result, String errorCode, String errorMessage) {
                                        ToastUtil.show(getActivity(), errorMessage == null ? "操作失败，请重试" : errorMessage);
                                    }
                                }, customerNoList);


                            }
                        });
                        optionMenu.show(v, portfolioList.get(position).getSubAccountNo(), position);

                    }

                    // Opens the parent's manager screen.
                    @Override
                    public void onExtraAction() {

                        EventLogger.logClick(getContext(), "");
                        parentFragment.openManagerActivity();


                    }

                });

                if (!TextUtils.isEmpty(expansionText)) {
                    coldateText.setText(expansionText);
                }
                break;
            // Keeps the adapter and scroll state and only swaps the data; if no adapter exists
            // yet, only visibility and the column text are updated.
            case msgUpdateData:
                loadingBoard.dismissProgress();
                updateViewVisibility();
                updateParentVisibility();
                if (portfolioAdapter != null && recyclerView != null) {
                    portfolioAdapter.setBeans(portfolioList);
                    recyclerView.getAdapter().notifyDataSetChanged();
                }

                if (!TextUtils.isEmpty(expansionText)) {
                    coldateText.setText(expansionText);
                }
                break;
            case msgLoad:
                // Both senders put a Boolean in obj, used as the bgLoading flag.
                refreshData((boolean) msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * Returns an empty list when parsing gives null, the reply failed, or data is null or empty;
     * otherwise the server's list. expansionText is set whenever the parse is non-null, even on
     * failure. Parse exceptions go to the caller.
     */
    public List<FundZHBPorfolioBean> onNewSearch(String result) throws Exception {

        List<FundZHBPorfolioBean> list = new ArrayList<FundZHBPorfolioBean>();

        BaseTradeBean<List<FundZHBPorfolioBean>> baseBean = JsonUtil
                .fromJsonWithToken(result,
                        new TypeToken<BaseTradeBean<List<FundZHBPorfolioBean>>>() {
                        });
        if (baseBean == null) {
            return list;
        }
        List<FundZHBPorfolioBean> itemList;
        if (baseBean.isSuccess() && baseBean.getData() != null
                && baseBean.getData().size() > 0) {
            itemList = baseBean.getData();
        } else {
            itemList = list;
        }

        expansionText = baseBean.getExpansion();
        return itemList;
    }

    public List<FundZHBPorfolioBean> getPortfolioList() {
        return portfolioList;
    }


    public void refreshHoldingButton() {
        // The preference defaults to true; the adapter is updated only once it exists.
        boolean showHolding = SharedPrefsHelper.getPreferences(getSafeContext()).getBoolean("porfolio_holding_button", true);
        if (portfolioAdapter != null) {
            portfolioAdapter.setShowHolding(showHolding);
            portfolioAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The parent's special button is visible only with a current key and non-empty sub-account
     * numbers from the last request; otherwise it is hidden.
     */
    private void updateParentVisibility() {
        if (parentFragment != null) {
            boolean hasCurrKey = AccountManager.getInstance().hasCurrentKey(getSafeContext());
            if (hasCurrKey && accountNoList != null && accountNoList.length() > 0) {
                parentFragment.setSpecialButtonVisibility(View.VISIBLE);
            } else {
                parentFragment.setSpecialButtonVisibility(View.GONE);
            }
        }
    }

}
