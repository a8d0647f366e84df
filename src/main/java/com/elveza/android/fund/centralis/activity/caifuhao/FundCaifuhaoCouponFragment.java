/*
 * Shows a paged list of FundCaifuhaoBean items in a swipe-refresh recycler view, fetched from the
 * news service 20 items per page. Requests go out through requestData. Their shared callback,
 * dataCallback, calls no view methods: it only updates dataList and posts a message code through
 * subscriber. obtainMsg switches on those codes to change the views. The fields pageIndex,
 * loadingMore, refreshing and errorShown are shared by the callback, the listeners and obtainMsg,
 * and they decide whether a reply counts as a first load, a refresh or an appended page. The first
 * load is started by a message delayed 500 ms after the view is built.
 */
package com.elveza.android.fund.centralis.activity.caifuhao;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.bean.FundCaifuhaoBean;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.adapter.CaifuhaoNewsAdapter;
import com.elveza.android.fund.news.util.FundNewsLinearLayoutManager;
import com.elveza.android.fund.news.util.NewsApi;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseNewsBean;
import com.elveza.android.fund.ui.FundMoreRecyclerView;
import com.elveza.android.fund.ui.FundMultiTypeRecyclerView;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.ui.swipe.FundSwipeRefreshLayout;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.WebCacheManager;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Response;

public class FundCaifuhaoCouponFragment extends FundBaseFragment {
    private View rootView;
    private FundRefreshView loadingView;
    /**
     * Backing list for the adapter, which receives this same reference. A page-1 reply replaces it
     * outright, and each later page is appended to it.
     */
    private List<FundCaifuhaoBean> dataList =new ArrayList<>();
    private FundMultiTypeRecyclerView recyclerView;
    private CaifuhaoNewsAdapter adapter;
    /**
     * Page number of the latest request. Refreshes reset it to 0 so that the increment in
     * requestData(true) asks for page 1.
     */
    private int pageIndex = 0;

    /**
     * Message codes posted by dataCallback and by timers; obtainMsg's switch is the only place
     * they are compared.
     */
    private static final int MSG_LIST_LOADED = 2100;
    private static final int MSG_LOAD_MORE_ERROR = 2101;
    private static final int MSG_LOAD_MORE_DONE = 2102;
    private static final int MSG_NO_MORE_DATA = 2103;
    private static final int MSG_DELAYED_LOAD = 2104;
    private static final int MSG_REFRESH_FAILED = 2105;
    private static final int MSG_LOAD_ERROR = 2106;
    private static final int MSG_CLEAR_ERROR_LOCK = 2107;
    private static final int MSG_REFRESH_DONE = 2108;

    private TextView reLoadButton;
    /**
     * Original text of the footer reload button, saved when the button is first relabelled as the
     * end-of-list marker, so a later load-more error can put it back.
     */
    private CharSequence reLoadText;
    private FundSwipeRefreshLayout refreshLayout;
    /**
     * Cleared as soon as a request is sent, so the delayed start message does nothing if loading
     * has already begun.
     */
    private boolean firstLoad = true;
    /**
     * Set while a load-more is pending. It is also set when a load-more is asked for during a
     * refresh, and the page-1 handlers then send the deferred request.
     */
    private boolean loadingMore = false;
    /**
     * Set for 1000 ms after the full-screen error is shown, so a tap on the error board in that
     * window does not retry at once.
     */
    private boolean errorShown = false;
    /**
     * Tells onSuccess that a page-1 reply belongs to a refresh, so it posts MSG_REFRESH_DONE and
     * reuses the existing adapter instead of building a new one.
     */
    private boolean refreshing = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation, so it is inflated and wired only
        // once. It is detached from any old parent before being returned, because a view can have
        // only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.f_fragment_caifuhao_coupon, container, false);
            initView();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            // When WebCacheManager reports its cache as cleared, every row is rebound on resume.
            if (WebCacheManager.cacheCleared) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    private void initView() {
        // Listeners and the delayed first load are set up only while the fragment is attached to
        // an activity.
        if (getActivity() != null) {
            loadingView = (FundRefreshView) rootView.findViewById(R.id.loading_board);
            loadingView.setOnWholeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!errorShown) {
                        loadingView.startProgress();
                        refresh();
                    }
                }
            });

            recyclerView = (FundMultiTypeRecyclerView) rootView.findViewById(R.id.list);
            recyclerView.setHasFixedSize(true);

            // This plain manager is used only until the first page arrives; MSG_LIST_LOADED
            // replaces it with FundNewsLinearLayoutManager.
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


            refreshLayout = (FundSwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
            refreshLayout.setColorSchemeResources(FundConst.ListRequestCodes);
            refreshLayout.setOnRefreshListener(new FundSwipeRefreshLayout.RefreshListener() {

                @Override
                public void onRefresh() {
                    refreshing = true;
                    recyclerView.notifyMoreFinish(true);
                    // Resetting to 0 makes requestData(true) request page 1 (0 becomes 1).
                    pageIndex = 0;
                    requestData(true);
                }
            });
            recyclerView.setLoadMoreListener(new FundMoreRecyclerView.OnLoadMoreListener() {

                @Override
                public void onLoadMore() {

                    // A load-more that arrives during a refresh is only recorded in loadingMore.
                    // The MSG_LIST_LOADED or MSG_REFRESH_DONE handler sends it once page 1 is in.
                    if (loadingMore)//已经在加载更多
                        return;
                    if (refreshLayout != null && refreshLayout.isRefreshing()) {//正在刷新
                        loadingMore = true;
                    } else {
                        if (recyclerView != null) {
                            loadingMore = true;
                            recyclerView.getFooter().startProgress();
                            requestData(true);
                        }
                    }
                }
            });
            // The handler is fetched lazily. MSG_DELAYED_LOAD fires after 500 ms and starts the
            // first refresh unless a request has already gone out.
            if (subscriber == null)
                subscriber = HandlerManager.getInstance().getMessageHandler(this);
            subscriber.sendEmptyMessageDelayed(MSG_DELAYED_LOAD, 500);
        }

        loadingView.startProgress();

    }

    /**
     * On success, the page index carried in the reply decides whether to replace or append. On
     * error, an empty list gets the full-screen retry message; otherwise pageIndex 1 means a
     * failed refresh and any higher value means a failed load-more.
     */
    FundCallBack<BaseNewsBean<FundCaifuhaoBean.FundCaifuhaoDataBean>> dataCallback = new FundCallBack<BaseNewsBean<FundCaifuhaoBean.FundCaifuhaoDataBean>>() {
        @Override
        public void onError(Response call, Throwable error) {
            if (dataList.size() == 0) {
                Message message = Message.obtain();
                message.what = MSG_LOAD_ERROR;
                message.obj = "网络不给力，点击屏幕重新加载";
                subscriber.sendMessage(message);
            } else {
                if (pageIndex == 1) {
                    subscriber.sendEmptyMessage(MSG_REFRESH_FAILED);
                } else {
                    subscriber.sendEmptyMessage(MSG_LOAD_MORE_ERROR);
                }
            }
        }

        @Override
        public void onSuccess(BaseNewsBean<FundCaifuhaoBean.FundCaifuhaoDataBean> data) {
            try {
                // A reply not marked as succeeded throws on purpose, so it takes the same catch
                // path as a reply that fails while being read, and both are reported like a
                // network error.
                if (data.isSucceed()) {
                    // A page-1 reply rebuilds the adapter through MSG_LIST_LOADED when no adapter
                    // exists yet or the reply is not for a refresh.
                    if (data.getData().getPageIndex() == 1) {
                        dataList = data.getData().getList();
                        if (adapter == null) {
                            subscriber.sendEmptyMessage(MSG_LIST_LOADED);
                        } else {
                            if(refreshing) {
                                refreshing = false;
                                subscriber.sendEmptyMessage(MSG_REFRESH_DONE);
                            }else {
                                subscriber.sendEmptyMessage(MSG_LIST_LOADED);
                            }
                        }
                    } else {
                        dataList.addAll(data.getData().getList());

                        // Example: page 3 of totalPage 3 posts MSG_NO_MORE_DATA, while page 2 of 3
                        // posts MSG_LOAD_MORE_DONE.
                        if (data.getData().getPageIndex() >= data.getData().getTotalPage()) {
                            subscriber.sendEmptyMessage(MSG_NO_MORE_DATA);
                        } else {
                            subscriber.sendEmptyMessage(MSG_LOAD_MORE_DONE);
                        }
                        // The flag is cleared once an appended page has been merged.
                        if (loadingMore) {
                            loadingMore = false;
                        }
                    }

                } else {
                    throw new IllegalStateException();
                }
            } catch (Exception e) {
                if (dataList.size() == 0) {
                    Message message = Message.obtain();
                    message.what = MSG_LOAD_ERROR;
                    message.obj = "网络不给力，点击屏幕重新加载";
                    subscriber.sendMessage(message);
                } else {
                    if (pageIndex == 1) {
                        subscriber.sendEmptyMessage(MSG_REFRESH_FAILED);
                    } else {
                        subscriber.sendEmptyMessage(MSG_LOAD_MORE_ERROR);
                    }
                }
            }
        }
    };


    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {//页面数据加载成功
            case MSG_LIST_LOADED:
                loadingView.dismissProgress();
                refreshLayout.setRefreshing(false);
                // Clearing the recycled pool before swapping in the layout manager and adapter
                // drops view holders made for the previous adapter. The new adapter is built over
                // the current dataList.
                recyclerView.getRecycledViewPool().clear();
                recyclerView.setLayoutManager(new FundNewsLinearLayoutManager(getActivity()));
                adapter = new CaifuhaoNewsAdapter(recyclerView, this, dataList);
                recyclerView.setAdapter(adapter);
                recyclerView.setAutoLoadMoreEnable(true);
                adapter.setItemClickListener(new CaifuhaoNewsAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {

                        if (CommonUtils.isRapidClick()) {
                            return;//防止点击过快造成错误
                        }

                        recyclerView.getAdapter().notifyItemChanged(position);
                        FundCaifuhaoBean bean = dataList.get(position);

                        setGoBack();
                    }
                });

                // A load-more deferred during the refresh is sent now, for page 2.
                if (loadingMore) {
                    requestData(true);
                }

                break;
            //加载更多失败时，显示重新加载按钮
            case MSG_LOAD_MORE_ERROR:
                // Hides the footer progress and shows the reload button with its saved original
                // text. Tapping the button calls requestData(false), which leaves pageIndex
                // unchanged, so the same failed page is requested again.
                refreshLayout.setRefreshing(false);

                if (recyclerView.getFooter() != null) {
                    recyclerView.getFooter().setVisibility(View.GONE);
                    reLoadButton = (TextView) recyclerView.getFooterView().findViewById(R.id.reLoad);
                    reLoadButton.setVisibility(View.VISIBLE);
                    if (reLoadText != null) reLoadButton.setText(reLoadText);
                    reLoadButton.setClickable(true);
                    reLoadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            recyclerView.getFooter().setVisibility(View.VISIBLE);
                            reLoadButton.setVisibility(View.GONE);
                            requestData(false);
                        }
                    });
                }
                break;
            case MSG_LOAD_MORE_DONE:
                adapter.setItems(dataList);
                recyclerView.notifyMoreFinish(true);
                break;
            // At the last page the reload button is reused as a non-clickable end-of-list label.
            // Its original text is saved first so MSG_LOAD_MORE_ERROR can restore it.
            case MSG_NO_MORE_DATA:
                adapter.setItems(dataList);
                recyclerView.getAdapter().notifyDataSetChanged();
                if (recyclerView.getFooter() != null) {

                    recyclerView.getFooter().setVisibility(View.GONE);
                    reLoadButton = (TextView) recyclerView.getFooterView().findViewById(R.id.reLoad);
                    reLoadButton.setVisibility(View.VISIBLE);
                    if (reLoadText == null) reLoadText = reLoadButton.getText();
                    reLoadButton.setText("已加载全部");
                    reLoadButton.setClickable(false);
                }
                break;
            case MSG_DELAYED_LOAD:
                if (firstLoad) {
                    refresh();
                }
                break;
            case MSG_REFRESH_FAILED:
                refreshLayout.setRefreshing(false);
                Toast.makeText(getActivity(), "刷新失败，请稍候重试", Toast.LENGTH_SHORT).show();
                break;
            case MSG_LOAD_ERROR:
                // Taps on the error board are blocked until MSG_CLEAR_ERROR_LOCK arrives 1000 ms
                // later. An empty or missing text falls back to the no-argument
                // dismissProgressByError.
                errorShown = true;
                subscriber.sendEmptyMessageDelayed(MSG_CLEAR_ERROR_LOCK, 1000L);
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                loadingView.dismissProgress();
                if (msg.obj != null && !((String) msg.obj).equals("")) {
                    loadingView.dismissProgressByError((String) msg.obj);
                } else {
                    loadingView.dismissProgressByError();
                }
                break;
            case MSG_CLEAR_ERROR_LOCK:
                errorShown = false;
                break;
            case MSG_REFRESH_DONE:
                // The refreshed page 1 is pushed into the existing adapter instead of a new
                // adapter being built. Afterwards, any load-more deferred during the refresh is
                // sent.
                try{
                    if(adapter != null) {
                        adapter.setItems(dataList);
                    }
                }catch (Exception e){

                }
                loadingView.dismissProgress();
                refreshLayout.setRefreshing(false);
                if (recyclerView.getAdapter() != null) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
                if (loadingMore) {
                    requestData(true);
                }
                break;
        }

    }

    /**
     * Ignored while a refresh is already spinning, so the error-board tap and the delayed first
     * load cannot stack refresh requests. The list is scrolled to the top and pageIndex is reset
     * so the request asks for page 1.
     */
    public void refresh() {
        if (refreshLayout != null && refreshLayout.isRefreshing())
            return;

        scrollToTop();
        refreshLayout.setRefreshing(true);
        refreshing = true;
        recyclerView.notifyMoreFinish(true);
        pageIndex = 0;
        requestData(true);
    }

    public void scrollToTop(){
        try {
            if(recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        } catch (Exception e){
        }
    }

    /**
     * When isloadMore is true the page number is advanced before the request; when false the
     * current page is requested again, as the reload button does. The full-screen progress appears
     * only while nothing has been loaded.
     */
    private void requestData(boolean isloadMore) {
        try {
            Hashtable params = new Hashtable();
            if (isloadMore) {
                pageIndex++;
            }
            params.put("ColumnId", "19");//栏目ID
            params.put("PageIndex", pageIndex + "");//当前页
            // Page size sent with every request, so each full page holds 20 items.
            params.put("PageSize", 20 + "");//每页数据量
            params = TradeUrlUtil.fillCommonParams(getActivity(), params);

            addRequest(
              FundRetrofit.getService(NewsApi.class)
                .requestCaifuhao(UrlConfig.appNewsUrl + "PagedInfoListByColumn", params)
              , dataCallback);

            firstLoad = false;
            if (dataList.size() == 0)
                loadingView.startProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
