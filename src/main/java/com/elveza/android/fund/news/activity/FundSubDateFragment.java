/*
 * Shows one news channel as a paged, pull-to-refresh list and opens an article or special-topic
 * screen when an item is tapped. The first view build fills the list from the channel's cached
 * JSON. Every load then goes through requestPage, which sends request 21002 with the channel id,
 * page index and the stored MaxOrderTime. handleResponse parses the reply on the UI thread,
 * updates newsList and the cache, and posts a message code to the handler. obtainMsg then drives
 * the loading board, the refresh spinner and the footer. currentPage, loadingMore and
 * showingLoadingBoard are shared by these steps and decide which message a failure becomes.
 */
package com.elveza.android.fund.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundHttpListenerFragment;
import com.elveza.android.fund.news.R;
import com.elveza.android.fund.news.adapter.NewsAdapter;
import com.elveza.android.fund.news.adapter.NewsAdapter.ActionListener;
import com.elveza.android.fund.news.adapter.NewsAdapter.ItemClickListener;
import com.elveza.android.fund.news.adapter.NewsAdapter.LoadMoreListener;
import com.elveza.android.fund.news.bean.NewsItem2;
import com.elveza.android.fund.news.util.NewsCallback;
import com.elveza.android.fund.news.util.NewsHtmlUtils;
import com.elveza.android.fund.news.util.NewsJsonParser;
import com.elveza.android.fund.ui.FundPinnedHeaderListView;
import com.elveza.android.fund.ui.loading.FundLoadFooterView;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import com.elveza.android.fund.ui.ptrviews.RefreshHandler;
import com.elveza.android.fund.ui.slidingtabview.FundSlidingTabView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.NewsCacheManager;
import com.elveza.android.fund.util.WebCacheManager;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.sqlite.ChannelItem;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.libdebug.DebugWindow;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;
import com.elveza.android.network.http.NetworkResponse;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;

/***
 * 新闻子标签
 */
public class FundSubDateFragment extends FundHttpListenerFragment implements FundSlidingTabView.TabPage {
    /**
     * Full-screen loading board, used while the list has nothing to show; tapping it starts a
     * refresh unless reloadLocked is set.
     */
    private FundRefreshView loadingBoard;
    /**
     * Pull-to-refresh container; a refresh it starts ends up in reloadFirstPage through the
     * handler set in initViews.
     */
    private PtrClassicFrameLayout refreshLayout;
    private FundPinnedHeaderListView listView;

    /**
     * The adapter is built on this same list object, so later updates change its contents with
     * clear and addAll instead of assigning a new list, which the adapter would not see.
     */
    private List<NewsItem2> newsList = new ArrayList();
    private NewsAdapter newsAdapter;

    // Handler message codes
    private static final int MSG_AUTO_LOAD = 2204;

    /**
     * rootView is kept across calls, so the views, adapter and listeners are built once. It is
     * detached from any old parent before being returned, because Android refuses to add a view
     * that already has a parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.f_fragment_sub_date, container, false);
            // Wires up every view, listener and the cached list. It runs only on the first
            // inflation and does nothing while the fragment has no activity.
            initViews();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Inflated layout kept for the fragment's lifetime; it is null only before the first
     * onCreateView.
     */
    private View rootView;

    /**
     * Must be called before the view is created: initViews reads the cache keyed by this channel,
     * and requestPage calls channel.getId() with no null check.
     */
    public void setChannel(ChannelItem channel) {
        this.channel = channel;
    }

    /**
     * On show, obtains the message handler once and schedules the auto-load; on hide, cancels a
     * pending auto-load and stops any running refresh spinner.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (subscriber == null) {
                subscriber = HandlerManager.getInstance().getMessageHandler(this);
            }
            subscriber.sendEmptyMessageDelayed(MSG_AUTO_LOAD, 500);
        } else {
            // If the tab is hidden before it was ever shown, subscriber is still null, and
            // refreshLayout may not exist yet; the resulting exception is swallowed, so hiding
            // then does nothing.
            try {
                subscriber.removeMessages(MSG_AUTO_LOAD);
                refreshLayout.refreshComplete();
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows when WebCacheManager reports its cache was cleared, so rows can change
        // how they look without a new request.
        if (listView != null && newsAdapter != null && WebCacheManager.cacheCleared) {
            newsAdapter.notifyDataSetChanged();
        }
    }

    private ChannelItem channel;

    /**
     * Codes posted to subscriber and handled in obtainMsg; 2204 is MSG_AUTO_LOAD above.
     */
    private static final int MSG_LIST_LOADED = 2200;
    private static final int MSG_LOAD_ERROR = 2201;
    private static final int MSG_MORE_LOADED = 2202;
    private static final int MSG_NO_MORE = 2203;
    private static final int MSG_MORE_FAILED = 2205;
    private static final int MSG_UNLOCK_RELOAD = 2207;

    /**
     * Used when a first-page reload fails after the list already has rows: only the pull spinner
     * is stopped, and the current rows stay.
     */
    private static final int MSG_REFRESH_DONE = 2208;


    private void initViews() {
        if (getActivity() != null) {
            loadingBoard = (FundRefreshView) rootView.findViewById(R.id.loading_board);
            loadingBoard.setOnWholeClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // reloadLocked is set for one second after a load error, so a tap during that
                    // time does not start another load at once.
                    if (!reloadLocked) {
                        startTitleBarProgress();
                    }
                }
            });
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_layout);
            refreshLayout.setPtrHandler(new RefreshHandler() {
                @Override
                public void onRefresh(PtrFrameLayout ptr) {
                    // The code of the last item shown is taken before the list is replaced, so
                    // obtainMsg can later pass it to markUpdatedItem for the new list.
                    if (newsList.size() > 0) {
                        lastUpdateCode = NewsHtmlUtils.getLastNewsCodeOfNews(newsList);
                        DebugWindow.addLog("ys", "上次时间lastUpdateCode：" + lastUpdateCode + " channel:" + channel.getName());
                        FundLogger.debug("FundNews", "上次时间lastUpdateCode：" + lastUpdateCode + " channel:" + channel.getName());
                    }
                    reloadFirstPage();
                }
            });

            listView = (FundPinnedHeaderListView) rootView.findViewById(R.id.listview);
            View header = getActivity().getLayoutInflater().inflate(R.layout.listview_item_header,
                    listView, false);
            listView.setPinnedHeader(header);
            // Footer holding the load-more spinner and the retry button; it is added to the list
            // as a footer view.
            footerView = getActivity().getLayoutInflater().inflate(
                    R.layout.pull_to_refresh_footer_2, null);
            reloadButton = (TextView) footerView.findViewById(R.id.reLoad);
            reloadButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The text "已无更新" is set by MSG_NO_MORE, so once the last page has been shown
                    // this button does nothing.
                    if ("已无更新".equals(reloadButton.getText().toString())) {
                        return;
                    }
                    reloadButton.setVisibility(View.GONE);
                    // A retry reuses currentPage (anew=false), so the page that failed is
                    // requested again. A tap on "已无更新" does nothing.
                    loadingMore = true;
                    loadMoreFooter.startProgress();
                    requestPage(false);
                }
            });
            listView.addFooterView(footerView);
            loadMoreFooter = (FundLoadFooterView) footerView.findViewById(R.id.pull_to_refresh_progress);
            loadMoreFooter.setTips("正在努力加载更多...");
            // Cached JSON of the channel's last first page, as saved by handleResponse.
            String oldList = NewsCacheManager.getInstance(getActivity()).getNewsList(channel);
            if (oldList != null && !oldList.equals("")) {
                try {
                    newsList = NewsJsonParser.parseNewsList(new JSONObject(oldList));
                    if (newsList.size() > 0) {
                        hasCache = true;
                        lastUpdateCode = NewsHtmlUtils.getLastNewsCodeOfNews(newsList);
                        DebugWindow.addLog("ys", "首次加载上次时间lastUpdateCode：" + lastUpdateCode + " channel:" + channel.getName());
                        FundLogger.debug("FundNews", "首次加载上次时间lastUpdateCode：" + lastUpdateCode + " channel:" + channel.getName());
                    }
                    // subscriber comes from setUserVisibleHint; if that has not run yet, this call
                    // throws and the catch swallows it, but newsList and hasCache keep the values
                    // set above.
                    subscriber.sendEmptyMessage(MSG_LIST_LOADED);
                } catch (Exception e) {

                }
            } else {

                // No cache: the board spins until the first response, and hasCache=false makes the
                // first refresh skip item marking.
                loadingBoard.startProgress();
                hasCache = false;
            }

            // Stored MaxOrderTime of the last first page; it is sent as lastUpdate with every page
            // request.
            maxOrderTime = NewsCacheManager.getInstance(getActivity()).getNewsListLastUpdateTime(channel);

            // Created after the cache is parsed, so the adapter holds the same list object that
            // newsList points to from here on.
            newsAdapter = new NewsAdapter(getActivity(), newsList);
            newsAdapter.setListView(listView);
            listView.setAdapter(newsAdapter);
            // The adapter also listens to scrolling; it asks for the next page through the
            // LoadMoreListener set below.
            listView.setOnScrollListener(newsAdapter);
            newsAdapter.setLoadMoreListener(new LoadMoreListener() {

                @Override
                public void onLoadMore() {
                    // loadingMore blocks a second page request while one is in flight; onLoadMore
                    // passes anew=true, so currentPage moves forward first.
                    if (!loadingMore) {
                        loadingMore = true;
                        loadMoreFooter.startProgress();
                        requestPage(true);
                    }
                }
            });

            newsAdapter.setActionListener(new ActionListener() {

                @Override
                public void onAction(int position, int type) {
                    // isRapidClick guards against double taps, so one tap cannot open two screens.
                    if (CommonUtils.isRapidClick()) {
                        return;
                    }


                    NewsItem2 newItem = newsList.get(position);
                    // Type 1 (share) and type 2 (comment) always open the item; type 0 opens only
                    // non-hot items, and hot items fall through to the read-flag branch below.
                    if (type == 1 || type == 2 || !newItem.isHot()) {
                        Intent it = null;
                        // getCommentCount selects the screen: 2 opens FundSpecialNewsActivity, and
                        // any other value opens FundNewsArticleActivity.
                        if (newItem.getCommentCount() == 2) {
                            it = new Intent(getActivity(), FundSpecialNewsActivity.class);
                        } else if (newItem.getCommentCount() == 1) {
                            it = new Intent(getActivity(), FundNewsArticleActivity.class);
                        } else {
                            it = new Intent(getActivity(), FundNewsArticleActivity.class);
                        }
                        Bundle bun = new Bundle();
                        // The item's title is passed under the key newsCode, and the channel id
                        // under newsId.
                        bun.putString("newsCode", newsList.get(position).getTitle());

                        if (channel != null) {
                            bun.putString("newsId", channel.getId());
                        }
                        if (type == 1) {
                            bun.putBoolean("show_share", true);
                        } else if (type == 2) {
                            bun.putBoolean("show_comment", true);
                        }
                        it.putExtras(bun);
                        startActivity(it);
                        setGoBack();
                        if (channel != null && FundSubDateFragment.this.getActivity() != null) {
                            EventLogger.logContextEvent(getActivity(), "news.type." + channel.getId(), "8", newItem.getTitle());
                        }
                    } else if (type == 0) {
                        // Nothing opens for a hot item here. Its read flag flips, and the title is
                        // added to the read store only when the flag was set before the flip.
                        if (newItem.isRead()) {
                            NewsCacheManager.getInstance(getActivity()).appendReadNews(getSharedPrefs(), newItem.getTitle());
                            newItem.setRead(false);
                        } else {
                            newItem.setRead(true);
                        }

                        newsAdapter.notifyDataSetChanged();
                    }

                }
            });

            newsAdapter.setItemClickListener(new ItemClickListener() {

                @Override
                public void onItemClick(int index) {
                    // Hot items toggle their read flag before the rapid-click check runs and never
                    // open a screen.
                    NewsItem2 item = newsList.get(index);
                    if (item.isHot()) {
                        NewsItem2 newItem = newsList.get(index);
                        if (newItem.isRead()) {
                            NewsCacheManager.getInstance(getActivity()).appendReadNews(getSharedPrefs(), item.getTitle());
                            item.setRead(false);
                        } else {
                            item.setRead(true);
                        }

                        newsAdapter.notifyDataSetChanged();

                        return;
                    }
                    if (CommonUtils.isRapidClick()) {
                        return;
                    }
                    // The item is recorded as read and redrawn before the next screen opens.
                    NewsCacheManager.getInstance(getActivity()).appendReadNews(getSharedPrefs(), item.getTitle());
                    newsAdapter.notifyDataSetChanged();
                    Intent it = null;
                    if (item.getCommentCount() == 2) {
                        it = new Intent(getActivity(), FundSpecialNewsActivity.class);
                    } else if (item.getCommentCount() == 1) {
                        it = new Intent(getActivity(), FundNewsArticleActivity.class);
                    } else {
                        it = new Intent(getActivity(), FundNewsArticleActivity.class);
                    }
                    setGoBack();
                    Bundle bun = new Bundle();
                    bun.putString("newsCode", newsList.get(index).getTitle());

                    if (channel != null) {
                        bun.putString("newsId", channel.getId());
                    }
                    it.putExtras(bun);
                    startActivity(it);

                    if (channel != null) {
                        EventLogger.logViewClick(
                                null,
                                "news.type." + channel.getId(),
                                item.getTitle());
                    }

                }
            });
            // Called by the adapter through NewsCallback. It forces refreshFromCache to true, so
            // the reloaded list gets marked items, and sends a first-page request directly.
            newsAdapter.setHelper(new NewsCallback() {

                @Override
                public void onDone() {
                    EventLogger.logClick(getActivity(), "news.cache.refresh");
                    autoRefresh(true);
                    reloadFirstPage();
                }
            });

        }

    }


    /**
     * Resets paging for a fresh first page: currentPage becomes 0 here, and requestPage(true)
     * raises it to 1 before sending.
     */
    private void reloadFirstPage() {
        loadMoreFooter.startProgress();
        loadMoreFooter.setVisibility(View.VISIBLE);
        reloadButton.setVisibility(View.GONE);
        currentPage = 0;
        requestPage(true);
    }

    /**
     * Sends one page request. anew=true moves to the next page, and anew=false resends
     * currentPage. Trace: reloadFirstPage sends page 1, a load-more sends page 2, and if page 2
     * fails the retry button sends page 2 again.
     */
    private void requestPage(boolean anew) {
        try {
            TextRequest request = new TextRequest(UrlConfig.appNewsUrl + "PagedInfoListByColumn");
            Hashtable<String, String> hashtable = new Hashtable<String, String>();
            if (anew) {
                currentPage++;
            }
            hashtable.put("ColumnId", channel.getId());
            hashtable.put("PageIndex", currentPage + "");
            // Pages hold 20 items; lastUpdate carries maxOrderTime, which is an empty string when
            // nothing has been cached.
            hashtable.put("PageSize", 20 + "");
            hashtable.put("lastUpdate", maxOrderTime);
            request.body = TradeUrlUtil.buildInfoQueryLegacy(getActivity(), hashtable);
            // handleResponse only handles replies with this id.
            request.requestId = 21002;
            resendRequest(request);
            // Any request turns off the delayed auto-load for good; no line sets this back to
            // true.
            needsAutoLoad = false;
            // The full-screen board appears only for a first-page request while the list is empty;
            // with rows on screen, the pull spinner is the only sign of loading.
            if (newsList.size() > 0 && currentPage == 1) {

            } else {
                if (newsList.size() == 0 && currentPage == 1) {
                    loadingBoard.startProgress();
                    showingLoadingBoard = true;
                }
            }
            if (channel != null) {
                EventLogger.logClick(getActivity(), "news.label." + channel.getId());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View footerView;
    private TextView reloadButton;
    private FundLoadFooterView loadMoreFooter;
    private boolean loadingMore = false;

    /**
     * Page index reported by the server; when the field is missing it is read as 1, which treats
     * the reply as a first page.
     */
    private int pageIndex = 1;

    /**
     * Set while the board spins for an empty first page; failures then end on the board's error
     * state instead of the pull spinner.
     */
    private boolean showingLoadingBoard = false;

    /**
     * 0 means no page has been requested since the last reset; 1 marks a first-page request, and
     * the failure paths rely on that value.
     */
    private int currentPage = 0;


    /**
     * Replies arrive off the UI thread; parsing and list changes are posted to the UI thread
     * because newsList is the adapter's data.
     */
    @Override
    public void handleResponse(ResponseHandler response) throws Exception {
        if (response instanceof NetworkResponse) {
            final NetworkResponse textResponse = (NetworkResponse) response;
            FundLogger.logLong("FundNews", "response:" + textResponse.content);
            if (textResponse.code == 21002) {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(textResponse.content);
                            if (object.getBoolean("Succeed")) {
                                JSONObject data = object.getJSONObject("Data");
                                updateCount = data.optInt("UpdateCount");
                                FundLogger.debug("FundNews", "updateCount:" + updateCount);
                                pageIndex = data.optInt("PageIndex", 1);
                                // A first page replaces the whole list, and its raw Data JSON and
                                // MaxOrderTime become the new cache used by initViews and by the
                                // next request.
                                if (pageIndex == 1) {
                                    maxOrderTime = data.optString("MaxOrderTime");
                                    NewsCacheManager.getInstance(getActivity()).saveNewsListLastUpdateTime(channel, maxOrderTime);
                                    NewsCacheManager.getInstance(getActivity()).saveNewsList(channel, data.toString());
                                    // The list is cleared and refilled in place so the adapter
                                    // keeps the same list object.
                                    newsList.clear();
                                    newsList.addAll(NewsJsonParser.parseNewsList(object.getJSONObject("Data")));
                                    String recordLog = "上次信息记录： channel:" + channel.getName() + " lastUpdateCode" + NewsHtmlUtils.getLastNewsCodeOfNews(newsList) + " maxOrderTime:" + maxOrderTime;
                                    FundLogger.debug("FundNews", recordLog);
                                    DebugWindow.addLog("ys", recordLog);

                                    Message message = Message.obtain();
                                    message.what = MSG_LIST_LOADED;
                                    message.arg1 = 0;
                                    FundLogger.verbose("AAAFF", data.optInt("PageIndex", 1) + "DDD" + data.optInt("TotalPage", -1));
                                    // arg1=1 marks the last page. For example, PageIndex 1 with
                                    // TotalPage 1 sets it, and obtainMsg then posts MSG_NO_MORE. A
                                    // missing TotalPage reads as -1 and never matches.
                                    if (data.optInt("PageIndex", 1) == data.optInt("TotalPage", -1)) {
                                        message.arg1 = 1;
                                    }
                                    subscriber.sendMessage(message);
                                } else {
                                    // A later page is appended. For example, PageIndex 3 of
                                    // TotalPage 3 posts MSG_NO_MORE, and PageIndex 2 of 3 posts
                                    // MSG_MORE_LOADED.
                                    newsList.addAll(NewsJsonParser.parseNewsList(object.getJSONObject("Data")));
                                    FundLogger.verbose("AAAFF", data.optInt("PageIndex", 1) + "LLL" + data.optInt("TotalPage", -1));
                                    if (data.optInt("PageIndex", 1) == data.optInt("TotalPage", -1)) {
                                        subscriber.sendEmptyMessage(MSG_NO_MORE);
                                    } else {

                                        subscriber.sendEmptyMessage(MSG_MORE_LOADED);
                                    }
                                }
                            } else {
                                // When Succeed is false, the response is routed like a failed
                                // request, so the board, the spinner or the footer ends.
                                if (showingLoadingBoard && currentPage == 1) {
                                    subscriber.sendEmptyMessage(MSG_LOAD_ERROR);
                                } else if (currentPage == 1) {
                                    subscriber.sendEmptyMessage(MSG_REFRESH_DONE);
                                } else {
                                    subscriber.sendEmptyMessage(MSG_MORE_FAILED);
                                }
                            }
                        } catch (Exception e) {
                            // A JSON or parse failure is routed by the same three cases as an
                            // unsuccessful reply; only the board case carries a message text.
                            if (showingLoadingBoard && currentPage == 1) {
                                Message message = Message.obtain();
                                message.what = MSG_LOAD_ERROR;
                                message.obj = "网络不给力，点击屏幕重新加载（x）";
                                subscriber.sendMessage(message);
                            } else {
                                if (currentPage == 1) {
                                    subscriber.sendEmptyMessage(MSG_REFRESH_DONE);
                                } else {
                                    subscriber.sendEmptyMessage(MSG_MORE_FAILED);
                                }

                            }

                        }
                    }
                });
            }


        }
    }

    /**
     * A transport failure is routed by the same rules: the board error for an empty first page,
     * the end of the pull spinner for a first page with rows, and the retry footer for later
     * pages.
     */
    @Override
    public void exception(Exception e, HttpHandler request) {
        if (showingLoadingBoard && currentPage == 1) {
            Message message = Message.obtain();
            message.what = MSG_LOAD_ERROR;
            message.obj = "网络不给力，点击屏幕重新加载";
            subscriber.sendMessage(message);
        } else {
            if (currentPage == 1) {
                subscriber.sendEmptyMessage(MSG_REFRESH_DONE);
            } else {
                subscriber.sendEmptyMessage(MSG_MORE_FAILED);
            }
        }
    }


    /**
     * Runs on the handler's thread and is the only place the loading widgets change state after a
     * request.
     */
    @Override
    public void obtainMsg(Message message) {
        switch (message.what) {
            case MSG_LIST_LOADED: {
                loadingBoard.dismissProgress();
                showingLoadingBoard = false;
                // refreshFromCache comes from autoRefresh, which receives hasCache or true from
                // NewsCallback; when it is set, items are marked against the code captured before
                // the refresh.
                if (refreshFromCache) {
                    newsAdapter.markUpdatedItem(lastUpdateCode, true);
                    refreshLayout.refreshComplete();
                } else {
                    refreshLayout.refreshComplete();
                }
                // Set to true after each first-page load, so later loads mark items even when the
                // first one started without a cache.
                refreshFromCache = true;
                newsAdapter.notifyDataSetChanged();
                loadingMore = false;
                if (message.arg1 == 1) {
                    subscriber.sendEmptyMessage(MSG_NO_MORE);
                }
            }
            break;
            case MSG_LOAD_ERROR:
                // Locks board taps for 1000 ms; MSG_UNLOCK_RELOAD clears the lock.
                reloadLocked = true;
                subscriber.sendEmptyMessageDelayed(MSG_UNLOCK_RELOAD, 1000);
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete();
                }
                loadingBoard.dismissProgress();
                // When a message text is given, the board shows it; otherwise the board shows its
                // own default error.
                if (message.obj != null && !((String) message.obj).equals("")) {
                    loadingBoard.dismissProgressByError((String) message.obj);
                } else {
                    loadingBoard.dismissProgressByError();
                }

                break;
            case MSG_MORE_LOADED:
                newsAdapter.notifyDataSetChanged();
                loadMoreFooter.dismissProgress();
                loadingMore = false;
                break;
            case MSG_NO_MORE:
                // On the last page, the footer spinner is replaced by the button with the text
                // "已无更新", which ignores taps.
                newsAdapter.markUpdatedItem(lastUpdateCode, false);
                newsAdapter.notifyDataSetChanged();
                loadMoreFooter.dismissProgress();
                loadMoreFooter.setVisibility(View.GONE);
                reloadButton.setVisibility(View.VISIBLE);
                reloadButton.setText("已无更新");
                loadingMore = false;
                break;
            // loadingMore stays true here, so scrolling cannot request more; only the retry button
            // sends the failed page again.
            case MSG_MORE_FAILED:
                loadMoreFooter.dismissProgress();
                reloadButton.setVisibility(View.VISIBLE);
                reloadButton.setText("加载失败，请点击重试");
                break;
            case MSG_UNLOCK_RELOAD:
                reloadLocked = false;
                break;
            // Starts a refresh only if no request has been sent since the fragment was created.
            case MSG_AUTO_LOAD: {
                if (needsAutoLoad) {
                    startTitleBarProgress();
                }
            }
            break;
            case MSG_REFRESH_DONE:
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete();
                }
                break;

        }
    }

    /**
     * Read from each successful reply's UpdateCount and only logged.
     */
    private int updateCount;
    /**
     * Code of the last item before a refresh, as given by NewsHtmlUtils; it is passed to
     * markUpdatedItem.
     */
    private String lastUpdateCode;
    /**
     * Decides whether MSG_LIST_LOADED marks items; it is set by autoRefresh and forced to true
     * after each first-page load.
     */
    private boolean refreshFromCache;
    /**
     * True only when the cached list parsed to at least one item in initViews.
     */
    private boolean hasCache;
    private boolean reloadLocked = false;


    /**
     * Empty until it is loaded from the cache or taken from a first-page reply's MaxOrderTime.
     */
    private String maxOrderTime = "";


    /**
     * Used by the board tap, the auto-load and refreshPage; with a cache, the refresh will mark
     * items.
     */
    public void startTitleBarProgress() {
        autoRefresh(hasCache);
    }

    /**
     * The flag is stored before the busy check, so a call made during a refresh still changes how
     * that refresh's result is marked.
     */
    public void autoRefresh(boolean refreshFromCache) {
        this.refreshFromCache = refreshFromCache;
        // When a refresh is already running, no second one is started; otherwise the list jumps to
        // the top so the pull header is visible.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            return;
        }
        scrollToTop();
        refreshLayout.autoRefresh();
    }

    @Override
    public void refreshPage() {
        startTitleBarProgress();

    }

    /**
     * Errors from setSelection are swallowed, so a call on a list that is not ready does nothing.
     */
    @Override
    public void scrollToTop() {
        try {
            if (listView != null) {
                listView.setSelection(0);
            }
        } catch (Exception e) {

        }
    }

    /**
     * True until the first requestPage call; it gates only MSG_AUTO_LOAD.
     */
    private boolean needsAutoLoad = true;

    /**
     * Builds a layout animation for the list rows from f_scale_to_bigger2, with the duration set
     * to 200 ms.
     */
    private LayoutAnimationController createListAnimation() {
        AnimationSet animSet = new AnimationSet(true);
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.f_scale_to_bigger2);
        anim.setDuration(200);
        animSet.addAnimation(anim);
        // A delay of 2 is a fraction of the animation length, so each row starts 2 × 200 = 400 ms
        // after the one before.
        LayoutAnimationController controller = new LayoutAnimationController(
                animSet, 2);
        return controller;
    }
}
