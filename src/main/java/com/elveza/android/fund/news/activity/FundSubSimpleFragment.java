/*
 * Shows one news channel as a paged list with pull-to-refresh, first filled from a cached copy and
 * then refreshed over HTTP. initViews sets up the refresh header, the load-more footer and the
 * scroll listeners, then parses any cached JSON for the channel. requestNewsPage posts a page
 * request with id 21002. handleResponse and exception turn the reply into MSG_ codes, which
 * obtainMsg handles through the subscriber handler. A reply for page 1 replaces newsList, caches
 * it and keeps MaxOrderTime for the next request; later pages are appended. setChannel has to be
 * called before the view is built, because initViews and requestNewsPage both read channel.
 */
package com.elveza.android.fund.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundHttpListenerFragment;
import com.elveza.android.fund.news.R;
import com.elveza.android.fund.news.adapter.SimpleNewsAdapter;
import com.elveza.android.fund.news.bean.NewsItem2;
import com.elveza.android.fund.news.util.FundNewsLinearLayoutManager;
import com.elveza.android.fund.news.util.NewsCallback;
import com.elveza.android.fund.news.util.NewsHtmlUtils;
import com.elveza.android.fund.news.util.NewsJsonParser;
import com.elveza.android.fund.ui.FundMoreRecyclerView;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import com.elveza.android.fund.ui.ptrviews.PtrRefreshHandler;
import com.elveza.android.fund.ui.slidingtabview.FundSlidingTabView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.NewsCacheManager;
import com.elveza.android.fund.util.WebCacheManager;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.sqlite.ChannelItem;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.libdebug.DebugWindow;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;

public class FundSubSimpleFragment extends FundHttpListenerFragment implements FundSlidingTabView.OnTabShownListener {
    /**
     * Message codes that handleResponse, exception and the listeners post to subscriber; obtainMsg
     * dispatches on them.
     */
    private static final int MSG_SHOW_LIST = 2100;
    private static final int MSG_LOAD_MORE_FAILED = 2101;
    private static final int MSG_LOAD_MORE_DONE = 2102;
    private static final int MSG_ALL_LOADED = 2103;
    private static final int MSG_DELAYED_LOAD = 2104;
    private static final int MSG_REFRESH_FAILED = 2105;
    private static final int MSG_NETWORK_ERROR = 2106;
    private static final int MSG_CLEAR_ERROR = 2017;
    private ChannelItem channel;
    private View rootView;
    private FundMoreRecyclerView recyclerView;
    private PtrClassicFrameLayout refreshLayout;
    private FundRefreshView loadingBoard;
    private SimpleNewsAdapter newsAdapter;
    /**
     * Reassigned to a freshly parsed list on the cache load and on each page-1 reply, and extended
     * in place by later pages.
     */
    private List<NewsItem2> newsList = new ArrayList<>();
    /**
     * Holds the last page requested, not the last one received. reloadFirstPage resets it to 0,
     * and requestNewsPage(true) then raises it to 1 before sending.
     */
    private int pageIndex = 0;
    /**
     * Cleared by the first requestNewsPage, so a later MSG_DELAYED_LOAD no longer starts a
     * refresh.
     */
    private boolean needsInitialLoad = true;
    private TextView reloadButton;
    /**
     * Also set while a pull refresh is running; MSG_SHOW_LIST then sends the deferred page
     * request.
     */
    private boolean loadingMore = false;
    /**
     * While true, taps on the loading board are ignored. MSG_NETWORK_ERROR sets it, and
     * MSG_CLEAR_ERROR clears it one second later.
     */
    private boolean hasError = false;
    /**
     * News code taken from the list before a refresh; the adapter receives it through
     * updateRefreshFlag.
     */
    private String lastUpdateCode;
    private int updateCount;
    /**
     * True when the cached list held items; startTitleBarProgress passes it to startRefresh as
     * hasLoaded.
     */
    private boolean hasCache;
    /**
     * Tells MSG_SHOW_LIST whether to pass lastUpdateCode to the adapter with the true flag.
     */
    private boolean hasLoaded;
    /**
     * Only the latest scroll delta is stored here, not an absolute position.
     */
    private int scrollX;
    private int scrollY;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so views and listeners are set up
        // once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.f_fragment_sub_news, container, false);
            initViews();
            if (getActivity() != null) {
                NewsCacheManager.getInstance(getActivity()).trimReadNewsList(getSharedPrefs());
            }
        }
        // A View may have only one parent, so the kept view is detached from its old container
        // before it is returned for reuse.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Starting the load 500 ms after the tab becomes visible lets MSG_DELAYED_LOAD check
        // needsInitialLoad and skip channels that have already requested data.
        if (isVisibleToUser) {
            if (subscriber == null) {
                subscriber = HandlerManager.getInstance().getMessageHandler(this);
            }
            subscriber.sendEmptyMessageDelayed(MSG_DELAYED_LOAD, 500);
        } else {
            // Any exception here, for example when refreshLayout has not been set up yet, is
            // ignored.
            try {
                subscriber.removeMessages(MSG_DELAYED_LOAD);
                refreshLayout.refreshComplete();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            // When the web cache flag is set, every row is rebound so items show their current
            // state.
            if (WebCacheManager.cacheCleared) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Sent as the lastUpdate parameter. It is loaded from the cache in initViews and replaced by
     * MaxOrderTime from each page-1 reply.
     */
    private String lastUpdateTime = "";

    public void setChannel(ChannelItem channel) {
        this.channel = channel;
    }

    private void initViews() {
        if (getActivity() != null) {
            loadingBoard = (FundRefreshView) rootView.findViewById(R.id.loading_board);
            // Tapping the board retries only once the one-second hasError window after a network
            // error has passed.
            loadingBoard.setOnWholeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!hasError) {
                        loadingBoard.startProgress();
                        startTitleBarProgress();
                    }
                }
            });
            recyclerView = (FundMoreRecyclerView) rootView.findViewById(R.id.list);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_layout);
            refreshLayout.setPtrHandler(new PtrRefreshHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // The code is captured before the list is reloaded, so the adapter can compare
                    // the old list with the new one when MSG_SHOW_LIST arrives.
                    if (newsList.size() > 0) {
                        lastUpdateCode = NewsHtmlUtils.getLastNewsCodeOfNews(newsList);
                        DebugWindow.addLog("ys", "上次时间lastUpdateCode：" + lastUpdateCode + " channel:" + channel.getName());
                        FundLogger.debug("FundNews", "上次时间lastUpdateCode：" + lastUpdateCode + " channel:" + channel.getName());
                    }
                    reloadFirstPage();
                }
            });
            recyclerView.setLoadMoreListener(new FundMoreRecyclerView.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // If a page request is already pending, further load-more triggers are
                    // dropped.
                    if (loadingMore) {
                        return;
                    }
                    // Sending a next-page request during a pull refresh would mix with page 1. The
                    // request is therefore only flagged here, and MSG_SHOW_LIST sends it once page
                    // 1 has arrived.
                    if (refreshLayout != null && refreshLayout.isRefreshing()) {
                        loadingMore = true;
                    } else {
                        if (recyclerView != null) {
                            loadingMore = true;
                            if (recyclerView.getFooter() != null) {
                                recyclerView.getFooter().startProgress();
                            }
                            requestNewsPage(true);
                        }
                    }
                }
            });

            recyclerView.setScrollStateListener(new FundMoreRecyclerView.OnScrollStateListener() {
                @Override
                public void onScrollStateChanged(int newState) {
                    // The adapter's gradual effect is switched off while the list is dragged or
                    // settling, and switched back on when it goes idle.
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            if (newsAdapter != null) {
                                newsAdapter.setGradualEnabled(false);
                            }
                            break;
                        case RecyclerView.SCROLL_STATE_IDLE:
                            if (newsAdapter != null) {
                                newsAdapter.setGradualEnabled(true);
                            }
                            break;
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            if (newsAdapter != null) {
                                newsAdapter.setGradualEnabled(false);
                            }
                            break;
                    }
                }
            });

            recyclerView.setScrollListener(new FundMoreRecyclerView.OnScrollPositionListener() {
                @Override
                public void onScrolled(int dx, int dy) {
                    scrollX = dx;
                    scrollY = dy;
                }
            });

        }

        // The cached JSON for this channel is shown at once. MSG_SHOW_LIST is posted even when the
        // parsed list is empty, but only when parsing succeeds; a parse failure leaves the list
        // unset.
        String str = NewsCacheManager.getInstance(getActivity()).getNewsList(channel);
        if (str != null && !str.equals("")) {
            try {
                JSONObject root = new JSONObject(str);
                newsList = NewsJsonParser.parseNewsList(root);
                if (newsList.size() > 0) {
                    hasCache = true;
                    lastUpdateCode = NewsHtmlUtils.getLastNewsCodeOfNews(newsList);
                    DebugWindow.addLog("ys", "首次加载上次时间lastUpdateCode：" + lastUpdateCode + " channel:" + channel.getName());
                    FundLogger.debug("FundNews", "首次加载上次时间lastUpdateCode：" + lastUpdateCode + " channel:" + channel.getName());
                }
                subscriber.sendEmptyMessage(MSG_SHOW_LIST);
            } catch (Exception e) {

            }
        } else {
            // With nothing cached, the loading board shows progress until the first reply or error
            // arrives.
            hasCache = false;
            loadingBoard.startProgress();
        }

        lastUpdateTime = NewsCacheManager.getInstance(getActivity()).getNewsListLastUpdateTime(channel);

    }

    /**
     * Resets paging so the next request asks for page 1; handleResponse then replaces the list
     * instead of appending.
     */
    private void reloadFirstPage() {
        recyclerView.notifyMoreFinish(true);
        pageIndex = 0;
        requestNewsPage(true);
    }

    /**
     * With load true, pageIndex is advanced before sending. For example, after page 2 the next
     * call asks for page 3. With load false, as the footer reload button uses, the same page is
     * sent again.
     */
    private void requestNewsPage(boolean load) {

        try {
            TextRequest request = new TextRequest(UrlConfig.appNewsUrl + "PagedInfoListByColumn");
            Hashtable<String, String> params = new Hashtable<>();
            if (load) {
                pageIndex++;
            }
            params.put("ColumnId", channel.getId());
            params.put("PageIndex", pageIndex + "");
            // Each request asks for 20 items per page.
            params.put("PageSize", "20");
            params.put("lastUpdate", lastUpdateTime);
            request.body = TradeUrlUtil.buildInfoQueryLegacy(getActivity(), params);
            // handleResponse only processes replies whose requestCode matches this id.
            request.requestId = 21002;
            resendRequest(request);
            needsInitialLoad = false;
            // The full-screen progress is shown only when there are no rows to keep visible.
            if (newsList.size() == 0)
                loadingBoard.startProgress();
            if (channel != null)
                EventLogger.logClick(getActivity(), "news.label" + "." + channel.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleResponse(ResponseHandler response) throws Exception {
        if (response instanceof NetworkResponse) {
            NetworkResponse networkResponse = (NetworkResponse) response;
            switch (networkResponse.requestCode) {
                case 21002:
                    try {
                        JSONObject json = new JSONObject(networkResponse.content);
                        // When Succeed is false, the failure is reported as a refresh failure if
                        // page 1 was asked for, and as a load-more failure otherwise.
                        if (json.getBoolean("Succeed")) {
                            JSONObject data = json.getJSONObject("Data");
                            updateCount = data.optInt("UpdateCount");
                            FundLogger.debug("FundNews", "updateCount:" + updateCount);
                            // The server's PageIndex decides between replacing and appending; a
                            // reply without PageIndex is treated as page 1.
                            if (data.optInt("PageIndex", 1) == 1) {
                                newsList = NewsJsonParser.parseNewsList(json.getJSONObject("Data"));
                                subscriber.sendEmptyMessage(MSG_SHOW_LIST);

                                NewsCacheManager.getInstance(getActivity()).saveNewsList(channel, data.toString());
                                // MaxOrderTime from this reply becomes the lastUpdate value for
                                // the following requests and is saved per channel, so it survives
                                // a restart.
                                lastUpdateTime = data.optString("MaxOrderTime");
                                NewsCacheManager.getInstance(getActivity()).saveNewsListLastUpdateTime(channel, lastUpdateTime);
                                String last = "上次信息记录： channel:" + channel.getName() + " lastUpdateCode" + NewsHtmlUtils.getLastNewsCodeOfNews(newsList) + " maxOrderTime:" + lastUpdateTime;
                                FundLogger.debug("FundNews", last);
                                DebugWindow.addLog("ys", last);
                            } else {
                                newsList.addAll(NewsJsonParser.parseNewsList(json.getJSONObject("Data")));
                                // For example, PageIndex 3 with TotalPage 3 ends paging, while
                                // PageIndex 2 of 3 keeps load-more active. A missing TotalPage
                                // defaults to -1, so any page counts as the last.
                                if (data.optInt("PageIndex", 1) >= data.optInt("TotalPage", -1)) {
                                    subscriber.sendEmptyMessage(MSG_ALL_LOADED);
                                } else {
                                    subscriber.sendEmptyMessage(MSG_LOAD_MORE_DONE);
                                }
                                if (loadingMore) {
                                    loadingMore = false;
                                }
                            }
                        } else {
                            loadingMore = false;
                            if (pageIndex == 1)
                                subscriber.sendEmptyMessage(MSG_REFRESH_FAILED);
                            else
                                subscriber.sendEmptyMessage(MSG_LOAD_MORE_FAILED);
                        }
                    } catch (Exception e) {
                        // A parse failure on an empty list shows the tappable full-screen error.
                        // With rows already on screen, it reports a refresh or load-more failure
                        // depending on pageIndex.
                        if (newsList.size() == 0) {
                            Message msg = Message.obtain();
                            msg.what = MSG_NETWORK_ERROR;
                            msg.obj = "网络不给力，点击屏幕重新加载";
                            subscriber.sendMessage(msg);
                        } else {
                            if (pageIndex == 1)
                                subscriber.sendEmptyMessage(MSG_REFRESH_FAILED);
                            else
                                subscriber.sendEmptyMessage(MSG_LOAD_MORE_FAILED);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void exception(Exception e, HttpHandler httpHandler) {
        // Transport failures follow the same split as parse failures in handleResponse.
        if (newsList.size() == 0) {
            Message msg = Message.obtain();
            msg.what = MSG_NETWORK_ERROR;
            msg.obj = "网络不给力，点击屏幕重新加载";
            subscriber.sendMessage(msg);
        } else {
            if (pageIndex == 1)
                subscriber.sendEmptyMessage(MSG_REFRESH_FAILED);
            else
                subscriber.sendEmptyMessage(MSG_LOAD_MORE_FAILED);
        }
    }

    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {
            case MSG_LOAD_MORE_DONE:
                // Passes the code captured before the last refresh with the false flag, then
                // re-enables load-more.
                newsAdapter.updateRefreshFlag(lastUpdateCode, false);
                recyclerView.notifyMoreFinish(true);
                break;

            case MSG_LOAD_MORE_FAILED:
                // The footer progress is hidden and its reload button is shown. Tapping it sends
                // requestNewsPage(false), which asks for the same page again.
                refreshLayout.refreshComplete();
                if (recyclerView.getFooter() != null) {
                    recyclerView.getFooter().setVisibility(View.GONE);
                    // The reload view is looked up again on each failure and stored in
                    // reloadButton, so the click handler uses the current instance.
                    reloadButton = (TextView) recyclerView.getFooterView().findViewById(R.id.reLoad);
                    reloadButton.setVisibility(View.VISIBLE);
                    reloadButton.setClickable(true);
                    reloadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            recyclerView.getFooter().setVisibility(View.VISIBLE);
                            reloadButton.setVisibility(View.GONE);
                            requestNewsPage(false);
                        }
                    });
                }
                break;

            case MSG_ALL_LOADED:
                // Appended rows are drawn, and the footer is replaced by a non-clickable "all
                // loaded" label.
                if (recyclerView.getAdapter() != null) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
                if (recyclerView.getFooter() != null) {
                    recyclerView.getFooter().setVisibility(View.GONE);
                    reloadButton = (TextView) recyclerView.getFooterView().findViewById(R.id.reLoad);
                    reloadButton.setVisibility(View.VISIBLE);
                    reloadButton.setText("已加载全部");
                    reloadButton.setClickable(false);
                }
                break;
            case MSG_REFRESH_FAILED:
                if (refreshLayout != null) {
                    if (refreshLayout.isRefreshing())
                        refreshLayout.refreshComplete();
                }

                // The toast appears even when no pull refresh was running, for example when page 1
                // came from the load-more path.
                Toast.makeText(getActivity(), "刷新失败，请稍候重试", Toast.LENGTH_SHORT).show();
                break;

            case MSG_DELAYED_LOAD:
                // Only a channel that has never sent a request starts a refresh when it is shown.
                if (needsInitialLoad) {
                    startTitleBarProgress();
                }
                break;
            case MSG_SHOW_LIST:
                loadingBoard.dismissProgress();

                // Each list display rebuilds the adapter and layout manager around the current
                // newsList, so old recycled rows are cleared first to avoid reusing views built
                // for the previous adapter.
                recyclerView.getRecycledViewPool().clear();
                recyclerView.setLayoutManager(new FundNewsLinearLayoutManager(getActivity()));
                newsAdapter = new SimpleNewsAdapter(recyclerView, getActivity(), newsList);
                recyclerView.setAdapter(newsAdapter);
                recyclerView.setAutoLoadMoreEnable(true);
                newsAdapter.setClickListener(new SimpleNewsAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Rapid repeated taps are ignored. The tapped row is rebound and its title
                        // is added to the read list in shared preferences.
                        if (CommonUtils.isRapidClick()) {
                            return;
                        }
                        recyclerView.getAdapter().notifyItemChanged(position);
                        NewsItem2 newsItem = newsList.get(position);
                        NewsCacheManager.getInstance(getActivity()).appendReadNews(getSharedPrefs(), newsItem.getTitle());
                        Intent intent;
                        // getCommentCount picks the destination: 2 opens the special-news screen,
                        // 1 opens the ad screen with getImageUrl as commonurl, 0 opens the article
                        // screen, and any other value goes through FundNavigator.
                        if (newsItem.getCommentCount() == 2) {
                            intent = new Intent(getActivity(), FundSpecialNewsActivity.class);
                        } else if (newsItem.getCommentCount() == 1) {
                            intent = new Intent();
                            intent.setClassName(getActivity(), "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                            intent.putExtra("commonurl", newsItem.getImageUrl());
                        } else if (newsItem.getCommentCount() != 0) {
                            // This branch returns early, so it skips setGoBack and the newsCode
                            // and newsId extras that the other branches send.
                            FundNavigator.FundBarNavigator.startArticleDetail(getActivity(), newsList.get(position).getTitle(), false);
                            if (channel != null && getActivity() != null)
                                EventLogger.logContextEvent(getActivity(), "news.type" + "." + channel.getId(), "8", newsItem.getTitle());
                            return;
                        } else {
                            intent = new Intent(getActivity(), FundNewsArticleActivity.class);
                        }

                        setGoBack();
                        Bundle bundle = new Bundle();
                        // The item's getTitle value is sent under the newsCode key.
                        bundle.putString("newsCode", newsList.get(position).getTitle());
                        if (channel != null)
                            bundle.putString("newsId", channel.getId());
                        intent.putExtras(bundle);
                        startActivity(intent);
                        if (channel != null && getActivity() != null)
                            EventLogger.logContextEvent(getActivity(), "news.type" + "." + channel.getId(), "8", newsItem.getTitle());
                    }
                });
                newsAdapter.setRefreshListener(new NewsCallback() {
                    @Override
                    public void onDone() {
                        EventLogger.logClick(getActivity(), "news.cache.refresh");
                        // The adapter's refresh callback sets hasLoaded to true, starts the header
                        // animation and reloads page 1.
                        startRefresh(true);
                        reloadFirstPage();
                    }
                });

                // After a loaded refresh, the adapter gets lastUpdateCode with the true flag; the
                // header is completed in both branches.
                if (hasLoaded) {
                    newsAdapter.updateRefreshFlag(lastUpdateCode, true);
                    refreshLayout.refreshComplete();
                } else
                    refreshLayout.refreshComplete();
                // From now on every list display counts as a refresh of loaded data.
                hasLoaded = true;
                if (recyclerView.getAdapter() != null) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
                // Sends the next-page request that onLoadMore deferred while the refresh was
                // running.
                if (loadingMore) {
                    requestNewsPage(true);
                }
                break;
            case MSG_CLEAR_ERROR:
                hasError = false;
                break;
            case MSG_NETWORK_ERROR:
                // The one-second hasError window stops the same tap that follows the error from
                // starting a retry at once.
                hasError = true;
                subscriber.sendEmptyMessageDelayed(MSG_CLEAR_ERROR, 1000);

                if (refreshLayout != null)
                    if (refreshLayout.isRefreshing())
                        refreshLayout.refreshComplete();
                loadingBoard.dismissProgress();

                // The message text from msg.obj is shown when it is present; otherwise the board's
                // default error is used.
                if (msg.obj != null && !((String) msg.obj).equals("")) {
                    loadingBoard.dismissProgressByError((String) msg.obj);
                } else {
                    loadingBoard.dismissProgressByError();
                }

                break;
        }
    }

    public void startTitleBarProgress() {
        // Cached data counts as already loaded, so a refresh started over the cache completes like
        // a refresh of loaded rows.
        startRefresh(hasCache);
    }

    /**
     * hasLoaded is stored even when a refresh is already running, so it still controls how that
     * refresh completes. Before the view exists (a tab shown as its page is made) the delayed load
     * of setUserVisibleHint starts the refresh.
     */
    public void startRefresh(boolean hasLoaded) {

        this.hasLoaded = hasLoaded;
        // A second call while the header is refreshing only updates hasLoaded. Without a refresh
        // layout, nothing starts.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            return;
        } else if (refreshLayout != null) {
            scrollToTop();
            refreshLayout.autoRefresh();
        }
    }


    @Override
    public void onFragmentVisible() {
        // Each time the tab is shown again, a refresh is started through the same path as the
        // delayed first load.
        startTitleBarProgress();
    }

    @Override
    public void scrollToTop() {
        // Scroll errors are ignored, so this can be called at any point in the view's lifetime.
        try {
            if (recyclerView != null)
                recyclerView.scrollToPosition(0);
        } catch (Exception e) {
        }
    }

}
