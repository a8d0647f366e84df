/*
 * Shows a user's collected stock bars in a pull-to-refresh RecyclerView, loaded from the network
 * 20 per page. On start it shows the first page cached in GubaSessionManager under a uid-specific
 * key, then requests page 1 after 500 ms. Each response is parsed in httpCompleted and appended to
 * copyList by setData. setDataHandler then hands the adapter a clone of that list as stockBarList.
 * pageCount names the next page to fetch, mIsRequesting blocks overlapping refresh and loadMore
 * calls, and mErrorHandler swaps in the error layout only while no rows are shown.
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
import com.elveza.android.gubainfo.network.req.ReqUserCollectedBar;
import com.elveza.android.gubainfo.network.resp.RespSelfSelctedList;
import com.elveza.android.gubainfo.recycleview.GubaInfoRecyclerViewAdapterForTheme;
import com.elveza.android.gubainfo.recycleview.ItemClickListenerForRe;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class ThemeBarFragmentNew extends ParentFragment implements SwipeRefreshLayout.OnRefreshListener, HttpListener {
    private static final String TAG = ThemeBarFragmentNew.class.getSimpleName();
    SwipeRefreshLayout   mSwipeRefreshWidget;
    ErrorLayout          mErrorLayout;
    /**
     * Page number that send() requests; 1 means a fresh load, so setData clears copyList first and
     * httpCompleted caches the parsed result.
     */
    int                  pageCount;
    GubaInfoRecyclerViewAdapterForTheme mAdapter;
    RecyclerView.LayoutManager mLayoutmanager;
    private RecyclerView mRecyclerView;
    /**
     * Rows the adapter displays and item clicks index into; replaced by a clone of copyList on
     * every setDataHandler message, and its emptiness decides whether failures replace the list
     * with the error layout.
     */
    List<StockBar>   stockBarList;
    /**
     * Set true by send() and cleared on completion, on exception or when no network is available.
     */
    private boolean  mIsRequesting = false;
    /**
     * Total reported by the last parsed response; scrolling loads more only while copyList holds
     * fewer rows than this.
     */
    int              mTotalCount;        //总数

    /** 每页请求条数 */
    private final int REQUESTCOUNT = 20;

    /**
     * Uses the runtime class name, so a subclass would read and write its own cache keys.
     */
    private final String KEY_HEAD = this.getClass().getSimpleName();
    private final String KEY_STOCKBAR = KEY_HEAD + "_stockbarinfo";
    /**
     * Rows accumulated across pages; setData is the only writer, and the adapter sees it only
     * through a clone.
     */
    List<StockBar> copyList;

    /**
     * Message taken from an empty response and passed to showNoData; stays empty if the server
     * sent none.
     */
    String me = "";   //提示信息

    /** 报错showNoData */
    private static final int MESSAGE_ID_ERROR_NO_DATA = 1;
    /** 无网络状态码 */
    private static final int MESSAGE_ID_ERROR_NETWORK_NOT_AVAILABLE = 2;

    /**
     * Uid read from the arguments; when null, send() and getKey() use the logged-in account's uid
     * instead.
     */
    private String mUid = "";
    /**
     * Last page read from the cache or parsed from a response; an empty page's message is read
     * from it.
     */
    private StockBarList    resultList = null;

    /**
     * Bound to the Looper of the thread that built the fragment, so adapter updates run there;
     * cloning lets later copyList.addAll calls leave the displayed list untouched until the next
     * message.
     */
    private Handler setDataHandler = new Handler() {
        public void handleMessage(Message msg) {
            stockBarList.clear();
            stockBarList = (List<StockBar>) ((ArrayList) copyList).clone();
            mAdapter.setDataList(stockBarList);
            mAdapter.notifyDataSetChanged();
            mSwipeRefreshWidget.setVisibility(View.VISIBLE);
            mErrorLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Switches the screen to the error layout; message 1 shows the no-data view with me, message 2
     * the network-error view, any other value does nothing.
     */
    private Handler mErrorHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MESSAGE_ID_ERROR_NO_DATA:
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                mErrorLayout.setVisibility(View.VISIBLE);
                                mSwipeRefreshWidget.setVisibility(View.GONE);
                                mErrorLayout.showNoData(me, "");
                                mSwipeRefreshWidget.setRefreshing(false);
                            }
                        });
                    }
                    break;
                case MESSAGE_ID_ERROR_NETWORK_NOT_AVAILABLE:
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                mErrorLayout.setVisibility(View.VISIBLE);
                                mSwipeRefreshWidget.setVisibility(View.GONE);
                                mErrorLayout.showNetError();
                                // Unlike the no-data case, this also ends the host activity's
                                // progress indicator, not only the swipe spinner.
                                hideProgress();
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The bundle should hold a "uid" string; onActivityCreated reads it with
     * getArguments().getString("uid"), and a missing key gives null, which means the logged-in
     * user.
     */
    public static ThemeBarFragmentNew newInstance(Bundle bundle) {
        ThemeBarFragmentNew fragment = new ThemeBarFragmentNew();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gubainfo_theme_bar_new, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Arguments are read here rather than in onCreate; newInstance is what sets them.
        mUid = getArguments().getString("uid");

        stockBarList = new ArrayList<StockBar>();
        copyList = new ArrayList<StockBar>();
        // The adapter starts with the empty list; initView then attaches it to the RecyclerView,
        // which needs getView(), so this runs after onCreateView.
        mAdapter = new GubaInfoRecyclerViewAdapterForTheme(getActivity(), stockBarList);
        initView();

        // Cache errors are only printed, so a failed read still leads to the network refresh
        // below.
        try {
            GubaSessionManager sessionManager = new GubaSessionManager(getActivity());
            resultList = sessionManager.select(getKey(KEY_STOCKBAR), StockBarList.class);
            if (resultList != null) {
                // pageCount is still 0 here, so setData does not clear copyList, which was just
                // created empty anyway.
                setData(resultList.getDataList());
            }
            sessionManager.close(sessionManager.getGubaDao());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Posts the first network load 500 ms later on a Handler for the current thread, after any
        // cached rows are already queued for display.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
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

    /**
     * Parses the page, caches it when it is page 1, then appends non-empty results and advances
     * pageCount.
     */
    @Override
    public void httpCompleted(ResponseHandler message) {
        try {
            List<StockBar> dealList = null;
            try {

                if (message instanceof NetworkResponse) {
                    resultList = RespSelfSelctedList.getRespData(((NetworkResponse) message).content);
                    if (resultList != null && resultList.getDataList() != null) {
                        mTotalCount = resultList.getCount();
                        dealList = new ArrayList<StockBar>();
                        dealList.addAll(resultList.getDataList());

                        if (pageCount == 1) {
                            GubaSessionManager sessionManager = new GubaSessionManager(getActivity());
                            // The parsed first page is cached under a key that includes the uid, so
                            // the next start can show it before the network answers.
                            sessionManager.insert(getKey(KEY_STOCKBAR), resultList, 1 * 7);
                            sessionManager.close(sessionManager.getGubaDao());
                        }
                    }
                }

                // dealList stays null when the response is not a NetworkResponse or has no data
                // list; then only the flags and progress change.
                if (dealList != null) {
                    if (dealList.size() > 0) {
                        setData(dealList);
                        requestSuccess = true;
                        pageCount++;
                    } else if (resultList != null) {
                        me = resultList.getMe();
                        if (stockBarList.size() <= 0) {
                            mErrorHandler.sendEmptyMessage(MESSAGE_ID_ERROR_NO_DATA);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            // Clearing the flag in finally keeps a parse failure from blocking every later refresh
            // or loadMore.
            mIsRequesting = false;
            hideProgress();
        }
    }

    /**
     * Request failure: rows already shown, from cache or earlier pages, stay visible, and the
     * network error appears only when there are none.
     */
    @Override
    public void exception(Exception e, HttpHandler requestError) {
        try {
            super.exception(e, requestError);
            if (stockBarList.size() <= 0) {
                mErrorHandler.sendEmptyMessage(MESSAGE_ID_ERROR_NETWORK_NOT_AVAILABLE);        //网络错误 提示加载失败
            }
            mIsRequesting = false;
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            mIsRequesting = false;
            hideProgress();
        }
    }


    /**
     * getView() must be non-null here, so this may only run after onCreateView has returned the
     * inflated layout.
     */
    private void initView() {        //初始化控件
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.rv_datalist);
        mErrorLayout = (ErrorLayout) getView().findViewById(R.id.gubainfo_rv_errorlayout);
        mSwipeRefreshWidget = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_refresh_widget);

        initItemDivider();
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);        //设置adapter
        mSwipeRefreshWidget.setVisibility(View.VISIBLE);
        mRecyclerView.setHasFixedSize(true);

        mLayoutmanager = new LinearLayoutManager(getActivity());        //设置LayoutManager
        mRecyclerView.setLayoutManager(mLayoutmanager);

        initRefresh();
        initGetMore();
        initItemClick();
        initErrorLayoutClick();
        mErrorLayout.setVisibility(View.GONE);
    }

    //RecyclerView列表之间画线
    private void initItemDivider() {
        // Draws a line along the bottom edge of each visible child, from its left to its right,
        // over the items; offsets stay at the default zero, so the line overlaps the row's last
        // pixels.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            Paint paint = new Paint();

            {
                // The initializer runs when initItemDivider builds the decoration, so the fragment
                // must be attached at that point.
                int lineColor = getActivity().getResources().getColor(R.color.gubainfo_gray_line);
                paint.setColor(lineColor);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    int left = child.getLeft();
                    int top = child.getBottom();
                    int right = child.getRight();
                    int bottom = top;
                    c.drawLine(left, top, right, bottom, paint);
                }
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }
        };
        mRecyclerView.addItemDecoration(itemDecoration);
    }

    private void initRefresh() {        //刷新设置
        mSwipeRefreshWidget.setColorSchemeResources(R.color.light_black, R.color.light_gray,
                R.color.light_blue, R.color.light_green);
        mSwipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    private void initGetMore() {        //加载更多设置
        // After any scroll state change, requests the next page when the last item is visible and
        // more rows exist. Example: 20 rows shown, total 45, last visible position 19 ≥ 20 − 1 and
        // 20 < 45, so page 2 loads; with no rows and total 0 the size test 0 < 0 stops it.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int lastVisibleItemPosition = ((LinearLayoutManager) mLayoutmanager).findLastVisibleItemPosition();        //获取最后可见item的位置
                if (lastVisibleItemPosition >= mLayoutmanager.getItemCount() - 1) {
                    if (copyList.size() < mTotalCount) {
                        loadMore();
                    }
                }

            }
        });
    }


    private void initItemClick() {        //点击事件设置
        mAdapter.setItemClick(new ItemClickListenerForRe() {        //跳转到股吧
            @Override
            public void itemClick(int position) {
                // The position comes from the adapter, which shows stockBarList, so it indexes
                // that list rather than copyList.
                StockBar data = stockBarList.get(position);
                // Numeric fields are turned into strings with + "" because the Guba constructor is
                // given them as text.
                Guba guba = new Guba(data.getType() + "", data.getCode(), data.getName(), data.getMarket(), data.getStockbar_quote() + "", data.getStockbar_exchange() + "");
                StartActivityUtils.startStockHome(getActivity(), guba);
            }
        });
    }

    private void initErrorLayoutClick() {
        mErrorLayout.setOnBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the error layout restarts at page 1 but calls send() directly,
                // without the mIsRequesting check and showProgress that refresh uses.
                pageCount = 1;
                send();
            }
        });
    }

    /**
     * Page 1 replaces the accumulated rows and later pages append. Example: after pages 1 and 2
     * copyList holds 40 rows; a refresh clears it back to the 20 of page 1. The handler message
     * then publishes the result.
     */
    private void setData(List<StockBar> list) {
        if (pageCount == 1) {
            copyList.clear();
        }
        copyList.addAll(list);
        setDataHandler.sendEmptyMessage(0);
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    /**
     * Public entry for refreshing from outside; ignored while a request is running.
     */
    public void refresh() {        //外部调用刷新
        if (!mIsRequesting) {
            pageCount = 1;
            showProgress();
            send();
        }

    }

    /**
     * Requests the current pageCount, which the last non-empty response already advanced past the
     * pages shown.
     */
    public void loadMore() {

        if (!mIsRequesting) {
            showProgress();
            send();
        }
    }


    /**
     * The host activity field is cast to SelfSelectedBarActivityNew, so this fragment only works
     * inside that activity; a detached fragment returns early.
     */
    private void showProgress() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                mSwipeRefreshWidget.setRefreshing(true);
                ((SelfSelectedBarActivityNew) mActivity).startRefreshProgres();
            }
        });
    }

    /**
     * Called from the finally blocks of both callbacks, which can run after the fragment is
     * detached, hence the null check.
     */
    final void hideProgress() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshWidget.setRefreshing(false);
                ((SelfSelectedBarActivityNew) mActivity).endRefreshProgress();
            }
        });
    }


    /**
     * Sets the flag before the network check so a second caller is blocked at once; without a
     * network it clears the flag, shows the network error only if the list is empty, and stops the
     * progress.
     */
    final void send() {
        mIsRequesting = true;
        if (NetworkUtil.isNetworkAvailable(getBaseActivity())) {
            String uid = mUid == null ? AccountManager.user.getUID() : mUid;
            addRequest(ReqUserCollectedBar.createUserCollectedBarRequest(pageCount, REQUESTCOUNT, uid));        //拉新数据
        } else {
            mIsRequesting = false;
            if (stockBarList.size() <= 0) {
                mErrorHandler.sendEmptyMessage(MESSAGE_ID_ERROR_NETWORK_NOT_AVAILABLE);        //网络错误 提示加载失败
            }
            hideProgress();
        }
    }

    /**
     * Appends the uid to the key. Example: KEY_STOCKBAR with uid "123" gives
     * "ThemeBarFragmentNew_stockbarinfo123", so each user's cached page is kept separately.
     */
    private String getKey(String key) {
        return key + (mUid == null ? AccountManager.user.getUID() : mUid);
    }
}
