/*
 * Shows the user's selected funds as a sortable list, refreshed from a form POST by the button, by
 * swipe, on becoming visible, and on a 60-second timer. Every trigger ends in a MSG_REQUEST sent
 * to subscriber, which obtainMsg turns into refresh(); refresh guards with isRequesting and calls
 * requestPortfolio. The response callback parses with onNewSearch into portfolioBeans, then posts
 * MSG_LOAD_DONE and either MSG_SHOW_LIST, which builds the adapter, or MSG_UPDATE_LIST, which
 * redraws it. onNewSearch compares each fund's GSZ with the previous parse to mark rises and
 * falls, and a later layout pass clears those marks.
 */
package com.elveza.android.fund.fundmarket.activity.self.type;

import android.content.Context;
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
import com.elveza.android.fund.fundmarket.adapter.PorfolioFloorAdapter;
import com.elveza.android.fund.fundmarket.bean.porfolio.FundPorfolioBean;
import com.elveza.android.fund.fundmarket.ui.FundOptionMenu;
import com.elveza.android.fund.fundmarket.ui.FundPorfolioIndexTitleView;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.FundSelfOperBean;
import com.elveza.android.fund.retrofit.interceptor.BurstInterceptor;
import com.elveza.android.fund.ui.RotateImageView;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.ui.bottommenu.BottomUpdateTime;
import com.elveza.android.fund.ui.bottommenu.FundMarketCenter;
import com.elveza.android.fund.ui.swipe.FundSwipeRefreshLayout;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.HandlerManager;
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

public class FundPorfolioFloorFragment extends FundPorfolioBaseFragment {
    /**
     * Sort state of the first column: 0 unsorted, 2 descending, 1 ascending, as requestPortfolio
     * maps them to the Sort parameter; clicks cycle 0 → 2 → 1 → 0.
     */
    private int sortState1;
    /**
     * Same states for the second column; at most one of the two is non-zero, because each column's
     * click handler zeroes the other.
     */
    private int sortState2;
    private TextView colText1;
    private TextView colText2;
    private TextView colDate1;
    private ImageView colPic1;
    private ImageView colPic2;
    private LinearLayout col1Layout;
    private LinearLayout col2Layout;
    private RecyclerView recyclerView;
    private RotateImageView refreshButton;
    private FundCall fundRequest;
    private PorfolioFloorAdapter adapter;
    /**
     * Prefixed to code to form the FundCacheStore key used by saveCache and loadCache.
     */
    public static final String CACHE_KEY_PREFIX = "FundPorfolioFloorFragment";// 缓存key
    private View rootView;

    /**
     * Holds the response's Expansion GZTIME (first) and FSRQ (second); the same instance goes to
     * every new PorfolioFloorAdapter, and onNewSearch overwrites its fields rather than replacing
     * it.
     */
    protected FundPorfolioBaseFragment.StringPair expansionInfo = new FundPorfolioBaseFragment.StringPair();
    /**
     * Set by refresh() and cleared by MSG_LOAD_DONE or when the fragment turns invisible; while
     * set, refresh returns at once and the auto-refresh tick sends nothing.
     */
    private boolean isRequesting = false;
    /**
     * Set by the first MSG_SHOW_LIST so that only one self-rescheduling auto-refresh chain is
     * started.
     */
    private boolean hasScheduledRefresh = false;
    /**
     * Gates the request in scheduleAutoRefresh; cleared when the fragment turns invisible, set
     * again when it is shown with a context.
     */
    private boolean autoRefreshEnabled = true;
    private FundSwipeRefreshLayout swipeRefreshLayout;
    private BottomUpdateTime updateTimeView;
    /**
     * Set when MSG_UPDATE_LIST shows the update time and cleared by MSG_RESET_FLAG 2000 ms later,
     * so updates inside that window don't show it again.
     */
    private boolean updatePending = false;
    /**
     * 60 * 1000 = 60000 ms between auto-refresh ticks.
     */
    private static int REFRESH_INTERVAL_MS = 60 * 1000;

    /**
     * Message codes handled in obtainMsg; MSG_REQUEST carries a Boolean in obj telling refresh
     * whether to start the swipe spinner.
     */
    private static final int MSG_ERROR = 1500;
    private static final int MSG_LOAD_DONE = 1501;
    private final int MSG_REQUEST = 1506;
    private final int MSG_START_REFRESH_ANIM = 1502;
    private final int MSG_SHOW_LIST = 1504;
    private final int MSG_UPDATE_LIST = 1505;
    private final int MSG_AUTO_REFRESH_TICK = 1507;
    private final int MSG_RESET_FLAG = 1509;

    /**
     * The list from the previous onNewSearch parse, used as the baseline for the GSZ rise/fall
     * comparison.
     */
    private ArrayList<FundPorfolioBean> previousList = new ArrayList<>();

    /**
     * Both columns start unsorted.
     */
    public FundPorfolioFloorFragment() {
        sortState1 = 0;
        sortState2 = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The inflated view is kept across view recreation, so initViews runs only once per
        // fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.f_fragment_porfolio_floor, container, false);
            initViews();
        }

        // A retained view may still be attached to the old container, and Android throws if a view
        // that has a parent is added again, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    private void initViews() {
        // Posted so it runs after layout; the name column is fixed to the measured width of ten
        // wide CJK characters at the middle row text size plus 10 dp, whatever width the layout
        // gave it.
        final View nameView = rootView.findViewById(R.id.name);
        nameView.post(new Runnable() {
            @Override
            public void run() {
                Paint paint = new Paint();
                paint.setTextSize(getSafeContext().getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
                int nameViewWidth = (int) (paint.measureText("国国国国国国国国国国") + DeviceUtil.dpToPx(getSafeContext(), 10.0F));
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) nameView.getLayoutParams();
                layoutParams.width = nameViewWidth;
                nameView.setLayoutParams(layoutParams);
            }
        });
        marketLayout = (RelativeLayout) rootView.findViewById(R.id.f_bottom_hangqing_layout);
        marketCenter = (FundMarketCenter) rootView.findViewById(R.id.f_hangqing_view);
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
        colPic1 = (ImageView) rootView.findViewById(R.id.colpic1);
        colPic2 = (ImageView) rootView.findViewById(R.id.colpic2);
        colText1 = (TextView) rootView.findViewById(R.id.coltxt1);
        colText2 = (TextView) rootView.findViewById(R.id.coltxt2);
        colDate1 = (TextView) rootView.findViewById(R.id.coldate1);

        // Cycles this column 0 → 2 (desc) → 1 (asc) → 0, resets the other column to 0 with its
        // default icon and color, and logs only when entering a sorted state; the refresh that
        // follows makes the server return the new order.
        col1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colPic2.setBackgroundResource(R.drawable.f_qt_059_3);
                colText2.setTextColor(getResources().getColor(R.color.f_c7));
                sortState2 = 0;
                if (sortState1 == 0) {
                    sortState1 = 2;
                    colText1.setTextColor(getResources().getColor(R.color.f_c1));
                    colDate1.setTextColor(getResources().getColor(R.color.f_c1));
                    colPic1.setBackgroundResource(R.drawable.f_qt_059_1);
                    if (getActivity() != null)
                        FundPorfolioFragment.trackTabChange(getActivity(), code, 0, true);
                } else if (sortState1 == 2) {
                    sortState1 = 1;
                    colText1.setTextColor(getResources().getColor(R.color.f_c1));
                    colDate1.setTextColor(getResources().getColor(R.color.f_c1));
                    colPic1.setBackgroundResource(R.drawable.f_qt_059_2);
                    if (getActivity() != null)
                        FundPorfolioFragment.trackTabChange(getActivity(), code, 0, false);
                } else if (sortState1 == 1) {
                    sortState1 = 0;
                    colText1.setTextColor(getResources().getColor(R.color.f_c7));
                    colDate1.setTextColor(getResources().getColor(R.color.f_c8));
                    colPic1.setBackgroundResource(R.drawable.f_qt_059_3);
                }

                // obj true makes refresh() also send MSG_START_REFRESH_ANIM.
                Message msg = Message.obtain();
                msg.what = MSG_REQUEST;
                msg.obj = true;
                subscriber.sendMessage(msg);
            }
        });

        // Mirror of the first column's handler for the second column, which requestPortfolio sorts
        // by ZJL; this column has no date label to recolor.
        col2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colPic1.setBackgroundResource(R.drawable.f_qt_059_3);
                colText1.setTextColor(getResources().getColor(R.color.f_c7));
                colDate1.setTextColor(getResources().getColor(R.color.f_c8));
                sortState1 = 0;
                if (sortState2 == 0) {
                    sortState2 = 2;
                    colPic2.setBackgroundResource(R.drawable.f_qt_059_1);
                    colText2.setTextColor(getResources().getColor(R.color.f_c1));
                    if (getActivity() != null)
                        FundPorfolioFragment.trackTabChange(getActivity(), code, 1, true);
                } else if (sortState2 == 2) {
                    sortState2 = 1;
                    colPic2.setBackgroundResource(R.drawable.f_qt_059_2);
                    colText2.setTextColor(getResources().getColor(R.color.f_c1));
                    if (getActivity() != null)
                        FundPorfolioFragment.trackTabChange(getActivity(), code, 1, false);
                } else if (sortState2 == 1) {
                    sortState2 = 0;
                    colText2.setTextColor(getResources().getColor(R.color.f_c7));
                    colPic2.setBackgroundResource(R.drawable.f_qt_059_3);
                }

                Message msg = Message.obtain();
                msg.what = MSG_REQUEST;
                msg.obj = true;
                subscriber.sendMessage(msg);
            }
        });

        updateTimeView = (BottomUpdateTime) rootView.findViewById(R.id.refresh_complete_layout);

        refreshButton = (RotateImageView) rootView.findViewById(R.id.refresh_button);
        // The preference defaults to true, so the button shows unless turned off; onResume
        // re-reads it each time.
        if (SharedPrefsHelper.getPreferences(getSafeContext()).getBoolean("porfolio_update_button", true)) {
            refreshButton.setVisibility(View.VISIBLE);
        } else {
            refreshButton.setVisibility(View.GONE);
        }
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(getActivity(), "favor.nav.refresh");
                refreshManually();
            }
        });


        recyclerView = (RecyclerView) rootView.findViewById(R.id.rlist);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Every layout change clears the rise/fall marks; see resetValueChangeState for why this
        // doesn't loop.
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                resetValueChangeState();
            }
        });


        swipeRefreshLayout = (FundSwipeRefreshLayout) rootView.findViewById(R.id.refresh_container);
        swipeRefreshLayout.setColorSchemeResources(FundConst.ListRequestCodes);
        swipeRefreshLayout.setOnRefreshListener(new FundSwipeRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                // enabled true marks this as a user-triggered refresh, so MSG_UPDATE_LIST shows
                // the update time.
                enabled = true;
                refresh(true);
            }
        });
        // When funds are selected but no rows are parsed yet, calls loadHoldings and shows the
        // list right away instead of waiting for the first response.
        if ((portfolioBeans == null || portfolioBeans.size() == 0) && selfOperBeans != null && selfOperBeans.size() > 0) {
            loadHoldings();
            subscriber.sendEmptyMessage(MSG_SHOW_LIST);
        }

    }

    @Override
    public void refreshManually() {
        // Without selected funds there is nothing to fetch. Otherwise the button spins and is
        // disabled until MSG_LOAD_DONE, MSG_UPDATE_LIST or MSG_SHOW_LIST re-enables it; a request
        // queued while one is running is dropped in refresh().
        if (selfOperBeans == null || selfOperBeans.size() == 0)
            return;
        //当用户点击刷新按钮时，需要立刻显示刷新状态。
        enabled = true;
        if (refreshButton != null) {
            refreshButton.startSpinning(true);
            refreshButton.setClickable(false);
        }
        if (subscriber != null) {
            Message msg = Message.obtain();
            msg.what = MSG_REQUEST;
            msg.obj = true;
            subscriber.sendMessage(msg);
        }
    }

    /**
     * 布局变化时清除涨跌变化标识，如有清除则延迟刷新列表
     */
    private void resetValueChangeState() {
        // The redraw is scheduled only when a mark was actually cleared, so the layout change that
        // redraw causes finds nothing left to clear and schedules no further redraw, ending the
        // cycle.
        boolean needRefresh = false;
        if (portfolioBeans != null && portfolioBeans.size() > 0) {
            for (int i = 0; i < portfolioBeans.size(); i++) {
                FundPorfolioBean bean = portfolioBeans.get(i);
                if (bean.getValueChangeState() != 0) {
                    bean.setValueChangeState(0);
                    needRefresh = true;
                }
            }
        }
        if (needRefresh)
            subscriber.sendEmptyMessageDelayed(MSG_UPDATE_LIST, 2150);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (refreshButton != null) { //界面显示之前先检查设置是否有变化
            if (SharedPrefsHelper.getPreferences(getSafeContext()).getBoolean("porfolio_update_button", true)) {
                refreshButton.setVisibility(View.VISIBLE);
            } else {
                refreshButton.setVisibility(View.GONE);
            }
        }
        // Pushes the holding-display preference to the adapter on every resume.
        refreshHoldingMode();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On show: fetches subscriber if needed, allows auto refresh only when attached to a
        // context, stops any leftover swipe spinner, and clears enabled so this refresh keeps the
        // update time hidden.
        if (isVisibleToUser) {
            if (subscriber == null) {
                subscriber = HandlerManager.getInstance().getHandler(FundPorfolioFloorFragment.this);
            }
            if (getContext() != null) {
                autoRefreshEnabled = true;
            } else {
                autoRefreshEnabled = false;
            }

            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            enabled = false;
            Message msg = Message.obtain();
            msg.what = MSG_REQUEST;
            msg.obj = false;
            // obj false: the request runs 500 ms later without the spinner animation.
            subscriber.sendMessageDelayed(msg, 500);
        } else {
            // On hide: stops auto requests, drops queued requests, cancels the in-flight call and
            // clears isRequesting so the next request isn't blocked; any exception here is
            // ignored.
            try {
                autoRefreshEnabled = false;
                if (subscriber != null) {
                    subscriber.removeMessages(MSG_REQUEST);
                }
                if (fundRequest != null) {
                    fundRequest.setCanceled(true);
                    fundRequest.cancel();
                }
                isRequesting = false;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Switches only the tick's request; the tick itself keeps rescheduling.
     */
    public void setAutoRefreshEnabled(boolean enabled) {
        this.autoRefreshEnabled = enabled;
    }

    @Override
    public void setHoldingCodes(List<String> holdingCodes) {
        super.setHoldingCodes(holdingCodes);
        // When rows and the adapter exist, MSG_UPDATE_LIST re-marks holding rows against the new
        // codes.
        if (portfolioBeans != null && portfolioBeans.size() > 0 && adapter != null)
            subscriber.sendEmptyMessage(MSG_UPDATE_LIST);
    }

    /**
     * 请求持仓数据
     */
    private void requestPortfolio() {
        if (code == null) {
            return;
        }
        // With no selected funds nothing is sent, but MSG_LOAD_DONE still goes out so the spinner
        // stops and isRequesting clears.
        if (getFcodesParam() == null || getFcodesParam().trim().length() == 0) {
            subscriber.sendEmptyMessage(MSG_LOAD_DONE);
            return;
        }
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("Fcodes", getFcodesParam());
        // The first column takes priority and sorts by CHANGERATIO; ZJL is used only when the
        // first is 0, and with both at 0 no sort parameters are sent. E.g. sortState1 = 2 gives
        // SortColumn=CHANGERATIO, Sort=desc.
        if (sortState1 != 0) {
            params.put("SortColumn", "CHANGERATIO");
            if (sortState1 == 1) {
                params.put("Sort", "asc");
            } else if (sortState1 == 2) {
                params.put("Sort", "desc");
            }
        } else if (sortState2 != 0) {
            params.put("SortColumn", "ZJL");
            if (sortState2 == 1) {
                params.put("Sort", "asc");
            } else if (sortState2 == 2) {
                params.put("Sort", "desc");
            }
        }

        // One page of up to 10000 rows, so all selected funds come back in a single response.
        params.put("pageIndex", "1");
        params.put("pageSize", "10000");
        params.put("BUY", "" + FundConst.buyableOnly);
        params.put("CompanyId", FundConst.COMPANY_ID);
        params.put(BurstInterceptor.ignoreBurstKey, "true");

        // fillUserParams returns the map to send, and its result replaces params.
        params = TradeParamUtil.fillUserParams(getSafeContext(), params);
        Call call = FundRetrofit.getDefaultService().postForm(UrlConfig.getFundNfInfoUrl(), params);
        // Kept in fundRequest so hiding the fragment can cancel it.
        fundRequest = new FundCall<String>(call, responseCallback);
        addRequest(fundRequest);

    }

    /**
     * 拼接自选基金代码，以逗号分隔
     */
    protected String getFcodesParam() {
        // Joins codes with commas and drops the trailing one: codes 000001 and 110022 build
        // "000001,110022," and return "000001,110022"; a null or empty list returns "".
        if (selfOperBeans != null && selfOperBeans.size() != 0) {
            String fcodes = "";
            for (int i = 0; i < selfOperBeans.size(); i++) {
                fcodes = fcodes + selfOperBeans.get(i).getFcode() + ",";
            }
            return fcodes.substring(0, fcodes.length() - 1);
        }
        return "";
    }

    /**
     * Linear search of selfOperBeans by fund code; returns -1 when fcode is null or no entry
     * matches.
     */
    private int indexOfSelfOper(String fcode) {
        for (int i = 0; i < selfOperBeans.size(); i++) {
            if (fcode != null && fcode.equals(selfOperBeans.get(i).getFcode())) {
                return i;
            }
        }
        return -1;
    }

    private FundCallBack<String> responseCallback = new FundCallBack<String>() {
        @Override
        public void onError(Response call,
                            Throwable exception) {
            // Load-done is always sent so the button and spinner reset; the error itself is
            // reported only when the stored root_tab_id is 2, and MSG_ERROR checks that again.
            subscriber.sendEmptyMessage(MSG_LOAD_DONE);
            if (getSharedPrefs().getInt("root_tab_id", 0) != 2)
                return;
            subscriber.sendEmptyMessage(MSG_ERROR);
        }

        @Override
        public void onSuccess(String json) {

            // Sent before parsing, so the spinner stops and isRequesting clears even if parsing
            // throws.
            subscriber.sendEmptyMessage(MSG_LOAD_DONE);

            try {
                // An existing list is redrawn in place by MSG_UPDATE_LIST; a first load goes to
                // MSG_SHOW_LIST, which builds the adapter.
                if (portfolioBeans != null && portfolioBeans.size() != 0) {
                    portfolioBeans = onNewSearch(json);
                    subscriber.sendEmptyMessage(MSG_UPDATE_LIST);
                } else {
                    portfolioBeans = onNewSearch(json);
                    subscriber.sendEmptyMessage(MSG_SHOW_LIST);
                }

            } catch (Exception e) {
                //如果刷新失败但是有保存的自选数据则返回(e)
                if (selfOperBeans != null && selfOperBeans.size() > 0) {
                    // Text in obj makes MSG_ERROR show it through loadingHelper instead of the
                    // default toast.
                    Message errorMessage = Message.obtain();
                    errorMessage.what = MSG_ERROR;
                    errorMessage.obj = "网络异常，请稍候重试(E)";
                    subscriber.sendMessage(errorMessage);
                }
            }
        }
    };

    /**
     * 保存获取到的响应数据作为缓存
     */
    private void saveCache(String result) {
        // Stored under CACHE_KEY_PREFIX followed by code, the key loadCache reads.
        FundCacheStore.getInstance(getActivity())
                .put(CACHE_KEY_PREFIX + code, result);
    }

    /**
     * 获取响应缓存
     */
    private boolean loadCache() {
        // Returns true only when a cached string exists and onNewSearch parses it; that parse also
        // replaces previousList and expansionInfo and sets the date label.
        String data = FundCacheStore.getInstance(getActivity()).get(CACHE_KEY_PREFIX + code);
        if (data != null) {
            try {
                portfolioBeans = onNewSearch(data);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        }
        return false;
    }

    public void refresh(boolean loadPercent) {
        // isRequesting blocks a second request while one runs. Both branches send the request; the
        // spinner message goes only when loadPercent is true and the swipe layout isn't already
        // refreshing, as it is during a pull-to-refresh.
        if (isRequesting) return;
        isRequesting = true;
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            requestPortfolio();
        } else {
            requestPortfolio();
            if (loadPercent) {
                subscriber.sendEmptyMessage(MSG_START_REFRESH_ANIM);
            }
        }
    }

    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {
            case MSG_ERROR:
                // Errors are shown only when the stored root_tab_id is 2; otherwise the message is
                // dropped.
                if (getSharedPrefs().getInt("root_tab_id", 0) != 2)
                    return;
                if (msg.obj != null) {
                    loadingHelper.show(msg.obj.toString());
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络不给力，请稍后重试",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case MSG_LOAD_DONE: {
                // Ends a request: stops the button and swipe spinners and clears isRequesting so
                // the next refresh can run.
                if (refreshButton != null) {
                    refreshButton.stopSpinning(true);
                    refreshButton.setClickable(true);
                }
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                isRequesting = false;
                break;
            }
            case MSG_REQUEST: {
                // obj is always a Boolean here: the click handlers and refreshManually send true,
                // the visibility change and auto tick send false.
                refresh((boolean) msg.obj);
                break;
            }
            case MSG_START_REFRESH_ANIM:
                // Posted and re-checked, so a spinner already showing is left alone.
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(true);
                        }
                    }
                });
                break;
            case MSG_UPDATE_LIST:
                // The update time is shown only for refreshes that set enabled (button or swipe)
                // and at most once per 2000 ms window; enabled is then cleared so later automatic
                // updates stay quiet.
                if (enabled) {
                    if (!updatePending) {
                        enabled = false;
                        updateTimeView.onSuccess(1);
                        updatePending = true;
                    }
                }
                // Queued on every update, even when nothing was shown; its only effect is clearing
                // updatePending.
                subscriber.sendEmptyMessageDelayed(MSG_RESET_FLAG, 2000);
                if (refreshButton != null) {
                    refreshButton.stopSpinning(true);
                    refreshButton.setClickable(true);
                }
                // Holding flags are reset and then set for each row whose FCODE matches any
                // holding code, so codes dropped from holdingCodes lose their mark; with a null or
                // empty holdingCodes the existing flags are left as they are.
                if (holdingCodes != null && holdingCodes.size() > 0) {
                    for (int i = 0; i < portfolioBeans.size(); i++) {
                        portfolioBeans.get(i).setHolding(false);
                    }
                    for (int i = 0; i < portfolioBeans.size(); i++) {
                        for (int j = 0; j < holdingCodes.size(); j++) {
                            if (portfolioBeans.get(i).getFCODE().equals(holdingCodes.get(j))) {
                                portfolioBeans.get(i).setHolding(true);
                            }
                        }
                    }
                }
                // setBeans receives the newest list, because onSuccess replaced portfolioBeans
                // with a freshly parsed list object.
                if (adapter != null && recyclerView != null) {
                    adapter.setBeans(portfolioBeans);
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
                break;
            case MSG_SHOW_LIST:
                // Clears recycled views and installs a fresh layout manager and adapter, so row
                // views from an earlier adapter aren't reused.
                recyclerView.getRecycledViewPool().clear();
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                adapter = new PorfolioFloorAdapter(recyclerView, getActivity(), portfolioBeans, expansionInfo);
                recyclerView.setAdapter(adapter);
                adapter.setListener(new PorfolioFloorAdapter.FloorListener() {

                    @Override
                    public void onItemClick(int position) {

                        FundPorfolioFragment.trackTabDetail(getContext(), code);

                        // Every row is passed as a FundInfo with code and short name, along with
                        // the tapped position and 3.
                        ArrayList<FundInfo> positions = new ArrayList<FundInfo>();
                        for (FundPorfolioBean item : portfolioBeans) {
                            FundInfo info = new FundInfo();
                            info.setCode(item.getFCODE());
                            info.setName(item.getSHORTNAME());
                            positions.add(info);
                        }
                        if (getActivity() != null)
                            FundNavigator.FundDetailNavigator.startFundDetailFromActivity(getActivity(), positions, position, 3);
                    }

                    @Override
                    public void onItemLongClick(View view, final int position) {
                        FundOptionMenu optionMenu = new FundOptionMenu(getActivity());
                        optionMenu.setCallback(new FundOptionMenu.Callback2() {
                            @Override
                            public void onDeleted(int index) {
                                // The adapter row is removed at the shown index, and the
                                // selfOperBeans entry is found by its fund code.
                                String fcode = portfolioBeans.get(index).getFCODE();
                                // The code was read before removeAt so that it still names the
                                // pressed row when selfOperBeans is searched.
                                adapter.removeAt(index);
                                int selfIndex = indexOfSelfOper(fcode);
                                if (selfIndex >= 0) {
                                    selfOperBeans.remove(selfIndex);
                                }
                                // When the last selected fund is removed,
                                // porfolioFragment.refreshAfterSync runs 200 ms later.
                                if (selfOperBeans != null && selfOperBeans.size() == 0) {
                                    subscriber.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            porfolioFragment.refreshAfterSync();
                                        }
                                    }, 200);
                                }

                            }


                            @Override
                            public void onTopped(int index) {
                                // Moves the entry in both the adapter and selfOperBeans; the
                                // selfOperBeans entry is found by its fund code.
                                String fcode = portfolioBeans.get(index).getFCODE();
                                adapter.moveToTop(index);
                                int selfIndex = indexOfSelfOper(fcode);
                                if (selfIndex >= 0) {
                                    // Removing and re-inserting at 0 moves the entry to the front
                                    // and keeps the rest in order: topping C in [A, B, C] gives
                                    // [C, A, B].
                                    FundSelfOperBean item = selfOperBeans.remove(selfIndex);
                                    selfOperBeans.add(0, item);
                                }
                                ToastUtil.show(getActivity(), "    已置顶    ");
                            }

                            @Override
                            public void onMultiChart() {
                            }
                        });
                        // The menu is shown for the pressed row's fund code and position; its
                        // callbacks return an index.
                        optionMenu.show(view, portfolioBeans.get(position).getFCODE(), position);
                    }

                    @Override
                    public void onLoginClick() {
                        // Only when nested in a FundPorfolioFragment does the login tap log the
                        // click and call syncFunds.
                        if (getParentFragment() != null
                                && getParentFragment() instanceof FundPorfolioFragment) {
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

                // The first list build starts the auto-refresh chain; this private flag is never
                // cleared, so later builds don't start a second chain.
                if (!hasScheduledRefresh) {
                    hasScheduledRefresh = true;
                    subscriber.sendEmptyMessageDelayed(MSG_AUTO_REFRESH_TICK, REFRESH_INTERVAL_MS);
                }
                if (refreshButton != null) {
                    refreshButton.stopSpinning(true);
                    refreshButton.setClickable(true);
                }
                break;
            case MSG_AUTO_REFRESH_TICK:
                scheduleAutoRefresh();
                break;
            case MSG_RESET_FLAG:
                updatePending = false;
                break;
            default:
                break;
        }
    }

    private void scheduleAutoRefresh() {
        // Each tick sends a spinner-less request when none is running and auto refresh is on, then
        // re-queues itself 60000 ms later; a tick with no context returns before re-queuing, which
        // ends the chain.
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (!isRequesting) {
            if (autoRefreshEnabled) {
                // enabled false so an automatic update doesn't show the update time.
                enabled = false;
                Message msg = Message.obtain();
                msg.what = MSG_REQUEST;
                msg.obj = false;
                subscriber.sendMessage(msg);
            }
        }

        subscriber.sendEmptyMessageDelayed(MSG_AUTO_REFRESH_TICK, REFRESH_INTERVAL_MS);
    }

    public List<FundPorfolioBean> onNewSearch(String json) throws Exception {
        // Throws when the JSON or its "Datas" array is missing, and callers catch that. Missing
        // keys give "" through optString, and commas are removed from NAV, ACCNAV, GSZZL, GZTIME
        // and NEWPRICE, e.g. "1,234.56" becomes "1234.56".
        ArrayList<FundPorfolioBean> portfolios = new ArrayList<FundPorfolioBean>();
        JSONObject result = new JSONObject(HtmlUtil.removeBom(json));
        JSONArray jsonArray = result.getJSONArray("Datas");
        FundPorfolioBean fpbean = null;
        for (int i = 0; i < jsonArray.length(); i += 1) {
            fpbean = new FundPorfolioBean();
            fpbean.setFCODE(jsonArray.getJSONObject(i).optString("FCODE"));
            fpbean.setSHORTNAME(jsonArray.getJSONObject(i).optString("SHORTNAME"));
            fpbean.setPDATE(jsonArray.getJSONObject(i).optString("PDATE"));
            fpbean.setNAV(jsonArray.getJSONObject(i).optString("NAV").replace(",", ""));
            fpbean.setACCNAV(jsonArray.getJSONObject(i).optString("ACCNAV").replace(",", ""));
            fpbean.setNAVCHGRT(jsonArray.getJSONObject(i).optString("NAVCHGRT"));
            fpbean.setGSZ(jsonArray.getJSONObject(i).optString("GSZ"));
            fpbean.setGSZZL(jsonArray.getJSONObject(i).optString("GSZZL").replace(",", ""));
            fpbean.setGZTIME(jsonArray.getJSONObject(i).optString("GZTIME").replace(",", ""));
            fpbean.setNEWPRICE(jsonArray.getJSONObject(i).optString("NEWPRICE").replace(",", ""));
            fpbean.setCHANGERATIO(jsonArray.getJSONObject(i).optString("CHANGERATIO"));
            fpbean.setZJL(jsonArray.getJSONObject(i).optString("ZJL"));
            fpbean.setHQDATE(jsonArray.getJSONObject(i).optString("HQDATE"));
            fpbean.setISHAVEREDPACKET(jsonArray.optJSONObject(i).optBoolean("ISHAVEREDPACKET", false));
            // Compares GSZ with the same fund in the previous parse: old greater than new gives 2,
            // old less gives 1, equal or unparsable gives 0. E.g. old "1.2000" and new "1.2150"
            // give 1; funds absent from the previous list get no state set here.
            if (previousList != null && previousList.size() > 0) {
                int size = previousList.size();
                for (int j = 0; j < size; j++) {
                    FundPorfolioBean item = previousList.get(j);
                    if (item.getFCODE().equals(fpbean.getFCODE())) {
                        String oldGsz = item.getGSZ();
                        try {
                            if (Double.parseDouble(oldGsz) > Double.parseDouble(fpbean.getGSZ())) {
                                fpbean.setValueChangeState(2);
                            } else if (Double.parseDouble(oldGsz) < Double.parseDouble(fpbean.getGSZ())) {
                                fpbean.setValueChangeState(1);
                            } else {
                                fpbean.setValueChangeState(0);
                            }
                        } catch (Exception e) {
                            fpbean.setValueChangeState(0);
                        }
                    }
                }
            }
            portfolios.add(fpbean);
        }
        if (holdingCodes != null && holdingCodes.size() > 0) {
            for (int i = 0; i < portfolios.size(); i++) {
                for (int j = 0; j < holdingCodes.size(); j++) {
                    if (portfolios.get(i).getFCODE().equals(holdingCodes.get(j))) {
                        portfolios.get(i).setHolding(true);
                    }
                }
            }
        }
        // Updates the shared expansionInfo in place and the first column's date label, with "--"
        // passed as the fallback.
        JSONObject expansion = result.optJSONObject("Expansion");
        if (expansion != null) {
            expansionInfo.first = expansion.optString("GZTIME");
            expansionInfo.second = expansion.optString("FSRQ");
            colDate1.setText(DisplayFormatUtil.formatDateOrFallback(expansionInfo.first, "--"));
        }

        // clone gives a new list holding the same bean objects, which becomes the baseline for the
        // next parse's comparison.
        previousList = (ArrayList<FundPorfolioBean>) portfolios.clone();
        return portfolios;
    }

    public void refreshHoldingMode() {
        // Reads the holding-display preference, defaulting to true, and redraws the whole list;
        // without an adapter it does nothing.
        boolean showHolding = SharedPrefsHelper.getPreferences(getSafeContext()).
                getBoolean("porfolio_holding_button", true);
        if (adapter != null) {
            adapter.setShowHolding(showHolding);
            adapter.notifyDataSetChanged();
        }
    }

}
