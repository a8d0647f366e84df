/*
 * Shows one tab of paged fund-conversion trade records for the fund and sub-account carried in the
 * hosting activity's intent, inside a scrolling tab holder whose shared header sits above the
 * list. onCreate reads the arguments and intent extras, onCreateView builds the list once, and
 * initViews fires the first request. handleResponse parses each reply and posts a message through
 * subscriber, so that obtainMsg applies the result to the adapter. Load-more clicks, resumes after
 * the first one and the scroll listener all reuse requestRecords, which works out the page number
 * from the records already held. Scroll callbacks move the header placeholder and toggle a
 * floating tag bar that mimics the list's tag row.
 */
package com.elveza.android.fund.fundtrade.activity.hold;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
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

import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.adapter.TransferRecordAdapter;
import com.elveza.android.fund.fundtrade.bean.PagedTradeList;
import com.elveza.android.fund.fundtrade.bean.TradeOrderRecord;
import com.elveza.android.fund.fundtrade.util.FundTradeJsonParser;
import com.elveza.android.fund.ui.PagerSlidingTabStrip;
import com.elveza.android.fund.ui.scrollviewpager.FundScrollTabHolderFragment;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;
import com.elveza.android.util.helper.DebugLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 基金详情页面-转换交易记录fragment
 */
public class FundTransferRecordFragment extends FundScrollTabHolderFragment implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * 分页，每页记录数
     */
    private static final int PAGE_SIZE = 10;
    /**
     * fragment标识
     */
    private static final String ARG_POSITION = "position";
    private static final String ARG_HEADER_HEIGHT = "header_height";
    private static final String ARG_IS_ZH_FUND = "is_zh_fund";
    /**
     * 当前显示的标志位，以此判断滑动到那一页了
     */
    private int position;
    /**
     * 根布局View对象
     */
    private View rootView;
    /**
     * listview对象
     */
    private ListView listView;
    /**
     * listview适配器
     */
    private TransferRecordAdapter adapter;
    /**
     * 头部布局
     */
    private View headerView;
    /**
     * 头部占位布局
     */
    private View headerPlaceholder;
    /**
     * 头部高度
     */
    private int headerHeight;
    /**
     * 通知数据刷新
     */
    private int msgLoaded = 4;
    /**
     * 错误页面提醒
     */
    private int msgError = 5;
    /**
     * 通知有新的交易数据
     */
    private int msgRedDot = 6;
    /**
     * 传给适配器，控制提示布局是否显示
     */
    private boolean isZhFund = false;
    /**
     * 当前页面
     */
    private int pageIndex = 1;
    /**
     * 总共页数
     */
    private int totalPages = 0;
    /**
     * 从Intent中获取的子账户号
     */
    private String subAccountNo;
    /**
     * Fund对象
     */
    private Fund fund;
    /**
     * 基金交易记录列表
     */
    private List<TradeOrderRecord> records = new ArrayList<>();
    /**
     * 是否第一次onResume
     */
    private boolean firstResume = true;
    /**
     * tag布局顶部边距，滚动时据此判断tag布局是否显示
     */
    private int tagMarginTop = 0;
    /**
     * tag布局对象
     */
    private LinearLayout tagLayout;
    /**
     * TabStrip对象
     */
    private PagerSlidingTabStrip tabStrip;

    /**
     * 根布局高度，变化时刷新列表
     */
    public static int lastRootHeight = 0;

    /**
     * 适配器中的额外高度是否已经计算过，只需计算一次
     */
    private boolean extraHeightMeasured = false;

    /**
     * Must be set before records arrive; without it the red-dot check in handleResponse is
     * skipped.
     */
    public void setTabStrip(PagerSlidingTabStrip tabStrip) {
        this.tabStrip = tabStrip;
    }

    /**
     * 获取fragment实例
     */
    public static Fragment newInstance(int position, int headerHeight, boolean zhFund) {
        // Values travel through the arguments Bundle so onCreate can read them back; onCreate
        // calls getArguments() without a null check, so this factory is the expected way to build
        // the fragment.
        FundTransferRecordFragment fragment = new FundTransferRecordFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putInt(ARG_HEADER_HEIGHT, headerHeight);
        b.putBoolean(ARG_IS_ZH_FUND, zhFund);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt(ARG_POSITION);
        headerHeight = getArguments().getInt(ARG_HEADER_HEIGHT);
        isZhFund = getArguments().getBoolean(ARG_IS_ZH_FUND);
        // 40 dp converted to pixels; it is both the tag bar's top margin and the threshold
        // ScrollListener uses to decide whether to show the bar.
        tagMarginTop = DisplayFormatUtil.dpToPx(getActivity(), 40.0F);
        loadFundFromIntent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated views are cached in fields, so a later onCreateView returns the same tree,
        // and initViews and the first request run only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.f_fragment_hold_profit, null);
            headerView = inflater.inflate(R.layout.view_header_trans_holder, listView, false);
            headerPlaceholder = headerView.findViewById(R.id.zhanwei);
            initViews();
        }
        // A cached rootView may still be attached to the container from the previous pass;
        // detaching it first avoids adding a view that already has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onTabSelected(int position) {
        super.onTabSelected(position);
        // Records the selected tab in the activity's static field; handleResponse compares against
        // it to choose between showing a red dot and storing the newest status.
        FundHoldDetailActivity.currentTabPosition = position;
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * 初始化listview和适配器
     */
    private void initViews() {
        // Later callbacks such as onActivityCreated use listView and adapter, so they rely on this
        // method having run with an activity attached.
        if (getActivity() == null) {
            return;
        }
        // 修改tag布局顶部距离
        tagLayout = (LinearLayout) rootView.findViewById(R.id.tag_records_layout);
        // The cast requires the tag bar's parent to be a FrameLayout; the margin places the bar
        // tagMarginTop below the top.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tagLayout.getLayoutParams();
        params.setMargins(0, tagMarginTop, 0, 0);
        tagLayout.setLayoutParams(params);
        tagLayout.setClickable(true);

        // 滚动效果
        listView = (ListView) rootView.findViewById(R.id.listView);
        if (Build.VERSION.SDK_INT >= 9) {
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);// 去掉滚动微光
        }

        // 设置头部占位布局的上边距为headerHeight
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerPlaceholder.getLayoutParams();
        // The placeholder's top margin equals the shared header height, so the first record row
        // starts below the header that overlays the list; onTabScrolled changes this margin later.
        layoutParams.setMargins(0, headerHeight, 0, 0);
        // 设置头部布局
        listView.addHeaderView(headerView);
        // The adapter receives this fragment, the tab position for its tag style and the isZhFund
        // flag; its load-more row calls back into requestRecords(true).
        adapter = new TransferRecordAdapter(getActivity(), this);
        adapter.setTagState(position);// 设置tag布局样式
        adapter.setTipsVisible(isZhFund);// 设置提示布局
        adapter.setLoadMoreListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestRecords(true);
            }
        });

        listView.setAdapter(adapter);
        // The initial load is page 1; its result reaches the adapter through handleResponse and
        // obtainMsg.
        requestRecords(false);

        // 监听布局高度变化
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * 获取FundBean
     */
    private void loadFundFromIntent() {
        // Reads the serialized Fund under "fund" and the sub-account under "sub_account_no"; a
        // missing extra leaves the field null, and a null fund makes requestRecords return without
        // sending.
        if (getActivity() == null || getActivity().getIntent() == null) {
            return;
        }
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            fund = (Fund) extras.getSerializable("fund");
            subAccountNo = extras.getString("sub_account_no");
        }
    }

    /**
     * 请求转换交易记录数据
     *
     * @param more isMore 是否加载更多
     */
    public void requestRecords(boolean more) {
        // Nothing is sent without an activity or a fund code, so the list then stays in its
        // initial state.
        if (getActivity() == null || fund == null || fund.getmFundCode() == null) {
            return;
        }
        TextRequest request = new TextRequest(FundApiUrls.transactionRecordsUrl);
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(getActivity()));
        params.put("FundCode", fund.getmFundCode());
        // SubAccountNo is added only when it has a value; otherwise the parameter is left out of
        // the query.
        if (!DisplayFormatUtil.isEmptyValue(subAccountNo)) {
            params.put("SubAccountNo", subAccountNo);
        }

        /** 加载更多 */
        if (more) {
            // Next page is whole pages held plus one, by truncating division: 20 records give
            // 20/10 = 2, so page 3; 25 records give 2.5 truncated to 2, so page 3 again.
            if (null == records) {
                pageIndex = 1;
            } else {
                pageIndex = Double
                        .valueOf(Double.valueOf(records.size()).doubleValue() / Double.valueOf(PAGE_SIZE).doubleValue())
                        .intValue() + 1;
            }
        } else {
            /** 第一次加载 */
            pageIndex = 1;
        }

        params.put("PageIndex", "" + pageIndex);
        // The literal must match PAGE_SIZE, which the page arithmetic above and totalPages both
        // use.
        params.put("PageSize", "10");

        // TradeUrlUtil encodes the parameters into the request body; the reply comes back through
        // handleResponse or exception.
        request.body = TradeUrlUtil.toQueryStringForContext(getActivity(), params);
        request.responseCharset = "UTF-8";
        request.requestId = 30012;
        sendRequest(request);
    }

    @Override
    public void handleResponse(ResponseHandler rsp) throws Exception {
        // Non-network or empty replies are dropped silently, so no message is posted and the list
        // keeps its current state.
        if (rsp == null || !(rsp instanceof NetworkResponse)) {
            return;
        }
        NetworkResponse tRsp = (NetworkResponse) rsp;
        if (tRsp.content == null) {
            return;
        }
        try {
            String responseString = tRsp.content;
            DebugLog.log("FundHoldFundDetailActivity", responseString);
            PagedTradeList pagedTradeList = FundTradeJsonParser.parseTransactionRecords(responseString);
            if (pagedTradeList != null) {
                // A null list is replaced outright; otherwise a page-1 reply clears the list
                // first, so a refresh replaces rather than duplicates, and later pages append.
                if (records == null) {
                    records = pagedTradeList.getItems();
                } else {// 持续获取数据
                    if (pageIndex == 1) {
                        records.clear();
                    }
                    if (pagedTradeList.getItems() != null)
                        records.addAll(pagedTradeList.getItems());
                    // The new-record check runs only on a page-1 reply, scanning in list order and
                    // stopping at the first visible record whose status text sorts after the
                    // stored string under String.compareTo.
                    if (pageIndex == 1) {
                        if (records != null) {
                            for (int i = 0; i < records.size(); i++) {
                                if (records.get(i) != null && records.get(i).isVisible() && getActivity() != null && tabStrip != null) {
                                    if (!DisplayFormatUtil.isEmptyValue(records.get(i).getStatusText()) && records.get(i).getStatusText().compareTo(SharedPrefsHelper.getPreferences(getActivity()).getString("", "")) > 0) {//新的记录
                                        // When this tab is not showing, its tab gets a red dot and
                                        // a redraw message after 200 ms; when it is showing, the
                                        // newer status text is stored instead, so later replies
                                        // compare against it.
                                        if (FundHoldDetailActivity.currentTabPosition != this.position) {
                                            tabStrip.setIndexForRedDot(this.position);
                                            tabStrip.setShowRedDot(true);
                                            subscriber.sendEmptyMessageDelayed(msgRedDot, 200L);
                                        } else {
                                            SharedPrefsHelper.getPreferences(getActivity()).edit().putString("", records.get(i).getStatusText()).apply();
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                // Total pages round up: a total count of 23 gives 23/10 = 2.3, so 3 pages.
                totalPages = (int) Math.ceil(Double.valueOf(Double.valueOf(pagedTradeList.getTotalCount()).doubleValue()
                        / Double.valueOf(PAGE_SIZE).doubleValue()));
            }

            // msgLoaded is posted even when parsing returned null, so obtainMsg then works from
            // the records already held.
            subscriber.sendEmptyMessage(msgLoaded);
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse failure switches the adapter to its error state through obtainMsg.
            subscriber.sendEmptyMessage(msgError);
        }
    }

    @Override
    public void obtainMsg(Message msg) {
        super.obtainMsg(msg);
        if (msg.what == msgLoaded) {
            if (adapter != null) {
                if (null != records && records.size() > 0) {
                    adapter.setRecords(records);
                    // pageIndex >= totalPages means the last page has arrived; the adapter's
                    // has-more flag is set true in that case and false otherwise, and
                    // ScrollListener auto-loads only while getHasMore() is false.
                    if (pageIndex >= totalPages) {// 有没有更多不是以数据的个数为依据，而是以页数为依据
                        adapter.setHasMore(true);
                    } else {
                        adapter.setHasMore(false);
                    }
                    adapter.notifyDataSetChanged();
                    // The adapter's extra height is measured once, after the first non-empty load,
                    // using headerHeight as it stands at that moment.
                    if (!extraHeightMeasured) {
                        adapter.measureExtraHeight(listView, headerHeight);
                        extraHeightMeasured = true;
                    }
                } else {
                    // An empty result shows the empty state and leaves the has-more flag
                    // unchanged.
                    adapter.setListState(TransferRecordAdapter.STATE_EMPTY);
                }
            }
        } else if (msg.what == msgError) {
            adapter.setListState(TransferRecordAdapter.STATE_ERROR);
        } else if (msg.what == msgRedDot) {
            // Posted 200 ms after setShowRedDot in handleResponse, so the tab strip redraws with
            // the dot.
            tabStrip.updateTabDrawable();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows initViews, which already requested page 1; every later resume
        // reloads page 1, which replaces the list.
        if (firstResume) {
            firstResume = false;
        } else {
            FundLogger.debug("transferrecord...", "onresume=============");
            requestRecords(false);
        }
    }

    @Override
    public void exception(Exception e, HttpHandler handler) {
        super.exception(e, handler);
        // Network failures reach the same error state as parse failures.
        subscriber.sendEmptyMessage(msgError);
    }

    @Override
    public void onTabScrolled(int scrollY) {
        if (headerPlaceholder == null) {
            return;
        }
        // On newer SDKs applyTopMargin receives the old and new heights; on legacy SDKs the margin
        // is set directly. Both branches store scrollY as headerHeight for the next call.
        if (!FundHoldDetailActivity.IS_LEGACY_SDK) {
            applyTopMargin(headerHeight, scrollY, headerPlaceholder);
            headerHeight = scrollY;
        } else {
            headerHeight = scrollY;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerPlaceholder.getLayoutParams();
            layoutParams.setMargins(0, headerHeight, 0, 0);
            headerPlaceholder.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // listView exists here only if onCreateView ran initViews with an activity attached.
        listView.setOnScrollListener(new ScrollListener());
        // On legacy SDKs every touch also reports a scroll to the holder with zero counts;
        // returning false lets the list handle the touch as usual.
        if (FundHoldDetailActivity.IS_LEGACY_SDK)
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

    /**
     * 监听listView滚动的变化
     */
    public class ScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Every scroll is forwarded to the holder together with this tab's position, so the
            // holder knows which tab scrolled.
            if (scrollTabHolder != null) {
                scrollTabHolder.onScroll2(view, firstVisibleItem, visibleItemCount, totalItemCount, position);
            }

            // 滚动到最后一项时，点击加载更多布局来触发加载更多
            if (!adapter.getHasMore() && view.getLastVisiblePosition() == view.getCount() - 1
                    && view.getChildAt(view.getChildCount() - 1) != null && view.getChildAt(view.getChildCount() - 1).findViewById(R.id.load_more_layout) != null) {
                // When the last row is visible and contains the load-more layout, clicking it in
                // code fires the adapter's listener and so calls requestRecords(true).
                view.getChildAt(view.getChildCount() - 1).findViewById(R.id.load_more_layout).performClick();
            }

            // 自定义style布局伪装tag
            if (position != 0) {
                // Tabs other than the first show the floating tag bar once the list is past its
                // second row; at row 0 it shows only when the top child's bottom rises above
                // tagMarginTop, e.g. a bottom of 30 px against 80 px (40 dp at 2x density) shows
                // it. firstVisibleItem == 1 leaves visibility unchanged.
                if (firstVisibleItem > 1) {
                    tagLayout.setVisibility(View.VISIBLE);
                } else if (firstVisibleItem == 0) {
                    if (view != null && view.getChildAt(0) != null) {
                        if (view.getChildAt(0).getBottom() >= tagMarginTop) {
                            tagLayout.setVisibility(View.GONE);
                        } else {
                            tagLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        tagLayout.setVisibility(View.GONE);
                    }
                }
            }

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }
    }

    @Override
    public void adjustScroll(int scrollHeight) {
        // A zero request while the list is already past its header is ignored, so a tab scrolled
        // into its records does not jump back; otherwise row 0, the header, is placed scrollHeight
        // pixels from the top.
        if (scrollHeight == 0 && listView.getFirstVisiblePosition() >= 1) {
            return;
        }
        listView.setSelectionFromTop(0, scrollHeight);
    }

    @Override
    public void onGlobalLayout() {
        if (rootView != null) {
            int rootHeight = rootView.getHeight();
            // lastRootHeight is static and shared by all instances; a change seen by one instance
            // refreshes only that instance's adapter, but updates the stored value for the others.
            if (lastRootHeight != rootHeight) {
                lastRootHeight = rootView.getHeight();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void refreshList() {
        if (rootView != null) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onScroll2(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
    }

}
