/*
 * Shows one news channel's articles in a pull-to-refresh list that pages with load-more and opens
 * a detail screen on tap. On first view creation the channel's cached JSON list is parsed and
 * shown at once. When the tab becomes visible or is selected, an automatic pull-to-refresh runs
 * refreshList, which resets pageIndex and requests page 1. newsCallback receives each network
 * result: it replaces or extends newsList, saves page 1 and its maxOrderTime to NewsCacheManager,
 * and posts message codes to subscriber, which obtainMsg applies to the adapter, footer, loading
 * board and refresh layout. The loadingMore, pullRefreshing and errorShowing flags coordinate
 * overlapping refresh, load-more and retry actions.
 */
package com.elveza.android.fund.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.base.FundHttpListenerFragment;
import com.elveza.android.fund.bean.FundCaifuhaoBean;
import com.elveza.android.fund.news.R;
import com.elveza.android.fund.news.adapter.CaifuhaoNewsAdapter;
import com.elveza.android.fund.news.util.FundNewsLinearLayoutManager;
import com.elveza.android.fund.news.util.NewsApi;
import com.elveza.android.fund.news.util.NewsCallback;
import com.elveza.android.fund.news.util.NewsHtmlUtils;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseNewsBean;
import com.elveza.android.fund.ui.FundMoreRecyclerView;
import com.elveza.android.fund.ui.FundMultiTypeRecyclerView;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import com.elveza.android.fund.ui.ptrviews.PtrRefreshHandler;
import com.elveza.android.fund.ui.slidingtabview.FundSlidingTabView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.NewsCacheManager;
import com.elveza.android.fund.util.WebCacheManager;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.sqlite.ChannelItem;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.network.http.ResponseHandler;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Response;

/**
 * 资讯频道下的新闻列表部分
 */
public class FundSubNewsFragment extends FundHttpListenerFragment implements FundSlidingTabView.OnTabSelectListener {
    /**
     * Message codes posted to subscriber; each is a distinct what value with its own case in
     * obtainMsg.
     */
    private static final int MSG_REFRESH_DONE = 2100;// 刷新数据
    private static final int MSG_LOAD_MORE_FAILED = 2101;// 加载更多失败,同时有分页参数
    private static final int MSG_LOAD_MORE_DONE = 2102;// 加载下一页
    private static final int MSG_NO_MORE_DATA = 2103;// 没有更多的数据
    private static final int MSG_INIT_LOAD = 2104;// 初始化加载数据(到达显示在屏幕时调用)
    private static final int MSG_REFRESH_FAILED = 2105;//刷新失败
    private static final int MSG_NETWORK_ERROR = 2106;//网络显示不给力,重新加载点击View的提示
    private static final int MSG_CLEAR_ERROR_LOCK = 2107;//点击View后的一秒钟内不允许重新点击
    private static final int MSG_REFRESH_WITH_COUNT = 2108;// 下拉刷新完成,显示更新条数
    private FundMultiTypeRecyclerView recyclerView;
    private CaifuhaoNewsAdapter newsAdapter;
    private TextView reLoadView;
    private FundRefreshView loadingBoard = null;
    private PtrClassicFrameLayout refreshLayout;
    /**
     * Replaced as a whole when the cache is parsed or page 1 arrives, and appended to for later
     * pages; the adapter is handed this list through its constructor and setItems.
     */
    private List<FundCaifuhaoBean> newsList = new ArrayList<>();
    /**
     * Code that NewsHtmlUtils.getLastNewsCode derives from the list being shown, passed to the
     * adapter through updateRefreshFlag.
     */
    private String lastUpdateTime;
    private int updateCount;
    /**
     * Page last requested. refreshList sets it to 0 so the next requestNews(true) sends 1, and the
     * error paths treat 1 as a failed refresh rather than a failed load-more.
     */
    private int pageIndex = 0;
    /**
     * Stays true until requestNews first queues a call; MSG_INIT_LOAD starts a refresh only while
     * it is still true.
     */
    private boolean needsInitLoad = true;
    /**
     * Set when a load-more starts or is put off because a refresh is running. A later page's
     * result clears it, and MSG_REFRESH_DONE and MSG_REFRESH_WITH_COUNT issue the put-off request.
     */
    private boolean loadingMore = false;
    private boolean errorShowing = false; //处于显示错误加载状态中,这时候不允许再刷新,因为更新太快了
    private ChannelItem channel;
    private View rootView;
    /**
     * True from refreshList until page 1 comes back; once an adapter exists it makes the result go
     * to MSG_REFRESH_WITH_COUNT instead of rebuilding the adapter.
     */
    private boolean pullRefreshing = false;
    /**
     * Kept current by the scroll listener so the idle-state handler can refresh just the rows on
     * screen.
     */
    private int firstVisiblePos;
    private int lastVisiblePos;
    /**
     * Set by autoRefresh; decides whether MSG_REFRESH_WITH_COUNT asks the adapter to show the
     * update flag.
     */
    private boolean showUpdateCount;
    /**
     * Sent as the lastUpdate parameter; read from the cache in initViews, then replaced and saved
     * after every page-1 response.
     */
    private String maxOrderTime = "";
    /**
     * True when a cached list was parsed; startTitleBarProgress passes it to autoRefresh, so the
     * first refresh over cached data shows the update flag.
     */
    private boolean hasLocalCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so the layout is inflated and
        // initViews runs only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.f_fragment_sub_news, container, false);
            initViews();
            if (getActivity() != null) {
                NewsCacheManager.getInstance(getActivity()).trimReadNewsList(getSharedPrefs());
            }
        }
        // The reused root view may still belong to the previous container, and Android refuses to
        // add a view that already has a parent, so it is detached first.
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Results of requestNews come through newsCallback, so this handler does nothing.
     */
    @Override
    public void handleResponse(ResponseHandler pResponse) throws Exception {
    }

    /**
     * On becoming visible, a refresh is scheduled 500 ms later, for example after a tab swipe
     * ends; if the tab is left within that delay, the pending MSG_INIT_LOAD is removed and any
     * refresh animation is ended. Exceptions here, such as when subscriber or refreshLayout is not
     * yet set, are ignored.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (subscriber == null) {
                subscriber = com.elveza.android.fund.util.HandlerManager.getInstance().getHandler(this);
            }
            subscriber.sendEmptyMessageDelayed(MSG_INIT_LOAD, 500);
        } else {
            try {
                subscriber.removeMessages(MSG_INIT_LOAD);
                refreshLayout.refreshComplete();
            } catch (Exception e) {

            }
        }
    }

    /**
     * When WebCacheManager.cacheCleared is set, every row is rebound on return to this screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (recyclerView != null) {
            if (recyclerView.getAdapter() != null && WebCacheManager.cacheCleared) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Must be called before the view is created, because initViews reads the channel's cache and
     * requestNews sends channel.getId().
     */
    public void setChannel(ChannelItem channel) {
        this.channel = channel;
    }

    /**
     * Wires the loading board, list, pull handler, load-more and scroll listeners, then shows the
     * cached list for the channel if one parses.
     */
    private void initViews() {
        if (getActivity() != null) {
            loadingBoard = (FundRefreshView) rootView.findViewById(R.id.loading_board);
            loadingBoard.setOnWholeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // During the one-second lock after a network error, taps on the error board
                    // are ignored; otherwise a tap restarts the refresh.
                    if (!errorShowing) {
                        loadingBoard.startProgress();
                        startTitleBarProgress();
                    }
                }
            });
            recyclerView = (FundMultiTypeRecyclerView) rootView.findViewById(R.id.list);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_layout);
            refreshLayout.setPtrHandler(new PtrRefreshHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // Takes the last news code from the list still on screen before refreshList
                    // replaces it.
                    if (newsList.size() > 0) {
                        lastUpdateTime = NewsHtmlUtils.getLastNewsCode(newsList);
                        com.elveza.android.libdebug.DebugWindow.addLog("ys","上次时间lastUpdateTime："+lastUpdateTime + " channel:" + channel.getName());
                    }
                    refreshList();
                }
            });
            recyclerView.setLoadMoreListener(new FundMoreRecyclerView.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // Only one load-more at a time. While a pull refresh runs, the request is only
                    // marked in loadingMore; the refresh result handlers then call
                    // requestNews(true).
                    if (loadingMore) {
                        return;
                    }
                    if ((refreshLayout != null && refreshLayout.isRefreshing())) {
                        loadingMore = true;
                        return;
                    }
                    if (recyclerView != null) {
                        loadingMore = true;
                        if (recyclerView.getFooter() != null) {
                            recyclerView.getFooter().startProgress();
                        }
                        requestNews(true);
                    }
                }
            });
            recyclerView.setScrollStateListener(new FundMoreRecyclerView.OnScrollStateListener() {
                @Override
                public void onScrollStateChanged(int newState) {
                    switch (newState) {
                        // When scrolling stops, the adapter's gradual mode is turned back on and
                        // only the rows between the last recorded positions are refreshed;
                        // dragging and settling turn it off.
                        case RecyclerView.SCROLL_STATE_IDLE: {
                            if (newsAdapter != null) {
                                newsAdapter.setGradualEnabled(true);
                                newsAdapter.refreshVisibleItems(firstVisiblePos, lastVisiblePos);
                            }
                            break;
                        }
                        case RecyclerView.SCROLL_STATE_DRAGGING: {
                            if (newsAdapter != null) {
                                newsAdapter.setGradualEnabled(false);
                            }
                            break;
                        }
                        case RecyclerView.SCROLL_STATE_SETTLING: {
                            if (newsAdapter != null) {
                                newsAdapter.setGradualEnabled(false);
                            }
                            break;
                        }
                        default: {
                        }
                    }
                }
            });
            recyclerView.setScrollListener(new FundMoreRecyclerView.OnScrollPositionListener() {
                @Override
                public void onScrolled(int firstVisiblePosition, int lastVisiblePosition) {
                    firstVisiblePos = firstVisiblePosition;
                    lastVisiblePos = lastVisiblePosition;
                }
            });
        }
        // The cache read runs even when getActivity() returned null above. A parsed list is shown
        // by posting MSG_REFRESH_DONE. A null result shows the progress board, and a parse
        // exception leaves the list empty and hasLocalCache unchanged.
        String historyNewsList = NewsCacheManager.getInstance(getActivity()).getNewsList(channel);
        Log.v("AAAFF","historyNewsList::"+historyNewsList);
        if (historyNewsList != null && !historyNewsList.trim().equals("")) {
            try {
                List<FundCaifuhaoBean> cachedNewsList = JsonUtil.fromJsonWithType(historyNewsList, new TypeToken<List<FundCaifuhaoBean>>() {}.getType());
                if (cachedNewsList != null) {
                    hasLocalCache = true;
                    this.newsList = cachedNewsList;
                    if (newsList.size() > 0) {
                        lastUpdateTime = NewsHtmlUtils.getLastNewsCode(newsList);
                        com.elveza.android.libdebug.DebugWindow.addLog("ys","首次加载上次时间lastUpdateTime："+lastUpdateTime + " channel:" + channel.getName());
                    }
                    subscriber.sendEmptyMessage(MSG_REFRESH_DONE);
                } else {
                    loadingBoard.startProgress();
                }
            } catch (Exception e) {
            }
        } else {
            hasLocalCache = false;
            loadingBoard.startProgress();
        }
        // Loaded for every view creation so that the first request sends the last saved lastUpdate
        // value.
        maxOrderTime = NewsCacheManager.getInstance(getActivity()).getNewsListLastUpdateTime(channel);
    }

    /**
     * Resets to page 0 so that requestNews(true) increments it and asks for page 1; pullRefreshing
     * tells newsCallback this came from a pull.
     */
    private void refreshList() {
        pullRefreshing = true;
        recyclerView.notifyMoreFinish(true);
        pageIndex = 0;
        requestNews(true);
    }

    /**
     * With getNext true the page number is advanced before sending; with false the same page is
     * sent again. For example, if page 4 fails, the footer retry calls requestNews(false) and page
     * 4 is requested again. Each call asks for 20 items. An exception before addRequest leaves
     * needsInitLoad unchanged and is only printed.
     */
    private void requestNews(boolean getNext) {
        FundLogger.debug("FundNews", getClass().getName());
        try {
            Hashtable<String, String> params = new Hashtable<String, String>();
            if (getNext) {
                pageIndex = pageIndex + 1;
            }
            params.put("ColumnId", channel.getId());
            params.put("PageIndex", "" + pageIndex);
            params.put("PageSize", "20");
            params.put("lastUpdate", maxOrderTime);
            Hashtable<String, String> reqHash = TradeUrlUtil.fillInfoParamsLegacy(getActivity(), params);
            this.addRequest(FundRetrofit.getService(NewsApi.class).requestCaifuhao(UrlConfig.appNewsUrl + "PagedInfoListByColumn", reqHash), newsCallback);
            needsInitLoad = false;
            // The full-screen progress board appears only when there is nothing to show; otherwise
            // the pull header or footer shows progress.
            if (newsList.size() == 0) {
                loadingBoard.startProgress();
            }
            if (null != channel) {
                EventLogger.logClick(getActivity(), "news.label." + channel.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the view updates for the codes posted by initViews, newsCallback and
     * setUserVisibleHint.
     */
    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {

            // Builds a new adapter over the current newsList each time. The recycled view pool is
            // cleared and a new layout manager is set so that no view holder from the previous
            // adapter is reused. A load-more put off during the refresh is sent at the end.
            case MSG_REFRESH_DONE:
                // 刷新成功
                loadingBoard.dismissProgress();
                refreshLayout.refreshComplete();
                recyclerView.getRecycledViewPool().clear();
                recyclerView.setLayoutManager(new FundNewsLinearLayoutManager(getActivity()));
                newsAdapter = new CaifuhaoNewsAdapter(recyclerView, this, newsList);
                recyclerView.setAdapter(newsAdapter);
                recyclerView.setAutoLoadMoreEnable(true);
                newsAdapter.setClickListener(new CaifuhaoNewsAdapter.OnItemClickListener() {

                    @Override
                    public void onItemClick(int position) {
                        // Fast repeated taps are dropped before any logging or navigation.
                        if (CommonUtils.isRapidClick()) {
                            return;
                        }
                        if (channel != null && getActivity() != null) {
                            EventLogger.logContextEvent(getActivity(), "news.type." + channel.getId(), "8", newsList.get(position).getCode());
                        }
                        // Redraws the tapped row; its code is added to the read list in
                        // NewsCacheManager just below.
                        recyclerView.getAdapter().notifyItemChanged(position);
                        //点击后返回键到哪个页面
                        setGoBack();
                        final FundCaifuhaoBean mCaifuhaoBean = newsList.get(position);
                        NewsCacheManager.getInstance(getActivity()).appendReadNews(getSharedPrefs(), mCaifuhaoBean.getCode());
                        final Intent detailIntent;
                        Bundle bundle = new Bundle();
                        //点击的是视频
                        if (mCaifuhaoBean.getType() == 9) {
                            // Type 9 opens a video screen and type 2 opens the special-news
                            // screen. Type 1 opens an ad screen with the item URL as commonurl,
                            // and type 0 opens the article screen. Any other type is sent to
                            // LinkRouter with its URL and returns before extras are added.
                            detailIntent = new Intent();
                            detailIntent.setClassName(getActivity(), "com.elveza.android.fund.centralis.activity.caifuhao.FundCaifuhaoVideoActivity");
                        } else if (mCaifuhaoBean.getType() == 2) {
                            detailIntent = new Intent(getActivity(), FundSpecialNewsActivity.class);
                        } else if (mCaifuhaoBean.getType() == 1) {
                            detailIntent = new Intent();
                            detailIntent.setClassName(getActivity(), "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                            detailIntent.putExtra("commonurl", mCaifuhaoBean.getUrl());
                        } else {
                            //点击的是文章
                            if (mCaifuhaoBean.getType() == 0) {
                                detailIntent = new Intent(getActivity(), FundNewsArticleActivity.class);
                            } else {
                                LinkRouter.routeUrl(getContext(), null, mCaifuhaoBean.getUrl(), null);
                                return;
                            }
                        }
                        // Each opened screen receives the news code and, when a channel is set,
                        // the channel id.
                        bundle.putString("newsCode", newsList.get(position).getCode());
                        if (channel != null) {
                            bundle.putString("newsId", channel.getId());
                        }
                        detailIntent.putExtras(bundle);
                        startActivity(detailIntent);
                    }
                });
                // When the adapter reports the refresh action, the pull header is triggered with
                // the update flag shown, and refreshList is called.
                newsAdapter.setRefreshListener(new NewsCallback() {
                    @Override
                    public void onDone() {
                        EventLogger.logClick(getActivity(), "news.cache.refresh");
                        autoRefresh(true);
                        refreshList();
                    }
                });

                if (loadingMore) {
                    requestNews(true);
                }
                break;
            // The final page has been appended. The footer's progress view is hidden and its text
            // view is replaced by a fixed, non-clickable end message.
            case MSG_NO_MORE_DATA:
                newsAdapter.setItems(newsList);
                newsAdapter.updateRefreshFlag(lastUpdateTime, false);
                newsAdapter.notifyDataSetChanged();

                if (recyclerView.getFooter() != null) {
                    recyclerView.getFooter().setVisibility(View.GONE);
                    reLoadView = (TextView) recyclerView.getFooterView().findViewById(R.id.reLoad);
                    reLoadView.setVisibility(View.VISIBLE);
                    reLoadView.setText("已加载全部");
                    reLoadView.setClickable(false);
                }

                break;
            // A later page failed. The footer becomes a clickable reload view that requests the
            // same pageIndex again, since requestNews(false) does not advance it.
            case MSG_LOAD_MORE_FAILED:

                refreshLayout.refreshComplete();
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
                            requestNews(false);
                        }
                    });
                }
                break;
            // A middle page was appended; the adapter gets the grown list and load-more is
            // re-enabled.
            case MSG_LOAD_MORE_DONE:
                newsAdapter.setItems(newsList);
                newsAdapter.updateRefreshFlag(lastUpdateTime, false);
                recyclerView.notifyMoreFinish(true);
                break;
            // Starts the refresh only if no request has been queued since the fragment started.
            case MSG_INIT_LOAD:
                if (needsInitLoad) {
                    startTitleBarProgress();
                }
                break;
            // A page-1 failure while items are already shown keeps the old list and only shows a
            // toast.
            case MSG_REFRESH_FAILED:
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete();
                }
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "刷新失败，请稍候重试", Toast.LENGTH_SHORT).show();
                }
                break;
            // A pull refresh reuses the existing adapter with the new list. The update flag is
            // shown only when showUpdateCount was set, and showUpdateCount is then reset to true.
            // A load-more put off during the refresh is sent afterwards.
            case MSG_REFRESH_WITH_COUNT:
                try {
                    if (newsAdapter != null) {
                        newsAdapter.setItems(newsList);
                    }
                    if (showUpdateCount) {
                        newsAdapter.updateRefreshFlag(lastUpdateTime, true);
                    }
                } catch (Exception e){}
                loadingBoard.dismissProgress();
                if (showUpdateCount) {
                    refreshLayout.refreshComplete();
                } else {
                    refreshLayout.refreshComplete();
                }
                showUpdateCount = true;
                if (recyclerView.getAdapter() != null) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
                if (loadingMore) {
                    requestNews(true);
                }
                break;
            // Shows the full-screen error, with the text in msg.obj when one is given, and locks
            // retry taps until MSG_CLEAR_ERROR_LOCK arrives one second later.
            case MSG_NETWORK_ERROR:
                errorShowing = true;
                subscriber.sendEmptyMessageDelayed(MSG_CLEAR_ERROR_LOCK, 1000);
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete();
                }
                loadingBoard.dismissProgress();
                if (msg.obj == null || ((String) msg.obj).equals("")) {
                    loadingBoard.dismissProgressByError();
                } else {
                    loadingBoard.dismissProgressByError((String) msg.obj);
                }
                break;
            case MSG_CLEAR_ERROR_LOCK:
                errorShowing = false;
                break;
            default:
                break;
        }
    }

    /**
     * Sorts each result into one of the message codes. newsList is changed here before the message
     * is handled, so obtainMsg always reads the updated field.
     */
    FundCallBack<BaseNewsBean<FundCaifuhaoBean.FundCaifuhaoDataBean>> newsCallback = new FundCallBack<BaseNewsBean<FundCaifuhaoBean.FundCaifuhaoDataBean>>() {

        @Override
        public void onError(Response call, Throwable throwable) {
            // With nothing on screen, the full-screen error is shown. Otherwise pageIndex decides:
            // 1 shows the refresh-failed toast, and for example 3 shows the footer reload.
            if (newsList.size() == 0) {
                Message message = Message.obtain();
                message.what = MSG_NETWORK_ERROR;
                message.obj = "网络不给力，点击屏幕重新加载";
                subscriber.sendMessage(message);
            } else {
                if (pageIndex == 1) {
                    subscriber.sendEmptyMessage(MSG_REFRESH_FAILED);
                } else {
                    subscriber.sendEmptyMessage(MSG_LOAD_MORE_FAILED);
                }
            }
        }

        @Override
        public void onSuccess(BaseNewsBean<FundCaifuhaoBean.FundCaifuhaoDataBean> response) {
            try {
                if (response.isSucceed() && response.getData() != null) {
                    updateCount = response.getData().getUpdateCount();
                    FundLogger.debug("FundNews", "updateCount:" + updateCount);
                    // For page 1, the list is replaced. A new adapter is built when there is no
                    // adapter or the request did not come from a pull; a pull with an adapter goes
                    // to the update-count path. Only page 1 is cached, together with the
                    // response's maxOrderTime for the next lastUpdate.
                    if (response.getData().getPageIndex() == 1) {
                        FundSubNewsFragment.this.newsList = response.getData().getList();
                        if (newsAdapter == null) {
                            subscriber.sendEmptyMessage(MSG_REFRESH_DONE);
                        } else if (!pullRefreshing) {
                            subscriber.sendEmptyMessage(MSG_REFRESH_DONE);
                        } else {
                            pullRefreshing = false;
                            subscriber.sendEmptyMessage(MSG_REFRESH_WITH_COUNT);
                        }
                        Type type = new TypeToken<List<FundCaifuhaoBean>>() {
                        }.getType();
                        String jsonStrNewsList = JsonUtil.toJsonWithType(FundSubNewsFragment.this.newsList, type);
                        NewsCacheManager.getInstance(getActivity()).saveNewsList(channel, jsonStrNewsList);
                        maxOrderTime = response.getData().getMaxOrderTime();
                        NewsCacheManager.getInstance(getActivity()).saveNewsListLastUpdateTime(channel, maxOrderTime);
                        com.elveza.android.libdebug.DebugWindow.addLog("ys","上次信息记录： channel:" + channel.getName() + " lastUpdateNewsCode" + NewsHtmlUtils.getLastNewsCode(newsList) + " maxOrderTime:" +maxOrderTime);

                        FundLogger.debug("FundNews", "上次信息记录： channel:" + channel.getName() + " lastUpdateNewsCode" + NewsHtmlUtils.getLastNewsCode(newsList));
                    } else {
                        // Later pages are appended. When the page index reaches totalPage, for
                        // example page 3 of 3, the footer shows the end message instead of
                        // allowing another load.
                        FundSubNewsFragment.this.newsList.addAll(response.getData().getList());
                        if (response.getData().getPageIndex() >= response.getData().getTotalPage()) {
                            subscriber.sendEmptyMessage(MSG_NO_MORE_DATA);
                        } else {
                            Log.v("AAAFF","加载更多啊");
                            subscriber.sendEmptyMessage(MSG_LOAD_MORE_DONE);
                        }
                        if (loadingMore) {
                            loadingMore = false;
                        }
                    }
                } else if (pageIndex == 1) {
                    subscriber.sendEmptyMessage(MSG_REFRESH_FAILED);
                } else {
                    subscriber.sendEmptyMessage(MSG_LOAD_MORE_FAILED);
                }
            } catch (Exception e) {
                // An exception while handling the response, such as a null list, is routed the
                // same way as onError.
                if (newsList.size() == 0) {
                    Message message = Message.obtain();
                    message.what = MSG_NETWORK_ERROR;
                    message.obj = "网络不给力，点击屏幕重新加载";
                    subscriber.sendMessage(message);
                } else {
                    if (pageIndex == 1) {
                        subscriber.sendEmptyMessage(MSG_REFRESH_FAILED);
                    } else {
                        subscriber.sendEmptyMessage(MSG_LOAD_MORE_FAILED);
                    }
                }
            }
        }
    };

    /**
     * Triggers the pull refresh, showing the update flag only if the list on screen came from the
     * cache.
     */
    public void startTitleBarProgress() {
        autoRefresh(hasLocalCache);
    }

    /**
     * showUpdateCount is set even when a refresh is already running and the call returns early.
     * Otherwise the list is scrolled to the top and the library's autoRefresh starts the pull,
     * which calls onRefreshBegin and therefore refreshList.
     */
    public void autoRefresh(boolean isFirstFromCache) {
        showUpdateCount = isFirstFromCache;
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            return;
        }
        scrollToTop();
        refreshLayout.autoRefresh();
    }

    /**
     * Selecting this channel's tab refreshes it the same way as becoming visible.
     */
    @Override
    public void onTabSelected() {
        startTitleBarProgress();
    }

    /**
     * Exceptions from scrolling are ignored, so callers need no check before the list is ready.
     */
    @Override
    public void scrollToTop() {
        try {
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        } catch (Exception e) {

        }
    }
}
