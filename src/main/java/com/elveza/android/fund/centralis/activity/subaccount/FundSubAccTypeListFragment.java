/*
 * Shows a paged ranking list of sub-accounts fetched from the server, with pull-to-refresh and
 * automatic load-more at the list end. Filter and sort parameters come from a
 * FundSubAccTypeListFloatBar injected through setFloatBar, which must happen before any load
 * because loadData and the first-page handling read it without a null check. requestRankList
 * builds the request and registers a callback; the callback updates rankItems and totalCount, then
 * posts message codes to subscriber, and obtainMsg switches on those same codes to update the
 * views. The loadingMore and loadFailed flags gate repeated load-more requests and loading-board
 * taps between these steps.
 */
package com.elveza.android.fund.centralis.activity.subaccount;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.adapter.SubAccRankAdapter;
import com.elveza.android.fund.centralis.bean.FundSubAccRankBean;
import com.elveza.android.fund.centralis.bean.FundSubAccRankItemBean;
import com.elveza.android.fund.centralis.ui.subacc.FundSubAccTypeListFloatBar;
import com.elveza.android.fund.centralis.util.FundSubAccRankApi;
import com.elveza.android.fund.news.util.FundNewsLinearLayoutManager;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.ui.FundMoreRecyclerView;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.ui.swipe.FundSwipeRefreshLayout;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Response;

public class FundSubAccTypeListFragment extends FundBaseFragment {
    /**
     * Message codes posted to subscriber and handled in obtainMsg; they must stay distinct because
     * obtainMsg switches on them.
     */
    private static final int MSG_LOAD_FIRST_PAGE = 2100;
    private static final int MSG_LOAD_ERROR = 2101;
    private static final int MSG_LOAD_MORE_FINISH = 2102;
    private static final int MSG_LOAD_NO_MORE = 2103;
    private static final int MSG_RETRY_LOAD = 2104;
    private static final int MSG_LOAD_FAILED = 2105;
    private static final int MSG_SHOW_ERROR = 2106;
    /**
     * Posted 1000 ms after MSG_SHOW_ERROR to clear loadFailed.
     */
    private static final int MSG_RESET_LOCK = 2017;

    /**
     * Inflated only once and reused across onCreateView calls, so the views and the listeners set
     * in initViews survive the fragment's view being recreated.
     */
    private View rootView;
    private SubAccRankAdapter rankAdapter;

    /**
     * RecyclerView的刷新控件
     */
    private FundSwipeRefreshLayout refreshLayout;

    private FundMoreRecyclerView recyclerView;
    private LinearLayout notFoundLayout;
    private FundRefreshView loadingView;


    /**
     * Shared with SubAccRankAdapter when the adapter is built; a first page clears and refills it,
     * later pages append to it, and item clicks look up their row here by index.
     */
    public List<FundSubAccRankItemBean> rankItems = new ArrayList<>();

    /**
     * Last page number requested: reset to 1 on refresh, incremented before each load-more, or
     * overwritten when the filter params already carry a pageNum.
     */
    private int pageNum = 0;
    public final int pageSize = 20;
    /**
     * Set from the server's total on each first page; load-more stops once rankItems.size()
     * reaches it. Because it starts at 0, a load-more before any first page succeeds goes straight
     * to the no-more branch.
     */
    private int totalCount = 0;//总条数
    /**
     * True until a request has been posted; MSG_RETRY_LOAD restarts a refresh only while it is
     * still true.
     */
    private boolean firstLoad = true;

    private TextView reLoadView;
    private LinearLayout footerLayout;
    /**
     * Set when a load-more starts or is deferred during a refresh, cleared on success, failure or
     * no-more; while set, further onLoadMore calls are ignored.
     */
    private boolean loadingMore = false;
    /**
     * Set by MSG_SHOW_ERROR and cleared one second later by MSG_RESET_LOCK; taps on the loading
     * board during that second start no reload.
     */
    private boolean loadFailed = false;

    //浮动的筛选/排序条
    private FundSubAccTypeListFloatBar floatBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On later calls the cached view may still be attached to its previous parent, and a View
        // can have only one parent, so it is detached before being returned.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.f_fragment_sub_acc_type, container, false);
            initViews();
        }
        final ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {
        // Without an attached activity none of the view fields are assigned and no listeners are
        // set.
        if (getActivity() == null) {
            return;
        }
        notFoundLayout = (LinearLayout) rootView.findViewById(R.id.layout_not_found);
        loadingView = (FundRefreshView) rootView.findViewById(R.id.loading_board);
        loadingView.setOnWholeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the loading board restarts a full refresh, except during the one-second
                // lock after an error is shown.
                if (!loadFailed) {
                    loadingView.startProgress();
                    startRefresh();
                }
            }
        });

        recyclerView = (FundMoreRecyclerView) rootView.findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);
        // Replaced by a FundNewsLinearLayoutManager each time a first page arrives.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        refreshLayout = (FundSwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(FundConst.ListRequestCodes);
        refreshLayout.setOnRefreshListener(new FundSwipeRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                onPullRefresh();
            }
        });

        recyclerView.setLoadMoreListener(new FundMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: if the user reaches the list end while a pull-refresh is running,
                // loadingMore becomes true and no request is sent; when the refreshed first page
                // arrives, MSG_LOAD_FIRST_PAGE sees the flag and calls loadData(true).
                if (loadingMore) {        // 加载中不响应
                    return;
                } else if (refreshLayout != null && refreshLayout.isRefreshing()) { // 刷新加载中的话，延迟加载更多
                    loadingMore = true;
                    return;
                }
                if (recyclerView != null) {
                    loadingMore = true;
                    if (recyclerView.getFooter() != null) {
                        recyclerView.getFooter().startProgress();
                    }
                    loadData(true);
                }
            }
        });
        // The adapter is disabled while the list is dragged or settling and enabled again once
        // scrolling is idle.
        recyclerView.setScrollStateListener(new FundMoreRecyclerView.OnScrollStateListener() {
            @Override
            public void onScrollStateChanged(int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (rankAdapter != null) {
                            rankAdapter.setEnabled(true);
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        if (rankAdapter != null) {
                            rankAdapter.setEnabled(false);
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        if (rankAdapter != null) {
                            rankAdapter.setEnabled(false);
                        }
                        break;
                }
            }
        });
        recyclerView.setScrollListener(new FundMoreRecyclerView.OnScrollPositionListener() {
            @Override
            public void onScrolled(int dx, int dy) {

            }
        });

    }

    /**
     * Must be called before any load: loadData and MSG_LOAD_FIRST_PAGE dereference floatBar.
     */
    public void setFloatBar(FundSubAccTypeListFloatBar floatBar) {
        this.floatBar = floatBar;
    }

    /**
     * Resets the footer's load-more state and requests page 1 again, replacing the current items
     * when it arrives.
     */
    public void onPullRefresh() {
        recyclerView.notifyMoreFinish(true);
        pageNum = 1;
        loadData(false);
    }

    private void loadData(boolean loadMore) {
        // Sort order "DESC" and field "ACCSTY" are passed to the float bar; a null result is
        // replaced by an empty table so paging parameters can still be added.
        Hashtable hashtable = floatBar.getFilterParams("DESC", "ACCSTY");
        requestRankList(loadMore, hashtable == null ? new Hashtable<String, String>() : hashtable);
    }

    /**
     * 请求子账户排行数据
     */
    private void requestRankList(boolean load, Hashtable<String, String> hashtable) {
        try {
            if (load) {
                // Example: with totalCount 45 and 40 items loaded, pageNum goes from 2 to 3 and
                // page 3 is requested; once 45 items are loaded, no request is sent and
                // MSG_LOAD_NO_MORE follows after 300 ms.
                if (rankItems.size() >= totalCount) {
                    subscriber.sendEmptyMessageDelayed(MSG_LOAD_NO_MORE, 300);
                    return;
                } else {
                    pageNum++;
                }
            } else {
                pageNum = 1;
            }
            if (hashtable == null) {
                hashtable = new Hashtable<>();
            }
            // A pageNum already present in the filter params wins over the counter, and the
            // counter is synced to it; a non-numeric value leaves the counter unchanged.
            if (hashtable.get("pageNum") == null) {
                hashtable.put("pageNum", pageNum + "");
            } else {
                try {
                    pageNum = Integer.parseInt(hashtable.get("pageNum"));
                } catch (Exception e) {

                }
            }
            hashtable.put("pageCount", String.valueOf(pageSize));
            // User parameters are added after the paging keys, into the same table.
            TradeParamUtil.fillUserParams(getContext(), hashtable);
            FundCallBack<BaseTradeBean<FundSubAccRankBean>> callBack = new FundCallBack<BaseTradeBean<FundSubAccRankBean>>() {
                @Override
                public void onSuccess(BaseTradeBean<FundSubAccRankBean> result) {
                    try {
                        // The refresh spinner stops on any reply before success is checked.
                        if (refreshLayout != null && refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        if (result != null && result.isSuccess()) {
                            if (notFoundLayout != null){
                                notFoundLayout.setVisibility(View.GONE);
                            }
                            final FundSubAccRankBean data = result.getData();
                            // A null result list only shows the no-results layout; rankItems and
                            // the list keep their previous contents.
                            if (data.getResult() == null) {
                                notFoundLayout.setVisibility(View.VISIBLE);
                                return;
                            }
                            // The page number echoed by the server, not the local counter, decides
                            // between replacing and appending.
                            if (data.getPageNum().equals("1")) {
                                rankItems.clear();
                                rankItems.addAll(result.getData().getResult());
                                totalCount = Integer.parseInt(data.getTotalCount());
                                boolean isLastPage = false;
                                // Example: with a total of 12, a first page of 12 rows is the last
                                // (12 >= 12, and 12 < 20), so the no-more footer is posted 300 ms
                                // after MSG_LOAD_FIRST_PAGE, which runs first and installs the
                                // adapter.
                                if (rankItems.size() >= Integer.parseInt(data.getTotalCount()) || data.getResult().size() < pageSize) {
                                    isLastPage = true;
                                }

                                subscriber.sendEmptyMessage(MSG_LOAD_FIRST_PAGE);
                                if (isLastPage) {
                                    subscriber.sendEmptyMessageDelayed(MSG_LOAD_NO_MORE, 300);
                                }

                            } else {

                                rankItems.addAll(result.getData().getResult());

                                boolean isLastPage = false;
                                // Example: with a total of 45, page 2 brings the list to 40 with
                                // 20 rows, so more remain; page 3 returns 5 rows, 45 >= 45, and
                                // the footer switches to all-loaded.
                                if (rankItems.size() >= Integer.parseInt(data.getTotalCount()) || data.getResult().size() < pageSize) {
                                    isLastPage = true;
                                }
                                if (isLastPage) {
                                    subscriber.sendEmptyMessageDelayed(MSG_LOAD_NO_MORE, 300);
                                } else {
                                    subscriber.sendEmptyMessageDelayed(MSG_LOAD_MORE_FINISH, 300);
                                }

                                // Cleared here so the next time the list end is reached another
                                // page can be requested.
                                if (loadingMore) {
                                    loadingMore = false;
                                }
                            }
                        } else {
                            // An unsuccessful reply shows a toast and clears the loading
                            // indicators, leaving the current items in place.
                            subscriber.sendEmptyMessage(MSG_LOAD_FAILED);
                        }
                    } catch (Exception e) {
                        // A parsing failure, such as a null data object or a non-numeric
                        // totalCount, is reported by state: an empty list gets a tap-to-retry
                        // error on the loading board, page 1 gets a toast, and later pages get a
                        // reload link in the footer.
                        if (rankItems.size() == 0) {
                            Message message = Message.obtain();
                            message.what = MSG_SHOW_ERROR;
                            message.obj = "网络不给力，点击屏幕重新加载";
                            subscriber.sendMessage(message);
                        } else if (pageNum == 1) {
                            subscriber.sendEmptyMessage(MSG_LOAD_FAILED);
                        } else {
                            subscriber.sendEmptyMessage(MSG_LOAD_ERROR);
                        }
                    }
                }

                @Override
                public void onError(Response call, Throwable t) {
                    super.onError(call, t);
                    // On a network error the load-more flag is cleared so a later scroll can
                    // retry, and the no-results layout is shown.
                    loadingMore = false;
                    if (loadingView != null) {
                        loadingView.dismissProgress();
                    }
                    if (notFoundLayout != null){
                        notFoundLayout.setVisibility(View.VISIBLE);
                    }
                }
            };
            FundSubAccRankApi httpService = FundRetrofit.getService(FundSubAccRankApi.class);

            // The request URL is the sub-account base URL plus "CompositeList"; firstLoad is
            // cleared as soon as the request is queued, before any reply.
            addRequest(httpService.getSubAccRank(UrlConfig.getSubAccountUrl() + "CompositeList", hashtable), callBack);
            firstLoad = false;
            // The loading board shows progress only when nothing is listed yet; otherwise the
            // refresh spinner or footer shows it.
            if (rankItems.size() == 0) {
                loadingView.startProgress();
            }
        } catch (Exception e) {
            // An exception while building the request only stops the refresh spinner and prints
            // the trace.
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            e.printStackTrace();
        }
    }

    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {
            case MSG_LOAD_FIRST_PAGE:
                loadingView.dismissProgress();
                // Each first page rebuilds the layout manager and adapter and clears the recycled
                // view pool, so no views created for the previous adapter are reused.
                recyclerView.getRecycledViewPool().clear();
                recyclerView.setLayoutManager(new FundNewsLinearLayoutManager(getActivity()));
                // The adapter receives the float bar's current display field together with
                // rankItems.
                rankAdapter = new SubAccRankAdapter(getActivity(), floatBar.getCurrentShowField(), rankItems);
                recyclerView.setAdapter(rankAdapter);
                recyclerView.setAutoLoadMoreEnable(true);
                rankAdapter.setOnItemClickListener(new SubAccRankAdapter.PositionClickListener() {
                    @Override
                    public void onItemClick(int index) {
                        if (CommonUtils.isRapidClick()) {
                            return;
                        }
                        setGoBack();
                        // The clicked index is looked up in rankItems; setGoBack runs before
                        // navigating to the detail page for that sub-account number, and the click
                        // is then logged.
                        final FundSubAccRankItemBean bean = rankItems.get(index);
                        FundNavigator.AdPageNavigator.openAdDetailById(getActivity(), bean.getSubAccountNo());
                        EventLogger.logContextEvent(getContext(), "zhcs.combo.detail", "19", bean.getSubAccountNo());
                    }
                });
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                if (recyclerView.getAdapter() != null) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }

                // Performs the load-more that onLoadMore deferred while the refresh was running.
                if (loadingMore) {
                    loadData(true);
                }
                break;
            case MSG_RESET_LOCK:
                loadFailed = false;
                break;
            // A later page failed to parse: the footer progress is hidden and a reload link is
            // shown; tapping it calls loadData(false), which requests page 1 again rather than the
            // failed page.
            case MSG_LOAD_ERROR:
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }

                if (recyclerView != null) {
                    if (recyclerView.getFooter() != null) {
                        recyclerView.getFooter().setVisibility(View.GONE);
                        reLoadView = (TextView) recyclerView.getFooterView().findViewById(R.id.reLoad);
                        reLoadView.setVisibility(View.VISIBLE);
                        reLoadView.setClickable(true);
                        reLoadView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                recyclerView.getFooter().setVisibility(View.VISIBLE);
                                reLoadView.setVisibility(View.GONE);
                                loadData(false);
                            }
                        });
                    }
                }

                break;
            case MSG_LOAD_MORE_FINISH:
                recyclerView.notifyMoreFinish(true);
                break;
            // The footer progress is replaced by the non-clickable "all loaded" text, and
            // loadingMore is cleared so the load-more state is released.
            case MSG_LOAD_NO_MORE:
                try {
                    if (loadingMore) {
                        loadingMore = false;
                    }
                    if (recyclerView != null) {
                        if (recyclerView.getFooter() != null) {
                            recyclerView.getFooter().setVisibility(View.GONE);
                        }
                        if (recyclerView.getFooterView() != null) {
                            reLoadView = (TextView) recyclerView.getFooterView().findViewById(R.id.reLoad);

                            reLoadView.setVisibility(View.VISIBLE);
                            reLoadView.setText("已加载全部");
                            reLoadView.setClickable(false);
                        }
                    }
                } catch (Exception e) {

                }

                break;
            case MSG_SHOW_ERROR:
                // Starts the one-second lock during which loading-board taps are ignored.
                loadFailed = true;

                subscriber.sendEmptyMessageDelayed(MSG_RESET_LOCK, 1000);

                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }

                loadingView.dismissProgress();

                // A non-empty message string becomes the error text; otherwise the loading view's
                // default error is shown.
                if (msg.obj != null && !((String) msg.obj).equals("")) {
                    loadingView.dismissProgressByError((String) msg.obj);
                } else {
                    loadingView.dismissProgressByError();
                }
                break;

            case MSG_RETRY_LOAD:
                if (firstLoad) {
                    startRefresh();
                }
                break;

            case MSG_LOAD_FAILED:
                loadingMore = false;
                loadingView.dismissProgress();
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(getActivity(), "刷新失败，请稍候重试", 0).show();
                break;

            default:
                break;
        }
    }

    /**
     * Does nothing if a refresh is already showing; otherwise scrolls to the top and shows the
     * refresh spinner before calling setRefreshEntry.
     */
    public void startRefresh() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            return;
        }
        scrollToTop();
        refreshLayout.setRefreshing(true);
        refreshLayout.setRefreshEntry();
    }

    public void scrollToTop() {
        // Any exception from scrolling is swallowed.
        try {
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        } catch (Exception e) {
        }

    }
}
