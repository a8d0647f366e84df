/*
 * Shows a paged list of items for one channel, with pull-to-refresh and load-more. On the first
 * view it fills the list from a cached JSON copy of the channel's first page. The first time the
 * fragment becomes visible, it posts a delayed automatic refresh. requestPage is the only loader:
 * page 1 replaces the items and rewrites the cache, later pages are appended, and the last page
 * shows an "all loaded" footer. pageIndex and loadingMore are shared between the listeners and the
 * request callbacks, and requestPage reads channelItem, so setChannelItem must be called before
 * any load.
 */
package com.elveza.android.fund.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.bean.FundCaifuhaoBean;
import com.elveza.android.fund.news.R;
import com.elveza.android.fund.news.adapter.FundCaifuhaoRecyclerAdapter;
import com.elveza.android.fund.news.ui.FundCaifuhaoRecyclerView;
import com.elveza.android.fund.news.util.NewsApi;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.bean.BaseNewsBean;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.FundMoreRecyclerView;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import com.elveza.android.fund.ui.ptrviews.PtrRefreshHandler;
import com.elveza.android.fund.ui.slidingtabview.FundSlidingTabView;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.NewsCacheManager;
import com.elveza.android.fund.util.WebCacheManager;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.sqlite.ChannelItem;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Response;

public class FundCaifuhaoFragment extends FundBaseFragment implements FundSlidingTabView.TabActionListener {

    private FundRefreshView loadingView;
    private FundCaifuhaoRecyclerAdapter adapter;
    private FundCaifuhaoRecyclerView recyclerView;
    /**
     * True while a next-page request is in flight, and also set when load-more fires during a pull
     * refresh; only a request callback clears it, so further load-more calls are ignored until
     * then.
     */
    private boolean loadingMore;
    private ChannelItem channelItem;
    /**
     * The last page requested: refresh and the error board reset it to 1, and load-more
     * pre-increments it.
     */
    private int pageIndex;
    /**
     * Sent as the PageSize request parameter.
     */
    private final int pageSize = 20;
    private final int prefetchCount = 30;
    /**
     * Kept across view recreation, so the list and its adapter survive when the fragment's view is
     * rebuilt.
     */
    private View rootView;
    private PtrFrameLayout refreshLayout;
    private boolean pullRefreshing;
    /**
     * Makes sure the delayed auto-refresh is posted only on the first time the fragment becomes
     * visible.
     */
    private boolean firstLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and wired only once; later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.f_fragment_caifuhao, container, false);
            initViews();
        }
        // A reused view may still be attached to an old parent, and a view that has a parent
        // cannot be added to the new container, so it is detached first.
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }
        return rootView;
    }

    public void setChannelItem(ChannelItem item) {
        this.channelItem = item;
    }

    private void initViews() {

        if (this.getActivity() != null) {
            loadingView = (FundRefreshView) rootView.findViewById(R.id.loading_board);
            loadingView.setOnWholeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingView.startProgress();
                    // Resets pageIndex to 1 and reloads from the first page.
                    requestPage(pageIndex = 1);
                }
            });
            recyclerView = (FundCaifuhaoRecyclerView) rootView.findViewById(R.id.list);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapter = new FundCaifuhaoRecyclerAdapter(this, recyclerView);

            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_layout);
            refreshLayout.setPtrHandler(new PtrRefreshHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    pullRefreshing = true;
                    recyclerView.notifyMoreFinish(true);
                    // Refresh always restarts from page 1, whose success replaces the items.
                    requestPage(pageIndex = 1);
                }
            });
            recyclerView.setLoadMoreListener(new FundMoreRecyclerView.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    if (loadingMore) {
                        return;
                    }
                    // During a pull refresh no request is sent, but loadingMore is set, so
                    // load-more stays blocked until the page-1 callback clears it.
                    if (refreshLayout != null && refreshLayout.isRefreshing()) {
                        loadingMore = true;
                        return;
                    }
                    if (recyclerView != null) {
                        loadingMore = true;
                        recyclerView.getFooter().startProgress();
                        // Pre-increment: after page 1, the first load-more requests page 2.
                        requestPage(++pageIndex);
                    }
                }
            });
        }

        // Cached JSON of this channel's first page; if it is null or blank, the spinner is shown
        // until the network load finishes.
        String cache = NewsCacheManager.getInstance(getActivity()).getNewsList(channelItem);
        if (cache == null || cache.trim().equals("")) {
            loadingView.startProgress();
        } else {
            // Parse failures are swallowed, leaving the list without an adapter until page 1 loads
            // from the network.
            try {
                List<FundCaifuhaoBean> list = JsonUtil.fromJsonWithToken(cache, new TypeToken<List<FundCaifuhaoBean>>() {});
                adapter.setItems(list);
                loadingView.dismissProgress();
                refreshLayout.refreshComplete();
                recyclerView.setAdapter(adapter);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The handler is fetched on the first call and reused for posting and cancelling
        // refreshTask.
        if (subscriber == null) {
            subscriber = HandlerManager.getInstance().getHandler(this);
        }

        if (isVisibleToUser) {
            if (firstLoad) {
                firstLoad = false;
                // After the 500 ms delay, refreshTask calls refreshList.
                subscriber.postDelayed(refreshTask, 500);
            }
        } else {
            // When hidden, any pending auto-refresh is cancelled and a running refresh animation
            // is ended; exceptions are swallowed, including the case where refreshLayout is still
            // null before the views exist.
            try {
                subscriber.removeCallbacks(refreshTask);
                refreshLayout.refreshComplete();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // WebCacheManager.cacheCleared is a static flag; when it is set, the rows are rebound so
        // they redraw.
        if (recyclerView != null
                && recyclerView.getAdapter() != null
                && WebCacheManager.cacheCleared) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Both the success and the error path branch on the requested page.
     */
    private void requestPage(final int page) {
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("ColumnId", channelItem.getId());
        params.put("PageIndex", page + "");
        params.put("PageSize", pageSize + "");
        // The filled table is reassigned because the utility returns the table that is to be sent.
        params = TradeUrlUtil.fillInfoParamsLegacy(getActivity(), params);
        // The endpoint is UrlConfig.appNewsUrl followed by "PagedInfoListByColumn"; the request is
        // registered through addRequest.
        addRequest(FundRetrofit.getService(NewsApi.class).requestCaifuhao(
                UrlConfig.appNewsUrl + "PagedInfoListByColumn", params), new FundCallBack<BaseNewsBean<FundCaifuhaoBean.FundCaifuhaoDataBean>>() {
            @Override
            public void onError(Response call, Throwable t) {
                super.onError(call, t);
                loadingMore = false;
                // If page 1 fails and the adapter holds at most one item, the full-screen error
                // board is shown; otherwise the existing items stay and a toast reports the failed
                // refresh.
                if (page == 1) {
                    if (adapter.getItemCount() <= 1) {
                        if (refreshLayout != null && refreshLayout.isRefreshing()) {
                            refreshLayout.refreshComplete();
                        }
                        loadingView.dismissProgress();
                        loadingView.dismissProgressByError();
                    }else {
                        refreshLayout.refreshComplete();
                        Toast.makeText(getActivity(), "刷新失败，请稍候重试", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // If a later page fails, the footer progress is hidden and a retry label is
                    // shown. pageIndex was already incremented, so retry re-requests the failed
                    // page; for example, if page 3 fails, the retry requests page 3 again.
                    if (recyclerView.getFooter() != null) {
                        recyclerView.getFooter().setVisibility(View.GONE);
                        final TextView reLoad = (TextView) recyclerView.getFooterView().findViewById(R.id.reLoad);
                        reLoad.setVisibility(View.VISIBLE);
                        reLoad.setClickable(true);
                        reLoad.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                recyclerView.getFooter().setVisibility(View.VISIBLE);
                                reLoad.setVisibility(View.GONE);
                                requestPage(pageIndex);
                            }
                        });
                    }
                }
            }

            @Override
            public void onSuccess(BaseNewsBean<FundCaifuhaoBean.FundCaifuhaoDataBean> resultBean) {
                loadingMore = false;
                if (resultBean.isSucceed()) {
                    // If the data or its list is null, only loadingMore is reset; the spinner and
                    // refresh state are left as they are.
                    if (resultBean.getData() != null && resultBean.getData().getList() != null) {

                        if (page == 1) {
                            loadingView.dismissProgress();
                            refreshLayout.refreshComplete();
                            // Auto load-more is re-enabled after a first-page load.
                            recyclerView.setAutoLoadMoreEnable(true);
                            adapter.setItems(resultBean.getData().getList());
                            // The adapter is attached on the first successful load; after that, a
                            // data-changed notification is enough.
                            if (recyclerView.getAdapter() == null) {
                                recyclerView.setAdapter(adapter);
                            } else {
                                recyclerView.getAdapter().notifyDataSetChanged();
                            }

                            // Only page 1 is cached, so the cache always holds the channel's first
                            // page and never appended pages.
                            final Type type = new TypeToken<List<FundCaifuhaoBean>>() {}.getType();
                            NewsCacheManager.getInstance(getActivity()).saveNewsList(channelItem, JsonUtil.toJsonWithType(resultBean.getData().getList(), type));
                        } else {
                            adapter.appendItems(resultBean.getData().getList());
                            // The server's page number and total decide the end; for example, page
                            // 5 with totalPage 5 shows "all loaded", and page 4 of 5 lets
                            // load-more continue.
                            if (resultBean.getData().getPageIndex() >= resultBean.getData().getTotalPage()) {
                                recyclerView.getAdapter().notifyDataSetChanged();
                                showAllLoaded();
                            } else {
                                recyclerView.notifyMoreFinish(true);
                            }
                        }
                    }
                } else {
                    // For a business failure, page 1 stops its spinners, and every page shows the
                    // server's error text.
                    if (page == 1) {
                        loadingView.dismissProgress();
                        refreshLayout.refreshComplete();
                    }
                    loadingHelper.showWarning(resultBean.getError());
                }
            }
        });
    }

    /**
     * Reuses the retry label as a non-clickable "all loaded" note in place of the footer progress.
     */
    private void showAllLoaded() {
        if (recyclerView.getFooter() != null) {
            recyclerView.getFooter().setVisibility(View.GONE);
            TextView reLoad = (TextView) recyclerView.getFooterView().findViewById(R.id.reLoad);
            reLoad.setVisibility(View.VISIBLE);
            reLoad.setText("已加载全部");
            reLoad.setClickable(false);
        }
    }

    /**
     * Posted by setUserVisibleHint and cancelled there when the fragment is hidden.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshList();
        }
    };

    public void refreshList() {
        // Nothing happens if a refresh is already running. Otherwise autoRefresh starts the pull
        // handler, which requests page 1.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            return;
        }
        scrollToTop();
        refreshLayout.autoRefresh();
    }

    @Override
    public void onTabReselected() {
        refreshList();
    }

    @Override
    public void scrollToTop() {
        // Scrolling errors are swallowed.
        try {
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 0 is Activity.RESULT_CANCELED; only that result for request 1004 is passed
        // to the adapter's clickHead.
        if (requestCode == 1004 && resultCode == 0) {
            if (adapter != null) {
                adapter.clickHead();
            }
        }
    }
}
