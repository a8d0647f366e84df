/*
 * Shows a paged list of stock bars for the user given in the "uid" argument (or the signed-in
 * account), first from a local cache and then from the network. onActivityCreated draws the cached
 * list, then schedules refresh(); refresh and loadMore go through send(), which builds the request
 * and sets the mIsRequesting lock. httpCompleted parses and caches the response, and setData
 * appends it to copyList. setDataHandler then copies copyList into stockBarList, the list the
 * adapter shows. pageCount, mTotalCount and the lock are shared by these steps, and errorHandler
 * shows the error layout only when no rows are displayed.
 */
package com.elveza.android.gubainfo.fragment;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.activity.SelfSelectedBarActivityNew;
import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.bean.StockBar;
import com.elveza.android.gubainfo.network.bean.StockBarList;
import com.elveza.android.gubainfo.network.req.ReqSelfSelectList;
import com.elveza.android.gubainfo.network.resp.RespSelfSelctedList;
import com.elveza.android.gubainfo.recycleview.GubaInfoRecyclerViewAdapterForIndividual;
import com.elveza.android.gubainfo.recycleview.ItemClickListenerForRe;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class IndividualBarFragmentNew extends ParentFragment implements SwipeRefreshLayout.OnRefreshListener, HttpListener {
    private static final int MESSAGE_ID_ERROR_NO_DATA = 1, MESSAGE_ID_ERROR_NETWORK_NOT_AVAILABLE = 2;
    /**
     * Page size sent with each request.
     */
    private final int REQUESTCOUNT = 20;
    private final String KEY_HEAD = getClass().getSimpleName();
    /**
     * Combined with the user id in getKey, so each user has a separate cache entry.
     */
    private final String KEY_STOCKBAR = KEY_HEAD + "_stockbarinfo";//本地缓存的关键字
    /**
     * Set in send and cleared in httpCompleted, in exception or at once when offline; refresh and
     * loadMore do nothing while it is true.
     */
    private boolean mIsRequesting = false;//锁，是否正在请求网络数据
    String me = "";
    GubaInfoRecyclerViewAdapterForIndividual mAdapter;
    /**
     * Rows currently given to the adapter; setDataHandler replaces it with a copy of copyList, and
     * item clicks index into it.
     */
    List<StockBar> stockBarList;//列表
    /**
     * Accumulates every page received; it is cleared when page 1 is set, and its size is compared
     * with mTotalCount to decide whether to load more.
     */
    List<StockBar> copyList;
    private String mUid = "";
    private StockBarList resultList = null;//网络返回
    ErrorLayout errorLayout;//错误视图布局
    SwipeRefreshLayout mSwipeRefreshWidget;
    /**
     * Next page to request: refresh sets it to 1 and each non-empty response adds one.
     */
    int pageCount;
    /**
     * Total number of bars reported by the server in the last parsed response.
     */
    int mTotalCount;
    RecyclerView mRecyclerView;
    RecyclerView.LayoutManager mLayoutmanager;

    public IndividualBarFragmentNew() {
    }

    public static IndividualBarFragmentNew newInstance(Bundle args) {
        IndividualBarFragmentNew fragment = new IndividualBarFragmentNew();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gubainfo_individual_bar_new, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires arguments, as built by newInstance; a missing "uid" leaves mUid null, and
        // getKey and send then use the signed-in user's UID.
        mUid = this.getArguments().getString("uid");
        stockBarList = new ArrayList<>();
        copyList = new ArrayList<>();
        // The adapter starts with this list object; setDataHandler later hands it a new list on
        // each update.
        mAdapter = new GubaInfoRecyclerViewAdapterForIndividual(getActivity(), stockBarList);
        initView();
        try {
            //优先显示缓存
            GubaSessionManager manager = new GubaSessionManager(getActivity());
            resultList = manager.select(getKey(KEY_STOCKBAR), StockBarList.class);
            if (resultList != null) {
                // pageCount is still 0 here, so setData appends without clearing; copyList is
                // empty at this point anyway.
                setData(resultList.getDataList());
            }
            manager.close(manager.getGubaDao());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //延迟0.5秒再请求网路数据
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // refresh resets pageCount to 1, so the network's first page replaces the cached
                // rows instead of being appended to them.
                refresh();
            }
        }, 500);
    }

    @Override
    public void onCustomPause() {
        super.onCustomPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void httpCompleted(ResponseHandler response) {
        List<StockBar> result = null;
        try {
            try {
                //1.解析结果
                if (response instanceof NetworkResponse) {
                    // The response is saved to resultList and also written to the cache, so the
                    // next launch shows this page first.
                    resultList = RespSelfSelctedList.getRespData(((NetworkResponse) response).content);
                    if (resultList != null && resultList.getDataList() != null) {
                        mTotalCount = resultList.getCount();
                        result = new ArrayList<>();
                        result.addAll(resultList.getDataList());
                        //2.本地缓存
                        GubaSessionManager manager = new GubaSessionManager(getActivity());
                        // Only the latest parsed response is kept under the per-user key, so a
                        // later page overwrites the earlier one in the cache.
                        manager.insert(getKey(KEY_STOCKBAR), resultList, 7);
                        manager.close(manager.getGubaDao());
                    }
                }
                //3.设置列表
                if (result != null) {
                    // Only a non-empty page moves pageCount on; an empty page keeps it, so the
                    // same page is asked for again next time.
                    if (result.size() > 0) {
                        setData(result);
                        requestSuccess = true;
                        pageCount++;
                    } else {
                        // The server's "me" text is kept for the no-data layout shown below.
                        me = resultList.getMe();
                        //4.优先显示缓存
                        if (stockBarList.size() <= 0) {
                            errorHandler.sendEmptyMessage(MESSAGE_ID_ERROR_NO_DATA);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            // In finally so the lock and spinner are released even when parsing or caching throws.
            mIsRequesting = false;
            hideProgress();
        }
    }

    @Override
    public void exception(Exception exception, HttpHandler error) {
        try {
            super.exception(exception, error);
            // On failure the error layout appears only when nothing is listed, so cached rows stay
            // visible.
            if (stockBarList.size() <= 0) {
                errorHandler.sendEmptyMessage(MESSAGE_ID_ERROR_NETWORK_NOT_AVAILABLE);
            }
            mIsRequesting = false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mIsRequesting = false;
            hideProgress();
        }
    }

    /**
     * 初始化控件及控件回调操作
     */
    private void initView() {
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.rv_datalist);
        errorLayout = (ErrorLayout) getView().findViewById(R.id.gubainfo_rv_errorlayout);
        mSwipeRefreshWidget = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_refresh_widget);
        initItemDivider();// 初始化分割线
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);
        mSwipeRefreshWidget.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.setHasFixedSize(true);
        mLayoutmanager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutmanager);
        initRefresh();//初始化下拉刷新
        initGetMore();//初始化获取更多
        initItemClick();//初始化回调
        initErrorLayoutClick();//错误控件回调
        // The error layout starts hidden and is shown only through errorHandler.
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * 初始化分割线
     */
    private void initItemDivider() {
        // Draws a line along the bottom edge of each visible child after the items are drawn;
        // getItemOffsets adds no space, so the line lies over the item's last pixel row.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            Paint paint = new Paint();

            {
                // The paint color is read once, when the decoration is created, so an activity
                // must be attached at that point.
                paint.setColor(getActivity().getResources().getColor(R.color.gubainfo_gray_line));
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
                int count = parent.getChildCount();
                for (int i = 0; i < count; i++) {
                    View v = parent.getChildAt(i);
                    c.drawLine(v.getLeft(), v.getBottom(), v.getRight(), v.getBottom(), paint);
                }
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }
        });
    }

    /**
     * 初始化下拉刷新
     */
    private void initRefresh() {
        mSwipeRefreshWidget.setColorSchemeResources(R.color.light_black, R.color.light_gray, R.color.light_blue, R.color.light_green);
        mSwipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    /**
     * 初始化上拉加载更多的监听
     */
    private void initGetMore() {
        // 设置滚动监听器
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //上拉到底部加载更多数据
                if (((LinearLayoutManager) mLayoutmanager).findLastVisibleItemPosition() >= mLayoutmanager.getItemCount() - 1) {
                    if (copyList.size() < mTotalCount) {
                        loadMore();
                    }
                }
            }
        });
    }

    /**
     * 设置回调
     */
    private void initItemClick() {
        //re首页列表回调
        mAdapter.setItemClick(new ItemClickListenerForRe() {
            @Override
            public void itemClick(int position) {
                // Indexes stockBarList, the list the adapter shows, so positions match the visible
                // rows.
                StockBar stockBar = stockBarList.get(position);
                Guba guba = new Guba(String.valueOf(stockBar.getType()), stockBar.getCode(), stockBar.getName(), stockBar.getMarket()
                        , stockBar.getStockbar_quote() + "", stockBar.getStockbar_exchange() + "");
                StartActivityUtils.startStockHome(getActivity(), guba);
            }
        });
    }

    /**
     * 错误布局按钮回调
     */
    private void initErrorLayoutClick() {
        errorLayout.setOnBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts at the first page but calls send directly, so unlike refresh it neither
                // checks the lock nor shows the spinner.
                pageCount = 1;
                send();
            }
        });
    }

    /**
     * 修改首页列表
     */
    private void setData(List<StockBar> dataList) {
        // Page 1 means a refresh, so the old rows are dropped; any later page is appended.
        if (pageCount == 1) {
            copyList.clear();
        }
        copyList.addAll(dataList);
        // The list is shown through setDataHandler, so the adapter is updated on the handler's
        // looper thread rather than the network callback thread.
        setDataHandler.sendEmptyMessage(copyList.size());
    }

    //设置门户列表
    private Handler setDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Clears the old list first, which also empties the list the adapter holds until
            // setDataList gives it the new one.
            stockBarList.clear();
            // A copy, so later additions to copyList do not reach the adapter until the next
            // message.
            stockBarList = (List<StockBar>) ((ArrayList<StockBar>) copyList).clone();
            mAdapter.setDataList(stockBarList);
            mAdapter.notifyDataSetChanged();
            // Undoes an earlier error state: the list is shown and the error layout is hidden.
            mSwipeRefreshWidget.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        }
    };

    @Override
    public void onRefresh() {
        refresh();
    }

    /**
     * 下来刷新
     */
    public void refresh() {
        // Ignored while a request is in flight, so a pull-to-refresh during loading sends nothing
        // new.
        if (!mIsRequesting) {
            pageCount = 1;
            showProgress();
            send();
        }
    }

    /**
     * 上拉加载更多
     */
    public void loadMore() {
        // Keeps pageCount as left by the last successful response, so the next page is requested.
        if (!mIsRequesting) {
            showProgress();
            send();
        }
    }

    /**
     * 正在刷新，进度条显示
     */
    private void showProgress() {
        // Skipped when the fragment is detached; otherwise the spinner and the host activity's
        // progress are updated on the UI thread.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshWidget.setRefreshing(true);
                    ((SelfSelectedBarActivityNew)mActivity).startRefreshProgres();
                }
            });
        }
    }

    /**
     * 隐藏进度条，结束刷新
     */
    private void hideProgress() {
        // Mirrors showProgress and is called from every path that ends a request.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshWidget.setRefreshing(false);
                    ((SelfSelectedBarActivityNew)mActivity).endRefreshProgress();
                }
            });
        }
    }

    /**
     * 列表初次未加载出来或出现异常（服务器或网络不同的情况处理）
     */
    private Handler errorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_ID_ERROR_NO_DATA:
                    // Both cases check for an attached activity and post to its UI thread before
                    // changing views.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                errorLayout.setVisibility(View.VISIBLE);
                                mSwipeRefreshWidget.setVisibility(View.GONE);
                                // Shows the "me" text from the last empty response; only this case
                                // stops the refresh spinner.
                                errorLayout.showNoData(me, "");
                                mSwipeRefreshWidget.setRefreshing(false);
                            }
                        });
                    }
                    break;
                case MESSAGE_ID_ERROR_NETWORK_NOT_AVAILABLE:
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                errorLayout.setVisibility(View.VISIBLE);
                                mSwipeRefreshWidget.setVisibility(View.GONE);
                                // Leaves the spinner to hideProgress, which each path that sends
                                // this message also calls.
                                errorLayout.showNetError();
                            }
                        });
                    }
                    break;
            }
        }
    };

    /**
     * 网络请求
     */
    public void send() {
        // The lock is set before the network check and is cleared in the response callbacks, or
        // at once when no network is available.
        mIsRequesting = true;
        if (NetworkUtil.isNetworkAvailable(getBaseActivity())) {
            // A null uid argument falls back to the signed-in account, as does the cache key.
            addRequest(ReqSelfSelectList.createRequest(REQUESTCOUNT, pageCount, mUid == null ? AccountManager.user.getUID() : mUid));
        } else {
            mIsRequesting = false;
            hideProgress();
            // With no network, cached or loaded rows stay on screen and the error layout is shown
            // only for an empty list.
            if (stockBarList.size() <= 0) {
                errorHandler.sendEmptyMessage(MESSAGE_ID_ERROR_NETWORK_NOT_AVAILABLE);
            }
        }
    }

    /**
     * Example: mUid "123" gives KEY_STOCKBAR followed by "123"; a null mUid uses the signed-in
     * user's UID instead.
     */
    private String getKey(String param) {
        return param + (mUid == null ? AccountManager.user.getUID() : mUid);
    }
}
