/*
 * Shows the self-selected funds of one fund type as a sortable list with net-value data, loaded
 * from the FundFInfo.ashx form endpoint. Requests go through the handler: postRequest or
 * sendRequest queue MSG_REQUEST_DATA, obtainMsg calls refreshData, and loadFundData builds the
 * form from selfOperBeans and the sort state. responseCallback parses the reply with onNewSearch
 * and queues MSG_SHOW_LIST on the first load or MSG_UPDATE_LIST afterwards. The requesting flag
 * allows one request at a time and is cleared by MSG_STOP_REFRESH or when the page is hidden. The
 * subscriber handler must exist before these calls, and setUserVisibleHint fetches it when the
 * page becomes visible.
 */
package com.elveza.android.fund.fundmarket.activity.self.type;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.activity.self.FundPorfolioFragment;
import com.elveza.android.fund.fundmarket.adapter.PorfolioGeneralAdapter;
import com.elveza.android.fund.fundmarket.bean.porfolio.FundPorfolioBean;
import com.elveza.android.fund.fundmarket.ui.FundOptionMenu;
import com.elveza.android.fund.fundmarket.ui.FundPorfolioIndexTitleView;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.FundSelfOperBean;
import com.elveza.android.fund.retrofit.interceptor.BurstInterceptor;
import com.elveza.android.fund.ui.RotateImageView;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.ui.bottommenu.BottomUpdateTime;
import com.elveza.android.fund.ui.bottommenu.FundMarketCenter;
import com.elveza.android.fund.ui.swipe.FundSwipeRefreshLayout;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.api.HtmlUtil;
import com.elveza.android.fund.util.FundCacheStore;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 基金组合页---基金总览
 */

public class FundPorfolioGeneralFragment extends FundPorfolioBaseFragment {

    private View rootView;
    private RecyclerView recyclerView;
    private PorfolioGeneralAdapter adapter;
    private LinearLayout col1Layout;
    private LinearLayout col2Layout;
    private ImageView col1Icon;
    private ImageView col2Icon;
    private TextView col1Text;
    private TextView col2Text;
    /**
     * Sort state of each column header: 0 unsorted, 2 descending, 1 ascending. A click cycles 0 to
     * 2 to 1 and back to 0. Clicking one column resets the other to 0, so at most one of the two
     * is non-zero when loadFundData reads them.
     */
    private int sortState1 = 0;
    private int sortState2 = 0;
    private FundSwipeRefreshLayout refreshLayout;
    private RotateImageView refreshButton;
    private BottomUpdateTime updateTimeView;
    /**
     * True from refreshData until MSG_STOP_REFRESH arrives or the page is hidden; while it is set,
     * further refreshData calls return at once.
     */
    private boolean requesting = false;
    /**
     * Set when the update-time banner is shown and cleared by the MSG_RESET_FLAG that follows each
     * list update after 2000 ms, so several updates inside that window show the banner once.
     */
    private boolean updateShown = false;
    public static final String TAG = "FundPorfolioGeneralFragment";
    /**
     * Message ids handled in obtainMsg. MSG_NETWORK_ERROR may carry a text in obj, which is shown
     * through loadingHelper instead of the default toast.
     */
    private static final int MSG_NETWORK_ERROR = 1500;

    private static final int MSG_STOP_REFRESH = 1501;
    private static final int MSG_START_REFRESH = 1502;
    private static final int MSG_SHOW_LIST = 1504;
    private static final int MSG_UPDATE_LIST = 1505;
    private static final int MSG_REQUEST_DATA = 1506;
    private static final int MSG_RESET_FLAG = 1509;

    /**
     * The running FundFInfo request, kept so that setUserVisibleHint can cancel it when the page
     * is hidden.
     */
    private FundCall request;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in rootView, so initViews and its listeners are set up only
        // on the first call; later calls reuse the same view tree and field state.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.f_fragment_porfolio_general,
                    container, false);
            initViews();
        }
        // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {
        // Sizes the name column from the measured width of a sample string at the row text size.
        // post runs this after the view is attached, and the cast requires the parent to be a
        // LinearLayout.
        final View nameView = rootView.findViewById(R.id.name);
        nameView.post(new Runnable() {
            @Override
            public void run() {
                Paint p = new Paint();
                p.setTextSize(getSafeContext().getResources()
                        .getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
                String str = "国国国国国国国国国国" + DeviceUtil.dpToPx(getSafeContext(), 10.0F);
                int w = (int) p.measureText(str);

                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) nameView
                        .getLayoutParams();
                lp.width = w;
                nameView.setLayoutParams(lp);
            }
        });

        marketLayout = (RelativeLayout) rootView.findViewById(R.id.f_bottom_hangqing_layout);
        marketCenter = (FundMarketCenter) rootView.findViewById(R.id.f_hangqing_view);

        // The bottom market bar and the index title share titleClickListener; closing the market
        // center collapses it again.
        marketLayout.setOnClickListener(titleClickListener);
        marketCenter.setCloseClickedListener(new FundMarketCenter.CloseListener() {
            @Override
            public void onClose() {
                collapseMarket();
            }
        });

        indexTitleView = (FundPorfolioIndexTitleView) rootView.findViewById(R.id.f_porfolio_indextitle);
        indexTitleView.getIndexView().setOnClickListener(titleClickListener);
        indexTitleView.setFragment(this);

        col1Layout = (LinearLayout) rootView.findViewById(R.id.col1);
        col2Layout = (LinearLayout) rootView.findViewById(R.id.col2);
        col1Icon = (ImageView) rootView.findViewById(R.id.colpic1);
        col2Icon = (ImageView) rootView.findViewById(R.id.colpic2);
        col1Text = (TextView) rootView.findViewById(R.id.coltxt1);
        col2Text = (TextView) rootView.findViewById(R.id.coltxt2);

        // First column header, which loadFundData sorts by NAV. It resets the second column to
        // unsorted and grey, then advances this column's state with the matching icon and color.
        // It logs through trackTabChange except when returning to unsorted, and queues a request
        // so the list comes back in the new order.
        col1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                col2Icon.setBackgroundResource(R.drawable.f_qt_059_3);
                col2Text.setTextColor(getResources().getColor(R.color.f_c7));
                sortState2 = 0;
                if (sortState1 == 0) {
                    sortState1 = 2;
                    col1Text.setTextColor(getResources().getColor(R.color.f_c1));
                    col1Icon.setBackgroundResource(R.drawable.f_qt_059_1);
                    if (getActivity() != null)
                        FundPorfolioFragment.trackTabChange(getActivity(), code,
                                0, true);
                } else if (sortState1 == 2) {
                    sortState1 = 1;
                    col1Text.setTextColor(getResources().getColor(R.color.f_c1));
                    col1Icon.setBackgroundResource(R.drawable.f_qt_059_2);
                    if (getActivity() != null)
                        FundPorfolioFragment.trackTabChange(getActivity(), code,
                                0, false);
                } else if (sortState1 == 1) {
                    sortState1 = 0;
                    col1Text.setTextColor(getResources().getColor(R.color.f_c7));
                    col1Icon.setBackgroundResource(R.drawable.f_qt_059_3);
                }
                postRequest(true);
            }
        });
        // Same three-step cycle for the second column, which loadFundData sorts by ACCNAV; the
        // first column is reset before the state changes.
        col2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                col1Icon.setBackgroundResource(R.drawable.f_qt_059_3);
                col1Text.setTextColor(getResources().getColor(R.color.f_c7));
                sortState1 = 0;

                if (sortState2 == 0) {
                    sortState2 = 2;
                    col2Text.setTextColor(getResources().getColor(R.color.f_c1));
                    col2Icon.setBackgroundResource(R.drawable.f_qt_059_1);
                    if (getActivity() != null)
                        FundPorfolioFragment.trackTabChange(getActivity(), code,
                                1, true);
                } else if (sortState2 == 2) {
                    sortState2 = 1;
                    col2Text.setTextColor(getResources().getColor(R.color.f_c1));
                    col2Icon.setBackgroundResource(R.drawable.f_qt_059_2);
                    if (getActivity() != null)
                        FundPorfolioFragment.trackTabChange(getActivity(), code,
                                1, false);
                } else if (sortState2 == 1) {
                    sortState2 = 0;
                    col2Text.setTextColor(getResources().getColor(R.color.f_c7));
                    col2Icon.setBackgroundResource(R.drawable.f_qt_059_3);
                }
                postRequest(true);
            }
        });

        updateTimeView = (BottomUpdateTime) rootView.findViewById(R.id.refresh_complete_layout);

        refreshButton = (RotateImageView) rootView.findViewById(R.id.refresh_button);
        // The refresh button is shown unless the preference porfolio_update_button is false;
        // onResume reads it again so a change takes effect on return.
        if (SharedPrefsHelper.getPreferences(getSafeContext()).getBoolean("porfolio_update_button", true)) {
            refreshButton.setVisibility(View.VISIBLE);
        } else {
            refreshButton.setVisibility(View.GONE);
        }
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                EventLogger.logClick(getActivity(), "favor.nav.refresh");
                // The button reuses onPlaceholder, which starts its spinner and queues a refresh
                // with the loading indicator.
                onPlaceholder();
            }
        });

        //// 刷新列表

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rlist);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // A swipe marks the refresh as user-started by setting enabled, so the next list update
        // may show the update-time banner, then requests with the loading indicator.
        refreshLayout = (FundSwipeRefreshLayout) rootView.findViewById(R.id.refresh_container);
        refreshLayout.setColorSchemeResources(FundConst.ListRequestCodes);
        refreshLayout.setOnRefreshListener(new FundSwipeRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                enabled = true;
                refreshData(true);
            }
        });

        // When self funds are known but no fund data has been parsed yet, loadHoldings is called
        // and MSG_SHOW_LIST binds the list at once, before any request completes.
        if ((portfolioBeans == null || portfolioBeans.size() == 0) && selfOperBeans != null && selfOperBeans.size() > 0) {
            loadHoldings();
            subscriber.sendEmptyMessage(MSG_SHOW_LIST);
        }

    }

    /**
     * Queues an immediate MSG_REQUEST_DATA; refresh decides whether refreshData also shows the
     * swipe spinner.
     */
    private void postRequest(boolean refresh) {
        sendRequest(refresh, 0);
    }

    /**
     * The request goes through the handler so refreshData runs where obtainMsg runs. refresh is
     * boxed into msg.obj and cast back in MSG_REQUEST_DATA, and a delay of 0 or less sends it at
     * once.
     */
    private void sendRequest(boolean refresh, int delayMillis) {
        final Message msg = subscriber.obtainMessage();
        msg.what = MSG_REQUEST_DATA;
        msg.obj = refresh;
        if (delayMillis > 0) {
            subscriber.sendMessageDelayed(msg, delayMillis);
        } else {
            subscriber.sendMessage(msg);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // refreshButton is null until initViews has run, so the preference is only applied once
        // the views exist.
        if (refreshButton != null) {
            if (SharedPrefsHelper.getPreferences(getSafeContext()).getBoolean("porfolio_update_button", true)) {
                refreshButton.setVisibility(View.VISIBLE);
            } else {
                refreshButton.setVisibility(View.GONE);
            }
        }

        // Reapplies the porfolio_holding_button preference to the adapter on every resume.
        updateHoldingMode();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On becoming visible, any leftover swipe spinner is cleared. enabled is reset so this
        // automatic load shows no update-time banner, and a request without the spinner is queued
        // after 500 ms.
        if (isVisibleToUser) {
            if (subscriber == null) {
                subscriber = HandlerManager.getInstance().getHandler(this);
            }

            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }

            enabled = false;
            sendRequest(false, 500);
        } else {
            // On hiding, queued requests are dropped, the running one is canceled and requesting
            // is cleared so the next visible call can request again. Exceptions raised here are
            // ignored.
            try {
                if (subscriber != null) {
                    subscriber.removeMessages(MSG_REQUEST_DATA);
                }
                if (request != null) {
                    request.setCanceled(true);
                    request.cancel();
                }

                requesting = false;
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onPlaceholder() {
        // Without self-selected funds there is nothing to refresh, so the spinner is not started.
        // Once started, it stops in MSG_STOP_REFRESH, MSG_SHOW_LIST or MSG_UPDATE_LIST.
        if (selfOperBeans == null || selfOperBeans.size() == 0) {
            return;
        }

        enabled = true;
        if (refreshButton != null) {
            refreshButton.startSpinning(true);
            refreshButton.setClickable(false);
        }

        if (subscriber != null)
            postRequest(true);
    }

    /**
     * When fund data is already shown, the new holding codes are applied by queuing
     * MSG_UPDATE_LIST, which resets and sets each bean's holding flag and redraws the list.
     */
    @Override
    public void setHoldingCodes(List<String> holdingCodes) {
        super.setHoldingCodes(holdingCodes);
        if (portfolioBeans != null && portfolioBeans.size() > 0 && adapter != null) {
            Message msg = Message.obtain();
            msg.what = MSG_UPDATE_LIST;
            msg.arg1 = 0;
            subscriber.sendMessage(msg);
        }
    }

    /**
     * Callback for the FundFInfo request. Both outcomes first queue MSG_STOP_REFRESH, which stops
     * the spinners and clears requesting.
     */
    private FundCallBack<String> responseCallback = new FundCallBack<String>() {

        @Override
        public void onError(Response call, Throwable t) {
            subscriber.sendEmptyMessage(MSG_STOP_REFRESH);
            // The error is only reported while the stored root_tab_id is 2; MSG_NETWORK_ERROR
            // checks the same value again before showing anything.
            if (getSharedPrefs().getInt("root_tab_id", 0) != 2) {
                return;
            }
            subscriber.sendEmptyMessage(MSG_NETWORK_ERROR);
        }

        @Override
        public void onSuccess(String response) {
            subscriber.sendEmptyMessage(MSG_STOP_REFRESH);
            try {
                // A null or empty list means the first load, so MSG_SHOW_LIST builds a new
                // adapter; otherwise MSG_UPDATE_LIST hands the new beans to the existing adapter.
                if (portfolioBeans == null || portfolioBeans.size() == 0) {
                    portfolioBeans = onNewSearch(response);
                    subscriber.sendEmptyMessage(MSG_SHOW_LIST);
                } else {
                    portfolioBeans = onNewSearch(response);
                    final Message msgNew = Message.obtain();
                    msgNew.what = MSG_UPDATE_LIST;
                    msgNew.arg1 = 1;
                    subscriber.sendMessage(msgNew);
                }

            } catch (Exception e) {
                // A reply that fails to parse keeps the previous portfolioBeans, because
                // onNewSearch throws before the assignment. The error text is only sent when there
                // are self funds to show.
                if (selfOperBeans != null && selfOperBeans.size() > 0) {
                    Message msg = Message.obtain();
                    msg.what = MSG_NETWORK_ERROR;
                    msg.obj = "网络异常，请稍候重试(E)";
                    subscriber.sendMessage(msg);
                }
            }
        }
    };

    /**
     * Returns without a request when code is unset. With no fund codes it only queues
     * MSG_STOP_REFRESH, which clears requesting.
     */
    private void loadFundData() {
        if (code == null) {
            return;
        }

        if (getFcodes() == null || getFcodes().trim().length() == 0) {
            subscriber.sendEmptyMessage(MSG_STOP_REFRESH);
            return;
        }

        // Example: sortState1 of 2 sends SortColumn NAV with Sort desc, and sortState2 of 1 with
        // sortState1 of 0 sends ACCNAV with asc. With both at 0 no sort keys are sent. pageIndex 1
        // with pageSize 10000 asks for all funds in one page.
        final Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("Fcodes", getFcodes());
        params.put("FundType", code);
        if (sortState1 != 0) {
            params.put("SortColumn", "NAV");
            if (sortState1 == 1) {
                params.put("Sort", "asc");
            } else if (sortState1 == 2) {
                params.put("Sort", "desc");
            }
        } else if (sortState2 != 0) {
            params.put("SortColumn", "ACCNAV");
            if (sortState2 == 1) {
                params.put("Sort", "asc");
            } else if (sortState2 == 2) {
                params.put("Sort", "desc");
            }
        }
        params.put("pageIndex", "1");
        params.put("pageSize", "10000");
        params.put("BUY", FundConst.buyableOnly + "");
        params.put("CompanyId", FundConst.COMPANY_ID);
        params.put(BurstInterceptor.ignoreBurstKey,"true");
        // The form passes through TradeParamUtil.fillUserParams and the returned table is posted.
        // The FundCall is stored in request before addRequest receives it.
        Hashtable<String, String> request_Params = TradeParamUtil.fillUserParams(getSafeContext(), params);
        Call call = FundRetrofit.getDefaultService().postForm(UrlConfig.getFundHandlerApiUrl() + "FundFInfo.ashx", request_Params);
        request = new FundCall(call, responseCallback);
        addRequest(request);
    }

    /**
     * Joins the fund codes of selfOperBeans with commas and cuts off the trailing one, e.g. codes
     * A and B give "A,B". With no self funds it returns before the loop, and loadFundData then
     * stops without a request.
     */
    protected String getFcodes() {
        String fcodes = "";
        if (selfOperBeans == null || selfOperBeans.size() == 0)
            return fcodes;
        for (int i = 0; i < selfOperBeans.size(); i++) {
            fcodes += selfOperBeans.get(i).getFcode() + ",";
        }
        fcodes = fcodes.substring(0, fcodes.length() - 1);
        return fcodes;
    }

    /**
     * Cache entries are keyed by TAG plus the fund type code, so each fund type keeps its own
     * copy.
     */
    private void saveCache(String cache) {
        FundCacheStore.getInstance(getActivity()).put(FundPorfolioGeneralFragment.TAG + code, cache);
    }

    /**
     * Returns true only when a cached reply exists and onNewSearch parses it into portfolioBeans.
     * A parse failure is printed and leaves portfolioBeans unchanged.
     */
    private boolean restoreCache() {
        String cache = FundCacheStore.getInstance(getActivity()).get(FundPorfolioGeneralFragment.TAG + code);
        if (cache != null) {
            try {
                portfolioBeans = onNewSearch(cache);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * While a swipe refresh is already showing, only the request is made. Otherwise showLoading
     * also queues MSG_START_REFRESH to show the swipe spinner.
     */
    public void refreshData(boolean showLoading) {
        if (requesting) {
            return;
        }
        requesting = true;
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            loadFundData();
            return;
        }
        loadFundData();
        if (showLoading) {
            subscriber.sendEmptyMessage(MSG_START_REFRESH);
        }
    }

    /**
     * The no-argument refresh always shows the loading indicator.
     */
    @Override
    public void refreshData() {
        refreshData(true);
    }

    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {
            case MSG_NETWORK_ERROR:
                // Errors are only shown while root_tab_id is 2. Text in obj goes to loadingHelper;
                // otherwise a toast is shown if the fragment is still attached to an activity.
                if (getSharedPrefs().getInt("root_tab_id", 0) != 2) {
                    return;
                }
                if (msg.obj != null) {
                    loadingHelper.show(msg.obj.toString());
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络不给力，请稍后重试", Toast.LENGTH_SHORT).show();
                }
                break;

            // Ends every refresh state: the swipe spinner, the refresh-button spinner and the
            // requesting guard.
            case MSG_STOP_REFRESH:
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                if (refreshButton != null) {
                    refreshButton.stopSpinning(true);
                    refreshButton.setClickable(true);
                }
                requesting = false;
                break;

            case MSG_START_REFRESH:
                // Posting to refreshLayout sets the spinner after pending layout work, and the
                // isRefreshing check avoids restarting an animation already running.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(true);
                        }
                    }
                });

                break;

            case MSG_SHOW_LIST:
                // The recycled pool and layout manager are replaced so no row views from an
                // earlier adapter are reused, then a new adapter is bound to portfolioBeans.
                recyclerView.getRecycledViewPool().clear();
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                adapter = new PorfolioGeneralAdapter(recyclerView, getActivity(), portfolioBeans);
                recyclerView.setAdapter(adapter);

                refreshButton.stopSpinning(true);
                refreshButton.setClickable(true);

                // Row and footer actions. Each handler reads portfolioBeans when it runs, so it
                // sees the list from the latest reply, not the list present when the listener was
                // set.
                adapter.setListener(new PorfolioGeneralAdapter.GeneralListener() {
                    @Override
                    public void onItemClick(int position) {

                        FundPorfolioFragment.trackTabDetail(getContext(), code);

                        // The detail window receives every shown fund as code and name so it can
                        // page through them, starting at the clicked position.
                        ArrayList<FundInfo> fundBeans = new ArrayList<>();
                        for (FundPorfolioBean bean : portfolioBeans) {
                            FundInfo fundBean = new FundInfo();
                            fundBean.setCode(bean.getFCODE());
                            fundBean.setName(bean.getSHORTNAME());
                            fundBeans.add(fundBean);
                        }
                        if (getActivity() != null) {
                            FundNavigator.FundDetailNavigator.startFundDetailWindow(getActivity(), fundBeans, position, 3);
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                        // Read before the menu opens, so both menu callbacks look up the same fund
                        // in selfOperBeans by code.
                        final String selfCode = portfolioBeans.get(position).getFCODE();
                        FundOptionMenu menu = new FundOptionMenu(getActivity());
                        menu.setCallback(new FundOptionMenu.Callback2() {
                            @Override
                            public void onTopped(int position) {
                                // The adapter is moved at the shown index, and selfOperBeans at
                                // the index of the same fund code, since the shown list may be
                                // sorted. The same applies to onDeleted.
                                adapter.moveToTop(position);
                                int selfIndex = indexOfSelf(selfCode);
                                if (selfIndex >= 0) {
                                    FundSelfOperBean selfOperBean = selfOperBeans.remove(selfIndex);
                                    selfOperBeans.add(0, selfOperBean);
                                }
                                ToastUtil.show(getActivity(), "    已置顶    ");
                            }

                            @Override
                            public void onMultiChart() {
                            }

                            @Override
                            public void onDeleted(int position) {
                                adapter.removeAt(position);
                                int selfIndex = indexOfSelf(selfCode);
                                if (selfIndex >= 0) {
                                    selfOperBeans.remove(selfIndex);
                                }
                                // After the last self fund is removed,
                                // porfolioFragment.refreshAfterSync runs 200 ms later through the
                                // handler.
                                if (selfOperBeans != null && selfOperBeans.size() == 0) {
                                    subscriber.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            porfolioFragment.refreshAfterSync();
                                        }
                                    }, 200);
                                }
                            }
                        });
                        menu.show(view, portfolioBeans.get(position).getFCODE(), position);
                    }

                    @Override
                    public void onLoginClick() {
                        // Login only acts when the parent is a FundPorfolioFragment; it then calls
                        // syncFunds on it.
                        if (getParentFragment() != null && getParentFragment() instanceof FundPorfolioFragment) {
                            EventLogger.logClick(getActivity(), "favor.zd.dltxz");
                            ((FundPorfolioFragment) getParentFragment()).syncFunds();
                        }
                    }

                    @Override
                    public void onClearClick() {
                        EventLogger.logClick(getContext(), "favor.clear");
                        porfolioFragment.openManager();
                    }

                    @Override
                    public void onHelpClick() {
                        porfolioFragment.openChartPage();
                    }
                });

                break;

            case MSG_UPDATE_LIST:

                // 刷新基金时是否显示更新时间
                if (enabled && !updateShown) {
                    // enabled is cleared here, so later automatic updates show no banner until a
                    // swipe or the refresh button sets it again.
                    enabled = false;
                    updateTimeView.onSuccess(1);
                    updateShown = true;
                }
                // Sent after every update, so updateShown is cleared 2000 ms after the latest one.
                subscriber.sendEmptyMessageDelayed(MSG_RESET_FLAG, 2000);

                refreshButton.stopSpinning(true);
                refreshButton.setClickable(true);

                // 刷新持仓信息
                if (holdingCodes != null && holdingCodes.size() > 0) {
                    // 先清空所有基金的持仓
                    for (int i = 0; i < portfolioBeans.size(); i++) {
                        portfolioBeans.get(i).setHolding(false);
                    }
                    // 然后给其中有持仓的设置为true
                    for (int i = 0; i < portfolioBeans.size(); i++) {
                        // Every bean is compared with every holding code. The flags are only
                        // rewritten when holdingCodes has entries, otherwise they stay as parsed.
                        for (int j = 0; j < holdingCodes.size(); j++) {
                            if (portfolioBeans.get(i).getFCODE().equals(holdingCodes.get(j))) {
                                portfolioBeans.get(i).setHolding(true);
                            }
                        }
                    }
                }

                // The adapter receives the new list before notifyDataSetChanged redraws all rows.
                if (adapter != null && recyclerView != null) {
                    adapter.setBeans(portfolioBeans);
                    recyclerView.getAdapter().notifyDataSetChanged();
                }

                break;

            case MSG_REQUEST_DATA:

                // msg.obj holds the Boolean boxed by sendRequest.
                refreshData((boolean) msg.obj);

                break;

            case MSG_RESET_FLAG:
                updateShown = false;
                break;
        }
    }

    /**
     * Parses a reply whose Datas array holds one object per fund into beans in reply order.
     * getJSONArray throws when Datas is missing, which both callers catch; optString gives an
     * empty string for a missing field.
     */
    public List<FundPorfolioBean> onNewSearch(String jsonString) throws Exception {
        List<FundPorfolioBean> beans = new ArrayList<FundPorfolioBean>();

        JSONObject data = new JSONObject(HtmlUtil.removeBom(jsonString));
        JSONArray array = data.getJSONArray("Datas");

        for (int i = 0; i < array.length(); i++) {
            FundPorfolioBean bean = new FundPorfolioBean();
            bean.setFCODE(array.getJSONObject(i).optString("FCODE"));
            bean.setSHORTNAME(array.getJSONObject(i).optString("SHORTNAME"));
            bean.setPDATE(array.getJSONObject(i).optString("PDATE"));
            // Thousands separators are stripped from NAV, ACCNAV, GSZZL, GZTIME and NEWPRICE, e.g.
            // "1,234.5" becomes "1234.5".
            bean.setNAV(array.getJSONObject(i).optString("NAV").replace(",", ""));
            bean.setACCNAV(array.getJSONObject(i).optString("ACCNAV").replace(",", ""));
            bean.setNAVCHGRT(array.getJSONObject(i).optString("NAVCHGRT"));
            bean.setGSZ(array.getJSONObject(i).optString("GSZ"));
            bean.setGSZZL(array.getJSONObject(i).optString("GSZZL").replace(",", ""));
            bean.setGZTIME(array.getJSONObject(i).optString("GZTIME").replace(",", ""));
            bean.setNEWPRICE(array.getJSONObject(i).optString("NEWPRICE").replace(",", ""));
            bean.setCHANGERATIO(array.getJSONObject(i).optString("CHANGERATIO"));
            bean.setZJL(array.getJSONObject(i).optString("ZJL"));
            bean.setHQDATE(array.getJSONObject(i).optString("HQDATE"));
            // ISHAVEREDPACKET is read as a boolean and is false when absent.
            bean.setISHAVEREDPACKET(array.optJSONObject(i).optBoolean("ISHAVEREDPACKET", false));
            // Every parsed bean starts with valueChangeState 0.
            bean.setValueChangeState(0);
            beans.add(bean);
        }

        // 持仓信息
        if (holdingCodes != null && holdingCodes.size() > 0) {
            for (int i = 0; i < beans.size(); i++) {
                for (int j = 0; j < holdingCodes.size(); j++) {
                    if (beans.get(i).getFCODE().equals(holdingCodes.get(j))) {
                        beans.get(i).setHolding(true);
                    }
                }
            }
        }

        return beans;
    }

    /**
     * Linear search by fund code. It returns -1 when fcode is null or not found, and the menu
     * callbacks then leave selfOperBeans unchanged.
     */
    private int indexOfSelf(String fcode) {
        for (int i = 0; i < selfOperBeans.size(); i++) {
            if (fcode != null && fcode.equals(selfOperBeans.get(i).getFcode())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reads porfolio_holding_button, which defaults to true, and redraws the list only when an
     * adapter exists.
     */
    public void updateHoldingMode() {
        boolean show = SharedPrefsHelper.getPreferences(getSafeContext()).getBoolean("porfolio_holding_button", true);
        if (adapter != null) {
            adapter.setShowHolding(show);
            adapter.notifyDataSetChanged();
        }
    }

}
