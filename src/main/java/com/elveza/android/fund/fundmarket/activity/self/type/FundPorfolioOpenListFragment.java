/*
 * Keeps a list of the user's saved funds, fills it with quote data from a form POST, sorts it by
 * either of two columns, and refreshes it on a 60-second timer. Click listeners, the network
 * callback and the timer mostly do not touch the list directly. They send message codes to
 * `subscriber`, and `obtainMsg` handles each code. A request runs MSG_REQUEST_DATA → `fetchData` →
 * `requestFundData` → `fundCallBack`. The callback parses the response with `onNewSearch` into
 * `portfolioBeans`. It then posts MSG_LIST_LOADED, which builds the adapter and starts the timer,
 * or MSG_DATA_UPDATED, which rebinds the rows. `isRequesting` stops requests from overlapping, and
 * `previousList` keeps the last parse so that each fund's GSZ change can be marked.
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
import com.elveza.android.fund.fundmarket.adapter.PorfolioListAdapter;
import com.elveza.android.fund.fundmarket.activity.self.FundPorfolioFragment;
import com.elveza.android.fund.fundmarket.bean.porfolio.FundExpansion;
import com.elveza.android.fund.fundmarket.bean.porfolio.FundPorfolioBean;
import com.elveza.android.fund.fundmarket.ui.FundOptionMenu;
import com.elveza.android.fund.fundmarket.ui.FundPorfolioIndexTitleView;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.FundSelfOperBean;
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

public class FundPorfolioOpenListFragment extends FundPorfolioBaseFragment {

    /**
     * Besides naming the fragment, the tag is the prefix of the cache key, joined with `code`, so
     * each tab code gets its own cache entry.
     */
    public static final String TAG = "FundPorfolioOpenListFragment";

    private RecyclerView recyclerView;
    private FundSwipeRefreshLayout refreshLayout;
    private LinearLayout sortLayout1, sortLayout2;
    private ImageView sortIcon1, sortIcon2;
    private TextView sortText1, sortText2, gzTimeText, fsrqText;
    private View rootView;
    private RotateImageView refreshButton;
    private BottomUpdateTime updateTimeView;
    private PorfolioListAdapter listAdapter;

    /**
     * Holds the most recent in-flight call so that hiding the page can cancel it in
     * `setUserVisibleHint(false)`.
     */
    private FundCall<String> fundRequest;

    private boolean isLoadedFlag = false;
    /**
     * 0 --不排序
     * 1 --升序
     * 2 --降序
     */
    private int valueSortState = 0, rateSortState = 0;
    //刷新间隔
    private static int refreshIntervalMs = 60 * 1000;
    /**
     * Set in `fetchData` and cleared by MSG_STOP_SPINNER or by hiding the page; while true,
     * `fetchData` and the timer skip new requests.
     */
    private boolean isRequesting = false;
    private boolean refreshTimerStarted = false; //记录定时刷新任务是否启动了
    //页面是否可见，不可见时定时器不发起请求
    private boolean isAttached = true;
    /**
     * Set by `setUserRefresh`; the next MSG_DATA_UPDATED consumes it to play the longer update
     * animation, then turns it off.
     */
    private boolean showUpdateAnimation = false;
    /**
     * Blocks a second clock animation from starting while one runs; MSG_RESET_ANIMATION or the
     * 4000 ms runnable in MSG_DATA_UPDATED clears it.
     */
    private boolean isUpdateAnimating = false;

    /**
     * Header data from the response's "Expansion" object; the same instance is handed to each new
     * PorfolioListAdapter, so later parses update what the adapter sees.
     */
    protected FundExpansion expansion = new FundExpansion();

    public FundPorfolioOpenListFragment() {
        // Starts empty so the first parse finds no earlier values and marks no fund as rising or
        // falling.
        previousList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and kept across view recreation, so `initViews` and its
        // listeners run only once for this fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.f_fragment_porfolio_open_list, container, false);
            initViews();
        }
        // A kept view may still hang on the container it was attached to last time, and a View can
        // only have one parent, so it is detached before the framework adds it again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void setFundData(String uInfo, List<FundSelfOperBean> list) {
        // Runs after the base class has taken the new data, so the flag reflects whatever `code`
        // holds afterwards.
        super.setFundData(uInfo, list);
        updateHKFlag();
    }

    /**
     * 设置当前页面是否为港股
     */
    private void updateHKFlag(){
        // The flag is true only for code "1234"; both views stay null until `initViews` runs, so
        // each is checked before use.
        boolean tab5HK = "1234".equals(code);
        if (marketCenter != null) {
            marketCenter.setIsHKFund(tab5HK);
        }
        if (indexTitleView != null) {
            indexTitleView.setIsHKFund(tab5HK);
        }
    }

    private void initViews() {
        View nameView = rootView.findViewById(R.id.name);
        // Posting waits until the view is attached and has layout params to cast. Width is the
        // measured width of ten wide characters at the row's middle text size, plus 10 dp of
        // padding.
        nameView.post(new Runnable() {
            @Override
            public void run() {
                Paint mPaint = new Paint();
                mPaint.setTextSize(getSafeContext().getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
                int width = (int) (mPaint.measureText("国国国国国国国国国国") + DeviceUtil.dpToPx(getSafeContext(), 10.0F));
                LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) nameView.getLayoutParams();
                l.width = width;
                nameView.setLayoutParams(l);
            }
        });
        marketLayout = (RelativeLayout) rootView.findViewById(R.id.f_bottom_hangqing_layout);
        marketCenter = (FundMarketCenter) rootView.findViewById(R.id.f_hangqing_view);
        // Closing from inside the market view collapses the bottom market panel through the base
        // class.
        marketCenter.setCloseClickedListener(new FundMarketCenter.CloseListener() {
            @Override
            public void onClose() {
                collapseMarket();
            }
        });
        // The bottom market layout and the index title share `titleClickListener`, so either one
        // handles taps the same way.
        marketLayout.setOnClickListener(titleClickListener);
        indexTitleView = (FundPorfolioIndexTitleView) rootView.findViewById(R.id.f_porfolio_indextitle);
        indexTitleView.getIndexView().setOnClickListener(titleClickListener);
        indexTitleView.setFragment(this);

        sortLayout1 = (LinearLayout) rootView.findViewById(R.id.col1);
        sortLayout2 = (LinearLayout) rootView.findViewById(R.id.col2);

        sortIcon1 = (ImageView) rootView.findViewById(R.id.colpic1);
        sortIcon2 = (ImageView) rootView.findViewById(R.id.colpic2);

        sortText1 = (TextView) rootView.findViewById(R.id.coltxt1);
        sortText2 = (TextView) rootView.findViewById(R.id.coltxt2);

        gzTimeText = (TextView) rootView.findViewById(R.id.coldate1);
        fsrqText = (TextView) rootView.findViewById(R.id.coldate2);

        //估算涨幅排序
        sortLayout1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sortIcon2.setBackgroundResource(R.drawable.f_qt_059_3);
                sortText2.setTextColor(getResources().getColor(R.color.f_c7));
                fsrqText.setTextColor(getResources().getColor(R.color.f_c8));
                rateSortState = 0;

                // Tracking fires only on entering desc (true) or asc (false); returning to
                // unsorted sends no tracking event.
                if (valueSortState == 0) {
                    valueSortState = 2;
                    sortText1.setTextColor(getResources().getColor(R.color.f_c1));
                    gzTimeText.setTextColor(getResources().getColor(R.color.f_c1));
                    sortIcon1.setBackgroundResource(R.drawable.f_qt_059_1);
                    if (getActivity() != null) {
                        FundPorfolioFragment.trackTabChange(getActivity(), code, 0, true);
                    }
                } else if (valueSortState == 2) {
                    valueSortState = 1;
                    sortText1.setTextColor(getResources().getColor(R.color.f_c1));
                    gzTimeText.setTextColor(getResources().getColor(R.color.f_c1));
                    sortIcon1.setBackgroundResource(R.drawable.f_qt_059_2);
                    if (getActivity() != null) {
                        FundPorfolioFragment.trackTabChange(getActivity(), code, 0, false);
                    }
                } else if (valueSortState == 1) {
                    valueSortState = 0;
                    sortText1.setTextColor(getResources().getColor(R.color.f_c7));
                    gzTimeText.setTextColor(getResources().getColor(R.color.f_c8));
                    sortIcon1.setBackgroundResource(R.drawable.f_qt_059_3);
                }
                // obj = true asks `fetchData` to show the spinner, because the list is reloaded in
                // the new order.
                Message m = Message.obtain();
                m.what = MSG_REQUEST_DATA;
                m.obj = true;
                subscriber.sendMessage(m);
            }
        });

        // Mirror of the first column for the NAVCHGRT column: same cycle, resets the value sort,
        // and tracking uses tab index 1.
        sortLayout2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sortIcon1.setBackgroundResource(R.drawable.f_qt_059_3);
                sortText1.setTextColor(getResources().getColor(R.color.f_c7));
                gzTimeText.setTextColor(getResources().getColor(R.color.f_c8));
                valueSortState = 0;

                if (rateSortState == 0) {
                    rateSortState = 2;
                    sortText2.setTextColor(getResources().getColor(R.color.f_c1));
                    fsrqText.setTextColor(getResources().getColor(R.color.f_c1));
                    sortIcon2.setBackgroundResource(R.drawable.f_qt_059_1);
                    if (getActivity() != null) {
                        FundPorfolioFragment.trackTabChange(getActivity(), code, 1, true);
                    }
                } else if (rateSortState == 2) {
                    rateSortState = 1;
                    sortText2.setTextColor(getResources().getColor(R.color.f_c1));
                    fsrqText.setTextColor(getResources().getColor(R.color.f_c1));
                    sortIcon2.setBackgroundResource(R.drawable.f_qt_059_2);
                    if (getActivity() != null) {
                        FundPorfolioFragment.trackTabChange(getActivity(), code, 1, false);
                    }
                } else if (rateSortState == 1) {
                    rateSortState = 0;
                    sortText2.setTextColor(getResources().getColor(R.color.f_c7));
                    fsrqText.setTextColor(getResources().getColor(R.color.f_c8));
                    sortIcon2.setBackgroundResource(R.drawable.f_qt_059_3);
                }
                Message m = Message.obtain();
                m.what = MSG_REQUEST_DATA;
                m.obj = true;
                subscriber.sendMessage(m);
            }
        });

        updateTimeView = (BottomUpdateTime) rootView.findViewById(R.id.refresh_complete_layout);
        refreshButton = (RotateImageView) rootView.findViewById(R.id.refresh_button);
        // The preference defaults to true, so the button shows unless turned off; `onResume`
        // checks it again so a changed setting applies on return.
        if (SharedPrefsHelper.getPreferences(getSafeContext()).getBoolean("porfolio_update_button", true)) {
            refreshButton.setVisibility(View.VISIBLE);
        } else {
            refreshButton.setVisibility(View.GONE);
        }
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(getActivity(), "favor.nav.refresh");
                // Goes through `onPlaceholder`, which also spins the button and blocks repeat taps
                // until a result arrives.
                onPlaceholder();
            }
        });

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rlist);
        //提高性能
        recyclerView.setHasFixedSize(true);
        // Layout changes re-render rows, so the change-state highlight is cleared at that point.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                clearValueChangeStates(); //布局变化后清除数值变化状态，防止颜色闪动
            }
        });
        refreshLayout = (FundSwipeRefreshLayout) rootView.findViewById(R.id.refresh_container);
        refreshLayout.setColorSchemeResources(FundConst.ListRequestCodes);
        refreshLayout.setOnRefreshListener(new FundSwipeRefreshLayout.RefreshListener() {

            @Override
            public void onRefresh() {
                // `enabled` = true makes the next MSG_TICK show the success banner for this manual
                // pull.
                enabled = true;
                fetchData(true);
            }
        });

        //列表为空且有自选基金时先显示列表
        if ((portfolioBeans == null || portfolioBeans.size() == 0 ) && selfOperBeans != null && selfOperBeans.size() > 0) {
            // Shows the saved funds at once without waiting for the network; arg1 = 0 in the
            // message below keeps the clock animation from playing.
            loadHoldings();
            Message p = Message.obtain();
            p.what = MSG_LIST_LOADED;
            p.arg1 = 0;
            subscriber.sendMessage(p);
        }

        // Run again here because the views this method sets were null when `setFundData` last
        // called it.
        updateHKFlag();
    }

    /**
     * Message codes handled by `obtainMsg`; every sender builds its Message from these codes and
     * `subscriber`.
     */
    private final int MSG_REQUEST_DATA = 1506; //发起数据请求
    private final int MSG_SHOW_SPINNER = 1502; //显示菊花
    private static final int MSG_SHOW_ERROR = 1500; //显示错误信息
    private static final int MSG_STOP_SPINNER = 1501; //关闭菊花
    private final int MSG_LIST_LOADED = 1504; //列表数据加载完成
    private final int MSG_DATA_UPDATED = 1505; // 行情数据更新（数值更新）
    private final int MSG_TIMER = 1507; //定时器计时
    private final int MSG_TICK = 1508; //执行小时钟动画
    private final int MSG_RESET_ANIMATION = 1509; //重置状态


    /**
     * 刷新
     */
    @Override
    public void onPlaceholder() {
        // With no saved funds there is nothing to request, so the button does not spin.
        if (selfOperBeans == null || selfOperBeans.size() == 0) {
            return;
        }
        // Marks this as a manual refresh so MSG_TICK will show the success banner.
        enabled = true;
        if (refreshButton != null) {
            refreshButton.startSpinning(true);
            // The button stays unclickable until MSG_STOP_SPINNER, MSG_DATA_UPDATED or
            // MSG_LIST_LOADED enables it again.
            refreshButton.setClickable(false);
        }
        if (subscriber != null) {
            Message m = Message.obtain();
            m.what = MSG_REQUEST_DATA;
            m.obj = true;
            subscriber.sendMessage(m);
        }
    }

    /**
     * 设置是否是用户主动刷新
     */
    public void setUserRefresh(boolean b) {
        // True requests the longer animation on the next MSG_DATA_UPDATED; that message resets the
        // flag.
        showUpdateAnimation = b;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (refreshButton != null) {
            if (SharedPrefsHelper.getPreferences(getSafeContext()).getBoolean("porfolio_update_button", true)) {
                refreshButton.setVisibility(View.VISIBLE);
            } else {
                refreshButton.setVisibility(View.GONE);
            }
        }
        // Reapplies the holding-marker preference, which may have changed while the fragment was
        // paused.
        updateHoldingMode();
    }

    /**
     * 清除数值变化状态，有变化时延迟刷新列表
     */
    private void clearValueChangeStates() {
        // Resets every bean's rise/fall state to 0. If any bean was nonzero, the rows are rebound
        // 2150 ms later, so the current colours show briefly before they clear. arg1 = 1 lets that
        // rebind start the clock if no animation is running.
        boolean needUpdate = false;
        if (portfolioBeans != null && portfolioBeans.size() > 0) {
            for (int i = 0; i < portfolioBeans.size(); i++) {
                FundPorfolioBean cbi = portfolioBeans.get(i);
                if (cbi.getValueChangeState() != 0) {
                    cbi.setValueChangeState(0);
                    needUpdate = true;
                }
            }
        }
        if (needUpdate) {
            Message p = Message.obtain();
            p.what = MSG_DATA_UPDATED;
            p.arg1 = 1;
            subscriber.sendMessageDelayed(p, 2150);//延迟执行
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On becoming visible, the handler is obtained lazily, any leftover swipe spinner is
        // stopped, and a quiet request (no spinner, `enabled` false, no banner) is sent after 500
        // ms.
        if (isVisibleToUser) {
            if (subscriber == null) {
                subscriber = HandlerManager.getInstance().obtainHandler(this);
            }
            // Without a context the fragment is treated as detached, so timer ticks will not
            // request.
            if (getContext() != null) {
                isAttached = true;
            } else {
                isAttached = false;
            }
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            enabled = false;
            Message p = Message.obtain();
            p.what = MSG_REQUEST_DATA;
            p.obj = false;
            subscriber.sendMessageDelayed(p, 500);
        } else {
            // On hiding, the pending delayed request is dropped and the in-flight call is
            // cancelled. `isRequesting` is reset so the next visible period can fetch again,
            // because a cancelled call may never reach MSG_STOP_SPINNER. Exceptions here are
            // swallowed.
            try {
                isAttached = false;
                if (subscriber != null) {
                    subscriber.removeMessages(MSG_REQUEST_DATA);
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
     * Lets the parent mark the page visible or hidden; `onTimerTick` reads the flag before each
     * timed request.
     */
    public void setAttached(boolean attached) {
        isAttached = attached;
    }

    @Override
    public void setHoldingCodes(List<String> holdingCodes) {
        super.setHoldingCodes(holdingCodes);
        if (portfolioBeans != null && portfolioBeans.size() > 0) {
            if (listAdapter != null) {
                Message p = Message.obtain();
                p.what = MSG_DATA_UPDATED;
                p.arg1 = 0;
                subscriber.sendMessage(p);
            }
        }
    }

    //请求自选列表行情
    private void requestFundData() {
        if (code == null) {
            return;
        }
        // An empty code string ends the request at once; MSG_STOP_SPINNER clears `isRequesting`,
        // which `fetchData` has already set.
        String Fcodes = joinFcodes();
        if (Fcodes == null || Fcodes.trim().length() == 0) {
            subscriber.sendEmptyMessage(MSG_STOP_SPINNER);
            return;
        }
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("Fcodes", Fcodes);
        // The value sort takes precedence and sorts on GSZZL; otherwise the rate sort uses
        // NAVCHGRT. State 1 maps to asc and 2 to desc, and with both at 0 no sort parameters are
        // sent.
        if (valueSortState != 0) {
            params.put("SortColumn", "GSZZL");
            if (valueSortState == 1) {
                params.put("Sort", "asc");
            } else if (valueSortState == 2) {
                params.put("Sort", "desc");
            }

        } else {
            if (rateSortState != 0) {
                params.put("SortColumn", "NAVCHGRT");
                if (rateSortState == 1) {
                    params.put("Sort", "asc");
                } else if (rateSortState == 2) {
                    params.put("Sort", "desc");
                }
            }
        }
        // One page of up to 10000 rows, so the whole saved list comes back in a single response.
        params.put("pageIndex", "1");
        params.put("pageSize", "10000");
        params.put("BUY", "" + FundConst.buyableOnly);
        params.put("CompanyId", FundConst.COMPANY_ID);
        // The table returned by `fillUserParams` is the one posted, not `params`.
        Hashtable<String, String> t = TradeParamUtil.fillUserParams(getSafeContext(), params);

        Call<String> call = FundRetrofit.getDefaultService().postForm(UrlConfig.getFundNfInfoUrl(), t);
        // The call is wrapped with `fundCallBack` and kept in `fundRequest` for cancellation, then
        // passed to the base class through `addRequest`.
        fundRequest = new FundCall<>(call, fundCallBack);
        addRequest(fundRequest);
    }

    /**
     * Builds a comma list of the saved codes in list order. For example, codes 000001 and 110022
     * give "000001,110022," and the substring then drops the final comma to give "000001,110022".
     * A null or empty list returns "".
     */
    protected String joinFcodes() {
        String Fcodes = "";
        if (selfOperBeans != null && selfOperBeans.size() != 0) {
            for (int i = 0; i < selfOperBeans.size(); i++) {
                Fcodes = Fcodes + selfOperBeans.get(i).getFcode() + ",";
            }
        } else {
            return "";
        }

        int start = 0;
        int end = Fcodes.length() - 1;
        Fcodes = Fcodes.substring(start, end);

        return Fcodes;
    }

    /**
     * Returns the first position whose code equals `fcode`, or -1 when the list or code is null or
     * nothing matches. Rows are matched by code because adapter positions and `selfOperBeans`
     * positions need not be the same.
     */
    private int indexOfSelfFund(String fcode) {
        if (selfOperBeans == null || fcode == null) {
            return -1;
        }
        for (int i = 0; i < selfOperBeans.size(); i++) {
            if (fcode.equals(selfOperBeans.get(i).getFcode())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Stored under TAG + code, the same key `loadCache` reads.
     */
    private void saveCache(String cache) {
        FundCacheStore.getInstance(getActivity()).put(TAG + code, cache);
    }


    /**
     * @return 是否成功读取缓存的列表数据
     */
    private boolean loadCache() {
        // Parsing cached text through `onNewSearch` also replaces `previousList` and the header
        // date texts, just as a network response does. A parse failure returns false and leaves
        // `portfolioBeans` unchanged.
        String str = FundCacheStore.getInstance(getActivity()).get(TAG + code);
        if (str != null && !str.equals("")) {
            try {
                portfolioBeans = onNewSearch(str);
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * The `isRequesting` gate makes repeat calls no-ops until MSG_STOP_SPINNER arrives. Both
     * branches request; the spinner message is sent only when asked for and the swipe layout is
     * not already refreshing.
     */
    public void fetchData(boolean spinner) {
        if (isRequesting) {
            return;
        }

        isRequesting = true;
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            requestFundData();
        } else {
            requestFundData();
            if (spinner) {
                subscriber.sendEmptyMessage(MSG_SHOW_SPINNER);
            }
        }

    }


    @Override
    public void refreshData() {
        fetchData(true);
    }

    @Override
    public void obtainMsg(Message msg) {
        // Runs each message code on the handler obtained from HandlerManager, so listener and
        // callback work reaches the views only through here.
        switch (msg.what) {
            case MSG_SHOW_ERROR:
                // Errors are shown only when the saved "root_tab_id" equals 2. A text in obj goes
                // to `loadingHelper`; with no obj, a short generic network toast is shown.
                if (getSharedPrefs().getInt("root_tab_id", 0) != 2) {
                    return;
                }
                if (msg.obj != null) {
                    loadingHelper.show(msg.obj.toString());
                } else {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "网络不给力，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Besides stopping both spinners, this is where a normal request releases
            // `isRequesting`.
            case MSG_STOP_SPINNER:
                if (refreshButton != null) {
                    refreshButton.stopSpinning(true);
                    refreshButton.setClickable(true);
                }
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                isRequesting = false;
                break;
            case MSG_SHOW_SPINNER:
                // Posted so `setRefreshing` runs after the layout is ready; the check avoids
                // restarting an animation already running.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(true);
                        }
                    }
                });
                break;
            case MSG_DATA_UPDATED:
                // After a user refresh, the long form plays: banner state 0 now, MSG_TICK after
                // 3000 ms, and `isUpdateAnimating` cleared after 4000 ms. Otherwise only arg1 = 1
                // (an automatic update) starts the clock, and only when no animation is already
                // running.
                if (showUpdateAnimation) {
                    isUpdateAnimating = true;
                    showUpdateAnimation = false;
                    updateTimeView.onSuccess(0);
                    subscriber.sendEmptyMessageDelayed(MSG_TICK, 3000);
                    updateTimeView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isUpdateAnimating = false;
                        }
                    }, 4000);
                } else {
                    if (msg.arg1 == 1 && !isUpdateAnimating) {
                        isUpdateAnimating = true;
                        //自动刷新出现小时钟
                        subscriber.sendEmptyMessage(MSG_TICK); //update出现小时钟
                    }
                }
                if (refreshButton != null) {
                    refreshButton.stopSpinning(true);
                    refreshButton.setClickable(true);
                }

                // Holding flags are first cleared and then set again by comparing every row code
                // with every holding code, so funds dropped from holdings lose their marker.
                if (holdingCodes != null && holdingCodes.size() > 0) {
                    for (int i = 0; i < portfolioBeans.size(); i++) { //清零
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
                // The adapter gets the current list reference before it is told everything
                // changed, since `portfolioBeans` may be a new list after parsing.
                if (listAdapter != null && recyclerView != null) {
                    listAdapter.setPortfolioList(portfolioBeans);
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
                break;
            case MSG_LIST_LOADED:
                // Each full load builds a new adapter; the recycled view pool and layout manager
                // are replaced so that holders from an earlier adapter are not reused.
                recyclerView.getRecycledViewPool().clear();
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                listAdapter = new PorfolioListAdapter(recyclerView, getActivity(), portfolioBeans, expansion);
                recyclerView.setAdapter(listAdapter);
                listAdapter.setListener(new PorfolioListAdapter.OnPorfolioActionListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Every row's code and name goes into the list so the detail screen can
                        // page across all saved funds from the tapped position. Code "1234" opens
                        // a single detail when there is one fund, code "0" opens the window on tab
                        // 3, and other codes open nothing.
                        FundPorfolioFragment.trackTabDetail(getContext(), code);
                        ArrayList<FundInfo> fundInfoList = new ArrayList<>();
                        for (FundPorfolioBean item : portfolioBeans) {
                            FundInfo tempFundInfo = new FundInfo();
                            tempFundInfo.setCode(item.getFCODE());
                            tempFundInfo.setName(item.getSHORTNAME());
                            fundInfoList.add(tempFundInfo);
                        }
                        if (getActivity() != null) {
                            if (code.equals("1234")) {
                                if (fundInfoList.size() == 1) {
                                    FundNavigator.FundDetailNavigator.startFundDetail(getActivity(), fundInfoList.get(0));
                                } else {
                                    FundNavigator.FundDetailNavigator.startFundDetailWindow((Context) getActivity(), fundInfoList, position, FundNavigator.FundDetailNavigator.tabSpecial);
                                }
                            } else if (code.equals("0")) {
                                FundNavigator.FundDetailNavigator.startFundDetailWindow(getActivity(), fundInfoList, position, 3);
                            }
                        }
                    }

                    @Override
                    public void onItemLongClick(View v, final int position) {
                        // The menu's flag is true only on the code "0" tab.
                        boolean isHKStock = code.equals("0");
                        FundOptionMenu optionMenu = new FundOptionMenu(getActivity(), isHKStock);
                        optionMenu.setCallback(new FundOptionMenu.Callback2() {
                            @Override
                            public void onDeleted(int position) {
                                // The adapter removes the row and selfOperBeans removes the same
                                // fund, matched by code.
                                String fcode = portfolioBeans.get(position).getFCODE();
                                listAdapter.removeItem(position);
                                int selfIndex = indexOfSelfFund(fcode);
                                if (selfIndex >= 0) {
                                    selfOperBeans.remove(selfIndex);
                                }
                                // When the last saved fund is deleted, the parent fragment is
                                // asked to resync 200 ms later.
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
                            public void onTopped(int position) {
                                // Moves the fund to the top in both the adapter and selfOperBeans,
                                // matched by code.
                                String fcode = portfolioBeans.get(position).getFCODE();
                                // The code is read before `moveToTop` reorders the adapter's rows,
                                // so `indexOfSelfFund` looks up the tapped fund.
                                listAdapter.moveToTop(position);
                                int selfIndex = indexOfSelfFund(fcode);
                                if (selfIndex >= 0) {
                                    FundSelfOperBean bean = selfOperBeans.remove(selfIndex);
                                    selfOperBeans.add(0, bean);
                                }
                                ToastUtil.show(getActivity(), "    已置顶    ");
                            }

                            @Override
                            public void onMultiChart() {
                                porfolioFragment.openMultiChart();
                            }
                        });
                        // The menu gets the row's code and position; its callbacks receive the
                        // position back.
                        optionMenu.show(v, portfolioBeans.get(position).getFCODE(), position);
                    }

                    @Override
                    public void onLoginClick() {
                        // Sync works only when the parent fragment is a FundPorfolioFragment;
                        // otherwise the tap does nothing.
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

                    //加入自选按钮
                    @Override
                    public void onAddFundClick() {
                        porfolioFragment.refreshAfterSync();
                    }

                    @Override
                    public void onHelpClick() {
                        porfolioFragment.openChartPage();
                    }
                });
                // The timer is started once per fragment instance, on the first list load; each
                // `onTimerTick` schedules the next one.
                if (!refreshTimerStarted) {
                    refreshTimerStarted = true;
                    subscriber.sendEmptyMessageDelayed(MSG_TIMER, refreshIntervalMs);//定时器开启
                }
                // arg1 = 1 comes from a network load and plays the clock; the arg1 = 0 load from
                // `initViews` shows cached rows without it.
                if (msg.arg1 == 1) {
                    subscriber.sendEmptyMessage(MSG_TICK); //update出现小时钟
                }
                if (refreshButton != null) {
                    refreshButton.stopSpinning(true);
                    refreshButton.setClickable(true);
                }
                break;
            case MSG_REQUEST_DATA:
                // Every sender of MSG_REQUEST_DATA puts a Boolean in obj, which this cast depends
                // on.
                boolean spinner = (Boolean) msg.obj;
                fetchData(spinner);
                break;
            case MSG_TIMER:
                onTimerTick();
                break;
            case MSG_TICK:
                // `enabled` is true only after a manual refresh, so the success banner shows once
                // and the flag is then cleared. Two seconds later MSG_RESET_ANIMATION allows the
                // next animation.
                if (enabled) {
                    enabled = false;
                    updateTimeView.onSuccess(1);
                }
                subscriber.sendEmptyMessageDelayed(MSG_RESET_ANIMATION, 2000);
                break;
            case MSG_RESET_ANIMATION:
                isUpdateAnimating = false;
                break;
            default:
                break;
        }
    }


    /**
     * Without a context it returns without scheduling a further tick. Otherwise it requests
     * quietly only when idle and visible, and re-arms every 60 s, whether or not it requested.
     */
    private void onTimerTick() {
        if (getContext() == null) {
            return;
        }
        if (!isRequesting && isAttached) {
            enabled = false;
            Message p = Message.obtain();
            p.what = MSG_REQUEST_DATA;
            p.obj = false;
            subscriber.sendMessage(p);
        }
        subscriber.sendEmptyMessageDelayed(MSG_TIMER, refreshIntervalMs);//继续下一次定时
    }

    /**
     * 行情请求回调
     */
    private FundCallBack<String> fundCallBack = new FundCallBack<String>() {
        @Override
        public void onSuccess(String data) {
            subscriber.sendEmptyMessage(MSG_STOP_SPINNER);
            try {
                if (portfolioBeans != null && portfolioBeans.size() != 0) {
                    portfolioBeans = onNewSearch(data);
                    Message p = Message.obtain();
                    p.what = MSG_DATA_UPDATED;
                    p.arg1 = 1;
                    subscriber.sendMessage(p);
                } else {
                    portfolioBeans = onNewSearch(data);
                    Message p = Message.obtain();
                    p.what = MSG_LIST_LOADED;
                    p.arg1 = 1;//表示必须刷新表格+显示自动刷新动画
                    subscriber.sendMessage(p);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A parse failure shows the error text only when the user has saved funds.
                if (selfOperBeans != null && selfOperBeans.size() > 0) {
                    Message p = Message.obtain();
                    p.what = MSG_SHOW_ERROR;
                    p.obj = "网络异常，请稍候重试(E)";
                    subscriber.sendMessage(p);
                }
            }

        }

        @Override
        public void onError(final Response httpException, final Throwable error) {
            subscriber.sendEmptyMessage(MSG_STOP_SPINNER);
            // As in MSG_SHOW_ERROR, only the "root_tab_id" value 2 shows an error; no obj is set,
            // so the toast path is used.
            if (getSharedPrefs().getInt("root_tab_id", 0) != 2) {
                return;
            }
            subscriber.sendEmptyMessage(MSG_SHOW_ERROR);
        }
    };

    private ArrayList<FundPorfolioBean> previousList;//记录上一次拉取的数据

    public List<FundPorfolioBean> onNewSearch(String response) throws Exception {

        ArrayList<FundPorfolioBean> items = new ArrayList<>();

        // A byte-order mark is removed before parsing. Thousands separators are removed from the
        // NAV, ACCNAV, GSZZL, GZTIME and NEWPRICE strings, so "1,234.56" is stored as "1234.56".
        JSONObject jsonObj = new JSONObject(HtmlUtil.removeBom(response));
        JSONArray datadetail = jsonObj.getJSONArray("Datas");
        if (datadetail == null) {
            return items;
        }
        for (int i = 0; i < datadetail.length(); i++) {
            FundPorfolioBean item = new FundPorfolioBean();
            item.setFCODE((datadetail.getJSONObject(i).optString("FCODE")));
            item.setSHORTNAME(datadetail.getJSONObject(i).optString("SHORTNAME"));
            item.setPDATE(datadetail.getJSONObject(i).optString("PDATE"));
            item.setNAV(datadetail.getJSONObject(i).optString("NAV").replace(",", ""));
            item.setACCNAV(datadetail.getJSONObject(i).optString("ACCNAV").replace(",", ""));

            item.setNAVCHGRT(datadetail.getJSONObject(i).optString("NAVCHGRT"));
            item.setGSZ(datadetail.getJSONObject(i).optString("GSZ"));
            item.setGSZZL(datadetail.getJSONObject(i).optString("GSZZL").replace(",", ""));
            item.setGZTIME(datadetail.getJSONObject(i).optString("GZTIME").replace(",", ""));
            item.setNEWPRICE(datadetail.getJSONObject(i).optString("NEWPRICE").replace(",", ""));
            item.setCHANGERATIO(datadetail.getJSONObject(i).optString("CHANGERATIO"));
            item.setZJL(datadetail.getJSONObject(i).optString("ZJL"));
            item.setHQDATE(datadetail.getJSONObject(i).optString("HQDATE"));
            item.setISHAVEREDPACKET(datadetail.optJSONObject(i).optBoolean("ISHAVEREDPACKET",false));

            //与上次估值比较，记录涨跌状态
            if (previousList != null && previousList.size() > 0) {
                int olen = previousList.size();
                for (int j = 0; j < olen; j++) {
                    FundPorfolioBean o = previousList.get(j);
                    if (o.getFCODE().equals(item.getFCODE())) {
                        String oc = o.getGSZ();
                        try {
                            if (Double.parseDouble(oc) > Double.parseDouble(item.getGSZ())) {
                                item.setValueChangeState(2);
                            } else if (Double.parseDouble(oc) < Double.parseDouble(item.getGSZ())) {
                                item.setValueChangeState(1);
                            } else {
                                item.setValueChangeState(0);
                            }
                        } catch (Exception e) {
                            item.setValueChangeState(0);
                        }
                    }
                }
            }
            items.add(item);
        }
        // Holding markers are set here as well, so a freshly parsed list already carries them
        // before MSG_DATA_UPDATED recomputes them.
        if (holdingCodes != null && holdingCodes.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                for (int j = 0; j < holdingCodes.size(); j++) {
                    if (items.get(i).getFCODE().equals(holdingCodes.get(j))) {
                        items.get(i).setHolding(true);
                    }
                }
            }
        }

        // `clone` copies only the list, so `previousList` holds the same bean objects that are
        // returned to the caller.
        previousList = (ArrayList<FundPorfolioBean>) items.clone();

        // Header dates come from "Expansion" and are written to the column header views during
        // parsing. Each is formatted by DisplayFormatUtil with "--" as the fallback.
        JSONObject expansionObj = jsonObj.optJSONObject("Expansion");
        if (expansionObj != null) {
            expansion.gzTime = expansionObj.optString("GZTIME");
            expansion.fsrq = expansionObj.optString("FSRQ");
            gzTimeText.setText(DisplayFormatUtil.formatDateOrFallback(expansion.gzTime, "--"));
            fsrqText.setText(DisplayFormatUtil.formatDateOrFallback(expansion.fsrq, "--"));
        }
        return items;
    }

    /**
     * 根据设置更新列表是否显示持仓标识
     */
    public void updateHoldingMode() {
        // The preference defaults to true; the whole list is rebound so every row picks up the new
        // setting.
        boolean showHoldingButton = SharedPrefsHelper.getPreferences(getSafeContext()).getBoolean("porfolio_holding_button", true);
        if (listAdapter != null) {
            listAdapter.setShowHoldingButton(showHoldingButton);
            listAdapter.notifyDataSetChanged();
        }
    }

}
