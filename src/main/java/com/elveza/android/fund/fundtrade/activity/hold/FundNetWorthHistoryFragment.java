/*
 * Shows a fund's net-worth trend chart and a list of net values for one chosen period, as one tab
 * of a holder whose header scrolls over the list. Picking a period tab sets currentRange and
 * currentSpan and then either reuses the cached data or calls startTitleBarProgress. trendCallBack
 * fills the chart and list, caches the net list and starts loadTradePoints. tradePointCallBack
 * marks buy and sell dates on the trend beans and only then caches the trend list. A scroll
 * listener sends list scrolls to scrollTabHolder and shows a floating tag once the header has
 * scrolled away, while onTabScrolled keeps a placeholder margin in step with the header height.
 */
package com.elveza.android.fund.fundtrade.activity.hold;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundBuyAndSellPointBean;
import com.elveza.android.fund.bean.FundTradePointResult;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.adapter.NetWorthAdapter;
import com.elveza.android.fund.fundtrade.util.FundTradeJsonParser;
import com.elveza.android.fund.retrofit.FundProgressCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.FundRundConnerTab;
import com.elveza.android.fund.ui.lineCart.FundNetWorthLineCart;
import com.elveza.android.fund.ui.lineCart.FundNetWorthNetBean;
import com.elveza.android.fund.ui.lineCart.FundNetWorthResult;
import com.elveza.android.fund.ui.lineCart.FundNetWorthTrendBean;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.ui.scrollviewpager.FundScrollTabHolderFragment;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.ResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class FundNetWorthHistoryFragment extends FundScrollTabHolderFragment implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final String ARG_POSITION = "position";
    private static final String ARG_HEADER_HEIGHT = "header_height";

    /**
     * Index of this fragment in the holder, passed back on every onScroll2 call.
     */
    private int position;
    /**
     * Top margin given to placeholderView so list content starts below the shared header;
     * onTabScrolled updates it.
     */
    private int headerHeight;
    private ListView listView;
    private NetWorthAdapter adapter;
    private Fund fund;
    private String subAccountNo;

    private FundRundConnerTab topTab;
    private View headerView;
    /**
     * rangeTitles, rangeCodes and spanCodes are parallel arrays indexed by tab position, so tab 2
     * gives the half-year title, range "6y" and span "6"; keep all three the same length.
     */
    private String[] rangeTitles = new String[]{"月", "季", "半年", "年"};
    /**
     * Each range code is sent as RANGE in the trend request and is also the key of both caches.
     */
    private String[] rangeCodes = new String[]{"y", "3y", "6y", "n"};
    /**
     * Each span code is sent as Span in the trade point request.
     */
    private String[] spanCodes = new String[]{"1", "3", "6", "12"};
    /**
     * The defaults match tab index 0.
     */
    private String currentRange = "y";
    private String currentSpan = "1";
    /**
     * Makes only the first holder-tab selection start a load; later loads come from period tabs or
     * retry.
     */
    private boolean firstLoad = true;
    private List<FundNetWorthTrendBean> trendList;
    private List<FundNetWorthNetBean> netList;
    private LinearLayout noDataLayout;
    private FundRefreshView refreshView;
    private FundNetWorthLineCart lineCart;
    private View rootView;
    private View placeholderView;
    /**
     * Static, so one value is shared by all instances; onGlobalLayout compares it with the current
     * root height.
     */
    public static int cachedLayoutHeight;

    /**
     * Floating layout shown over the list once the header has scrolled up past tagTopMargin.
     */
    private LinearLayout tagNetworthLayout;

    /**
     * Keyed by range code; filled only after the trade point request for that range finishes, so
     * cached entries carry any buy and sell marks.
     */
    private Map<String, List<FundNetWorthTrendBean>> trendCache = new HashMap<String, List<FundNetWorthTrendBean>>();

    /**
     * Keyed by range code; it holds the net list already reversed, so a cache hit shows it without
     * reversing it again.
     */
    private Map<String, List<FundNetWorthNetBean>> netCache = new HashMap<String, List<FundNetWorthNetBean>>();

    /**
     * The position and header height stored here are read back in onCreate, which expects these
     * arguments to be present.
     */
    public static Fragment newInstance(int position, int headerHeight) {
        FundNetWorthHistoryFragment f = new FundNetWorthHistoryFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putInt(ARG_HEADER_HEIGHT, headerHeight);
        f.setArguments(b);
        return f;
    }

    /**
     * Reads the fund and sub-account number from the host activity's intent extras; if they are
     * absent the fields stay null, and the request methods then return without sending anything.
     */
    private void loadFundFromIntent() {
        if (getActivity() == null || getActivity().getIntent() == null) {
            return;
        }
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            fund = (Fund) bundle.getSerializable("fund");
            subAccountNo = bundle.getString("sub_account_no");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.position = getArguments().getInt(ARG_POSITION);
        headerHeight = getArguments().getInt(ARG_HEADER_HEIGHT);
        // 40dp in pixels, used both as the floating tag's top margin and as the scroll threshold
        // for showing it.
        tagTopMargin = DisplayFormatUtil.dpToPx(getActivity(), 40.0F);
        loadFundFromIntent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is built once and reused when the view is recreated, so the list, adapter and
        // loaded data survive.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.f_fragment_hold_profit, null);
            headerView = inflater.inflate(R.layout.view_header_networth_holder, listView, false);
            initHeaderViews();
            initListView();
        }

        // The reused view may still be attached to the previous container, and Android throws if a
        // view with a parent is added again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
            parent.removeView(rootView);
        return rootView;
    }

    /**
     * Must run before initListView, which uses headerView and placeholderView.
     */
    private void initHeaderViews() {
        placeholderView = headerView.findViewById(R.id.zhanwei);
        refreshView = (FundRefreshView) headerView.findViewById(R.id.f_loading_board);
        lineCart = (FundNetWorthLineCart) headerView.findViewById(R.id.chart_view);
        topTab = (FundRundConnerTab) headerView.findViewById(R.id.top_tab);
        noDataLayout = (LinearLayout) headerView.findViewById(R.id.no_data_layout1);

        topTab.setUseNewStyle(true);
        topTab.setViewTitle(rangeTitles);
        topTab.setOnTabClick(new FundRundConnerTab.TabClickListener() {

            @Override
            public void onTabSelected(int position) {
                // The tab position indexes the parallel arrays; any position outside 0 to 3 would
                // throw here.
                currentRange = rangeCodes[position];
                currentSpan = spanCodes[position];
                lineCart.setVisibility(View.VISIBLE);
                // A cache hit needs a non-empty trend list; a missing or empty net list for that
                // range only puts the adapter in its empty state instead of refetching.
                if (trendCache != null && trendCache.get(currentRange) != null && trendCache.get(currentRange).size() > 0) {
                    trendList = trendCache.get(currentRange);
                    lineCart.setVirtualFlag(false);
                    lineCart.setFundDatas(trendList);
                    if (netCache != null && netCache.get(currentRange) != null && netCache.get(currentRange).size() > 0) {
                        netList = netCache.get(currentRange);
                        adapter.setNetWorthList(netList);
                    } else {
                        adapter.setState(NetWorthAdapter.STATE_EMPTY);
                        adapter.setNetWorthList(null);
                    }
                } else {
                    // On a cache miss the chart keeps its old data until trendCallBack replaces
                    // it.
                    startTitleBarProgress();
                }
                if (position == 0) {
                    EventLogger.logClick(getActivity(), "dp.gn.jzzsbtn.1m");
                } else if (position == 1) {
                    EventLogger.logClick(getActivity(), "dp.gn.jzzsbtn.1q");
                } else if (position == 2) {
                    EventLogger.logClick(getActivity(), "dp.gn.jzzsbtn.6m");
                } else if (position == 3) {
                    EventLogger.logClick(getActivity(), "dp.gn.jzzsbtn.1y");
                }
            }

            @Override
            public void onTabReselected(int position) {
            }

        });
        // This retry listener is replaced by the one set in showLoadError after the first failure.
        refreshView.setOnRefreshClick(new FundRefreshView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                startTitleBarProgress();
            }

        });
    }

    /**
     * Stays 0 until onCreate sets it, which happens before initListView reads it.
     */
    private int tagTopMargin = 0;

    /**
     * Range in effect when the trade point request was sent; tradePointCallBack drops replies for
     * any other range, such as a reply for "y" that arrives after the user switched to "3y".
     */
    private String tradePointRange;

    private void initListView() {
        tagNetworthLayout = (LinearLayout) rootView.findViewById(R.id.tag_networth_layout);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tagNetworthLayout.getLayoutParams();
        lp.setMargins(0, tagTopMargin, 0, 0);
        // A clickable view consumes touches, so taps on the floating tag do not reach the list
        // underneath.
        tagNetworthLayout.setClickable(true);
        listView = (ListView) rootView.findViewById(R.id.listView);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
            // Turns off over-scroll glow where the API supports it, so the list does not bounce
            // under the shared header.
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        LinearLayout.LayoutParams zhanwei_lay = (LinearLayout.LayoutParams) placeholderView.getLayoutParams();
        // The placeholder sits inside the header, so this margin pushes the chart below the
        // holder's header.
        zhanwei_lay.setMargins(0, headerHeight, 0, 0);
        // The header becomes list item 0, which is why the scroll listener treats position 0
        // specially and adjustScroll checks for position 1 or later.
        listView.addHeaderView(headerView);

        // An empty code is passed to the adapter when no fund came with the intent.
        String code = "";
        if (fund != null) {
            code = fund.getmFundCode();
        }
        adapter = new NetWorthAdapter(getActivity(), this, code);
        listView.setAdapter(adapter);
        // Needed for onGlobalLayout to track changes in the root height.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView.setOnScrollListener(new NetWorthListScrollListener());
        // On legacy SDKs every touch also reports a zero scroll to the holder; returning false
        // lets the list still handle the touch.
        if (FundHoldDetailActivity.IS_LEGACY_SDK) {
            listView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (scrollTabHolder != null) {
                        scrollTabHolder.onScroll2(listView, 0, 0, 0, position);
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onTabSelected(int tabPosition) {
        super.onTabSelected(tabPosition);
        // The selected holder tab is recorded statically on the activity, where any class can read
        // it.
        FundHoldDetailActivity.currentTabPosition = tabPosition;
        if (firstLoad) {
            startTitleBarProgress();
            firstLoad = false;
        }
    }

    /**
     * 加载当前区间的净值走势数据
     */
    public void startTitleBarProgress() {
        // Without an activity or a fund code nothing is sent and the current view stays as it is.
        if (getActivity() == null || fund == null || fund.getmFundCode() == null) {
            return;
        }
        // Only the range and fund code are set here; the common parameters are added by
        // TradeUrlUtil, and the reply goes to trendCallBack.
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("RANGE", currentRange);
        params.put("FCODE", fund.getmFundCode());

        String url = UrlConfig.getFundMNewApiUrl() + "FundMNTradeTrendCollect";

        addRequest(FundRetrofit.getDefaultService().postForm(url, TradeUrlUtil.fillCommonParams(getActivity(), params)),
                trendCallBack);
    }

    /**
     * 获取最近一个周期的交易点
     */
    private void loadTradePoints() {
        // Uses the same guard as startTitleBarProgress, so trade points are never asked for
        // without a fund code.
        if (getActivity() == null || fund == null || fund.getmFundCode() == null) {
            return;
        }
        Hashtable<String, String> params = new Hashtable<String, String>();

        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(getActivity()));
        params.put("FundCode", fund.getmFundCode());
        // The sub-account is sent only when it is not empty, so the request then covers the fund
        // as a whole.
        if (!DisplayFormatUtil.isEmptyValue(subAccountNo)) {
            params.put("SubAccountNo", subAccountNo);
        }
        params.put("Span", currentSpan);
        // Must be set when the request is sent so tradePointCallBack can tell whether the reply is
        // stale.
        tradePointRange = currentRange;

        Map<String, String> paramsMap = TradeUrlUtil.fillParamsMap(getActivity(), params);

        String url = FundApiUrls.buyAndSellPointUrl;
        addRequest(FundRetrofit.getDefaultService().postForm(url, paramsMap), tradePointCallBack);
    }

    private FundProgressCallBack tradePointCallBack = new FundProgressCallBack() {
        @Override
        public void beforeRequest() {
        }

        @Override
        public void onSuccess(Object t) {
            // A stale reply is dropped without caching; the range it was for stays uncached and is
            // fetched again when its tab is chosen.
            if (!currentRange.equals(tradePointRange)) {
                return;
            }
            if (t != null) {
                FundTradePointResult result = JsonUtil.fromJson(t.toString(), FundTradePointResult.class);

                if (result != null && result.isSuccess()) {
                    if (result.getData() != null) {
                        // Each trend bean is matched against all buy and sell dates, and the chart
                        // is told to redraw its trade marks.
                        for (FundNetWorthTrendBean ta : trendList) {
                            markTradePoints(result.getData(), ta);
                            lineCart.updateTrade();
                        }
                    }
                    // The trend list is cached only here and in onError, so a range whose trade
                    // point reply was dropped as stale is not cached.
                    if (trendList != null && trendList.size() > 0) {
                        trendCache.put(currentRange, trendList);
                    }
                }

            }
        }

        @Override
        public void onError(Response call, Throwable t) {
            // On failure the unmarked trend list is still cached, so switching back to this tab
            // does not fetch again.
            if (currentRange.equals(tradePointRange) && trendList != null && trendList.size() > 0) {
                trendCache.put(currentRange, trendList);
            }
        }
    };

    // 卖出点标记为 2，买入点标记为 1
    private void markTradePoints(FundBuyAndSellPointBean tradePoints, FundNetWorthTrendBean trend) {
        if (tradePoints == null || trend == null) {
            return;
        }
        if (tradePoints.getSellPoints() != null && tradePoints.getSellPoints().length > 0) {
            for (int i = 0, sellPointLength = tradePoints.getSellPoints().length; i < sellPointLength; i++) {
                if (tradePoints.getSellPoints()[i] != null && trend.getPDATE() != null && trend.getPDATE().trim().equals(tradePoints.getSellPoints()[i].trim())) {
                    trend.setTradeState(2);
                }
            }
        }
        if (tradePoints.getBuyPoints() != null && tradePoints.getBuyPoints().length > 0) {
            for (int i = 0, buyPointLength = tradePoints.getBuyPoints().length; i < buyPointLength; i++) {
                if (tradePoints.getBuyPoints()[i] != null && trend.getPDATE() != null && trend.getPDATE().trim().equals(tradePoints.getBuyPoints()[i].trim())) {
                    trend.setTradeState(1);
                }
            }
        }
    }

    private FundProgressCallBack trendCallBack = new FundProgressCallBack() {
        @Override
        public void beforeRequest() {
            // Shows the loading board before every trend request, including retries.
            refreshView.startProgress();
        }

        @Override
        public void onSuccess(Object t) {
            if (t != null) {
                lineCart.setVisibility(View.VISIBLE);
                // An errCode of 0 means success; any other code, or a result that cannot be
                // parsed, shows the load error.
                FundNetWorthResult result = FundTradeJsonParser.parseNetWorth(t.toString());
                if (result != null && result.getErrCode() == 0) {
                    refreshView.dismissProgress();
                    if (result.getTrendList() != null && result.getTrendList().size() > 0) {
                        // Trade points are requested only when there are real trend points to
                        // mark.
                        loadTradePoints();
                        trendList = result.getTrendList();
                        lineCart.setVirtualFlag(false);
                        lineCart.setFundDatas(trendList);
                        // Expects the host to be FundHoldDetailActivity, and passes its ViewPager
                        // to the chart.
                        lineCart.setViewPager(((FundHoldDetailActivity) getActivity()).getViewPager());
                        // Scrolls the chart so the latest points are in view.
                        lineCart.smothScrollToEnd();
                        topTab.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                    } else {
                        // 没有走势数据时用 5 个空点占位
                        if (result.getTrendList() == null
                                || (result.getTrendList() != null && result.getTrendList().size() <= 0)) {
                            // Five blank beans with empty dates and zero values let the chart draw
                            // an empty frame; the virtual flag tells it these are not real points,
                            // and this list is never cached, so the range is fetched again next
                            // time.
                            trendList = new ArrayList<FundNetWorthTrendBean>();
                            for (int j = 0; j < 5; j++) {
                                FundNetWorthTrendBean bean = new FundNetWorthTrendBean();
                                bean.setPDATE("");
                                bean.setYIELD("0.00");
                                bean.setHS("0.00");
                                bean.setAVG("0.00");
                                trendList.add(bean);
                            }
                        }
                        lineCart.setVirtualFlag(true);
                        lineCart.setFundDatas(trendList);
                        lineCart.setViewPager(((FundHoldDetailActivity) getActivity()).getViewPager());
                        lineCart.smothScrollToEnd();
                        noDataLayout.setVisibility(View.GONE);
                        topTab.setVisibility(View.VISIBLE);
                        // Clears the list here; it is filled again just below if the reply also
                        // has net values.
                        adapter.setNetWorthList(null);
                    }
                    if (result.getNetList() != null && result.getNetList().size() > 0) {
                        netList = result.getNetList();
                        // Reverses the server's order in place before caching and showing, so
                        // cache hits reuse the reversed list.
                        Collections.reverse(netList);
                        if (netList != null && netList.size() > 0) {
                            netCache.put(currentRange, netList);
                        }
                        adapter.setNetWorthList(netList);
                    } else {
                        adapter.setState(NetWorthAdapter.STATE_EMPTY);
                        adapter.setNetWorthList(null);
                    }
                } else {
                    showLoadError();
                }
            } else {
                showLoadError();
            }
        }

        @Override
        public void onError(Response call, Throwable t) {
            showLoadError();
        }

    };

    /**
     * Hides the chart and no-data views, shows a retry message, and puts the adapter in its error
     * state; a retry shows progress and sends the trend request again.
     */
    private void showLoadError() {
        noDataLayout.setVisibility(View.GONE);
        lineCart.setVisibility(View.GONE);
        refreshView.setNoPicMode(true);
        refreshView.dismissProgressByError("加载失败，点击重试");
        refreshView.setOnRefreshClick(new FundRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshView.startProgress();
                startTitleBarProgress();
            }
        });
        adapter.setState(NetWorthAdapter.STATE_ERROR);
    }

    /**
     * Called by the holder to match the header offset: a zero offset is ignored once the header
     * item has scrolled off (first visible position 1 or later), and otherwise item 0 is placed
     * scrollHeight pixels from the top, so -200 pushes the header 200px up.
     */
    @Override
    public void adjustScroll(int scrollHeight) {
        if (scrollHeight == 0 && listView.getFirstVisiblePosition() >= 1) {
            return;
        }
        listView.setSelectionFromTop(0, scrollHeight);
    }

    /**
     * Sends every scroll to the holder and shows the floating tag past item 1; at item 0 the tag
     * shows only when the header's bottom is above tagTopMargin (with a 120px margin, a bottom at
     * 100 shows it); at item 1 the visibility is left as it was.
     */
    public class NetWorthListScrollListener implements android.widget.AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (scrollTabHolder != null) {
                scrollTabHolder.onScroll2(view, firstVisibleItem, visibleItemCount, totalItemCount, position);
            }
            if (firstVisibleItem > 1) {
                tagNetworthLayout.setVisibility(View.VISIBLE);
            } else if (firstVisibleItem == 0) {
                if (view != null && view.getChildAt(0) != null) {
                    if (view.getChildAt(0).getBottom() >= tagTopMargin) {
                        tagNetworthLayout.setVisibility(View.GONE);
                    } else {
                        tagNetworthLayout.setVisibility(View.VISIBLE);
                    }

                } else {
                    tagNetworthLayout.setVisibility(View.GONE);
                }
            }

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

    }

    /**
     * y is the new header height; on newer SDKs applyTopMargin gets both the old and new values
     * before the field is updated, while legacy SDKs set the placeholder margin directly.
     */
    @Override
    public void onTabScrolled(int y) {
        if (placeholderView == null) {
            return;
        }

        if (!FundHoldDetailActivity.IS_LEGACY_SDK) {
            applyTopMargin(headerHeight, y, placeholderView);
            headerHeight = y;
        } else {
            headerHeight = y;

            LinearLayout.LayoutParams zhanwei_lay = (LinearLayout.LayoutParams) placeholderView.getLayoutParams();

            zhanwei_lay.setMargins(0, headerHeight, 0, 0);
            placeholderView.setLayoutParams(zhanwei_lay);
        }
    }

    /**
     * When the root height changes, the adapter is told to rebuild, letting its rows adapt to the
     * new height; because the field is static, a change seen by one instance is not seen again by
     * the others.
     */
    @Override
    public void onGlobalLayout() {
        if (rootView != null) {
            int height = rootView.getHeight();
            if (cachedLayoutHeight != height) {
                cachedLayoutHeight = rootView.getHeight();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Invalidates the views and rebuilds the adapter rows on request from the holder, doing
     * nothing before the view exists.
     */
    @Override
    public void refreshList() {
        if (rootView != null) {
            rootView.postInvalidate();
            listView.postInvalidate();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Left empty: this fragment reports its scrolls to scrollTabHolder and takes no scroll reports
     * itself.
     */
    @Override
    public void onScroll2(AbsListView view, int match_top_pos, int scrollY, int headerHeight, int position) {
    }

    /**
     * Left empty, since replies are handled by trendCallBack and tradePointCallBack.
     */
    @Override
    public void handleResponse(ResponseHandler io) throws Exception {
    }
}
