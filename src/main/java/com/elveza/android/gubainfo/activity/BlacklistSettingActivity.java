/*
 * Shows the user's blacklist as a paged, pull-to-refresh list with an unblock button per row.
 * onCreate first fills the list from a session cache stored under KEY_BLACKLIST. onResume then
 * calls refresh, which requests page one through GubaApi, and the reply arrives on EventBus in
 * onEventMainThread, matched by mReqId. pageCount and mPageChangeFlag carry the paging state from
 * refresh and loadMore to the response handler: page one replaces the list and rewrites the cache,
 * while later pages are appended. mIsRequesting stops refresh and loadMore from overlapping and is
 * cleared when the matching response is handled.
 */
package com.elveza.android.gubainfo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.manager.GubaUserBlackManager;
import com.elveza.android.gubainfo.network.bean.BlackList;
import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.gubainfo.network.bean.WriteRespData;
import com.elveza.android.gubainfo.recycleview.ButtonClickListenerForRelieve;
import com.elveza.android.gubainfo.recycleview.GubaInfoRecyclerViewAdapterForBlacklist;
import com.elveza.android.gubainfo.recycleview.ItemClickListenerForRe;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.gubainfo.util.GubaDialogUtil;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.gubalib.R;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.service.guba.api.GubaApi;
import com.elveza.service.guba.event.GubaRequest;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import skin.lib.SkinManager;

/**
 * 功能：黑名单页面
 */
public class BlacklistSettingActivity extends HttpListenerActivity implements SwipeRefreshLayout.OnRefreshListener {

    private static final int MESSAGE_ID_ERROR_NO_DATA = 1;
    private static final int MESSAGE_ID_ERROR_NETWORK_NOT_AVAILABLE = 2;
    /**
     * Cache keys derive from the class's simple name, so the blacklist is cached under
     * "BlacklistSettingActivity_blacklist".
     */
    private final String KEY_HEAD = this.getClass().getSimpleName();
    private final String KEY_BLACKLIST = KEY_HEAD + "_blacklist";
    private EMTitleBar titlebar;
    private SwipeRefreshLayout mSwipeRefreshWidget;
    private RecyclerView mRecyclerView;
    private ErrorLayout errorLayout;
    private GubaInfoRecyclerViewAdapterForBlacklist mAdapter;
    /**
     * Only the adapter's initial list; handleData later gives the adapter copies held in copyList,
     * which is what clicks and paging read.
     */
    private List<UserInfo> blacklistList;
    private List<UserInfo> copyList;
    private int mReqId;
    private RecyclerView.LayoutManager mLayoutmanager;
    private boolean mIsRequesting = false;
    /**
     * Total reported by the last response; scrolling stops asking for pages once copyList holds
     * this many users.
     */
    private int mTotalCount;
    private int pageCount;
    /**
     * Page size sent with every request.
     */
    private final int REQUESTCOUNT = 20;
    private String me = "";
    private BlackList resultList = null;
    /**
     * 0 means the next response is page one and replaces the list; 1 means it is a later page and
     * is appended.
     */
    private int mPageChangeFlag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blacklist_setting);
        // Registration lets onEventMainThread receive request results; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        me = getString(R.string.ac_blacklist_setting_none_remind);
        blacklistList = new ArrayList<>();
        // The adapter must exist before initView, which attaches it to the RecyclerView and
        // installs the click listeners on it.
        mAdapter = new GubaInfoRecyclerViewAdapterForBlacklist(this, blacklistList);
        initTitleBar();
        initView();
        loadData();
    }

    /**
     * Shows the cached copy right away, if there is one, before the network refresh from onResume
     * replaces it; the DAO is closed straight after the read.
     */
    private void loadData() {
        GubaSessionManager gubaSessionManager = new GubaSessionManager(this);
        resultList = gubaSessionManager.select(KEY_BLACKLIST, BlackList.class);
        gubaSessionManager.close(gubaSessionManager.getGubaDao());
        if (resultList != null && resultList.getRe() != null) {
            handleData(resultList.getRe());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so returning from a user's home page reloads page one; it is
        // skipped while a request is still pending.
        refresh();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void httpCompleted(ResponseHandler response) {
    }

    public void onEventMainThread(GubaRequest gubaRequest) {
        Object o;
        switch (gubaRequest.resultCode) {
            case 63:
                try {
                    // Ignores responses whose status is not the id of the last request sent.
                    if (mReqId != gubaRequest.status) return;
                    // A set cancelled flag with a String payload is parsed as the blacklist; any
                    // other outcome shows the network error layout.
                    if (gubaRequest.cancelled && (gubaRequest.data instanceof String)) {
                        o = gubaRequest.data;
                        resultList = BlackList.parseData((String) o);
                        if (resultList != null && resultList.getRe() != null) {
                            mTotalCount = resultList.getCount();
                            // Later pages add to the rows already shown. Page one starts a new
                            // list and rewrites the cache with that page. For example, with 45
                            // users and 20 per page, the third response brings copyList to 45
                            // entries.
                            if (copyList != null && mPageChangeFlag != 0) {
                                copyList.addAll(resultList.getRe());
                            } else {
                                copyList = new ArrayList<>();
                                GubaSessionManager gubaSessionManager = new GubaSessionManager(this);
                                gubaSessionManager.insert(KEY_BLACKLIST, resultList, 7);
                                gubaSessionManager.close(gubaSessionManager.getGubaDao());
                                copyList.addAll(resultList.getRe());
                            }
                            // handleData copies copyList into a fresh list again before handing it
                            // to the adapter.
                            handleData(copyList);
                        }
                    } else {
                        handleException(MESSAGE_ID_ERROR_NETWORK_NOT_AVAILABLE);
                    }
                } finally {
                    mIsRequesting = false;
                    hideProgress();
                }
                break;
        }
    }

    private void handleData(List<UserInfo> list) {
        // An empty list, such as after the last user is unblocked, switches to the no-data layout
        // with the text in me; the adapter keeps its previous rows, but they are hidden.
        if (list.size() <= 0) {
            handleException(MESSAGE_ID_ERROR_NO_DATA);
        }else {
            // A new list each time, so the adapter never holds the caller's list, such as the
            // tempList passed by the unblock handler.
            copyList = new ArrayList<>();
            copyList.addAll(list);
            mAdapter.setDataList(copyList);
            mAdapter.notifyDataSetChanged();
            mSwipeRefreshWidget.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        }
    }

    private void handleException(int type) {
        // Both cases hide the list and show errorLayout; only the no-data case also stops the
        // swipe spinner directly.
        switch (type) {
            case MESSAGE_ID_ERROR_NO_DATA: {
                errorLayout.setVisibility(View.VISIBLE);
                mSwipeRefreshWidget.setVisibility(View.GONE);
                errorLayout.showNoData(me,"");
                mSwipeRefreshWidget.setRefreshing(false);
                hideProgress();
                break;
            }
            case MESSAGE_ID_ERROR_NETWORK_NOT_AVAILABLE: {
                errorLayout.setVisibility(View.VISIBLE);
                mSwipeRefreshWidget.setVisibility(View.GONE);
                errorLayout.showNetError();
                hideProgress();
                break;
            }
        }
    }

    private void initTitleBar() {
        titlebar = (EMTitleBar) findViewById(R.id.titlebar);
        titlebar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titlebar.setTitleText(getString(R.string.gubainfo_hide_setting_tv_permission_blacklist));
    }

    protected void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_datalist);
        errorLayout = (ErrorLayout) findViewById(R.id.gubainfo_rv_errorlayout);
        mSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        initItemDivider();
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);
        mSwipeRefreshWidget.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.setHasFixedSize(true);
        mLayoutmanager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutmanager);
        initRefresh();
        initGetMore();
        initItemClick();
        initErrorLayoutClick();
        initButtonClick();
        errorLayout.setVisibility(View.GONE);
    }

    //   item之间的分隔线
    private void initItemDivider() {
        // Draws a line along the bottom edge of each visible child in onDrawOver, so it is painted
        // on top of the rows; the colour is read from the current skin once, when the decoration
        // is created.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            Paint paint = new Paint();

            {
                paint.setColor(SkinManager.getSkin().getColor(R.color.em_skin_color_10));
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View view = parent.getChildAt(i);
                    c.drawLine(view.getLeft(), view.getBottom(), view.getRight(), view.getBottom(), paint);
                }
            }
        });
    }

    //    初始化刷新控制
    private void initRefresh() {
        mSwipeRefreshWidget.setColorSchemeResources(
                R.color.light_black,
                R.color.light_gray,
                R.color.light_blue,
                R.color.light_green);
        mSwipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    //    初始化滚动控制
    private void initGetMore() {
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads the next page only once the last row is visible and fewer than
                // mTotalCount users are loaded.
                if (((LinearLayoutManager) mLayoutmanager).findLastVisibleItemPosition() < mLayoutmanager.getItemCount() - 1) {

                } else if (copyList.size() >= mTotalCount) {

                } else {
                    // loadMore does nothing while a request is pending, so repeated scroll
                    // callbacks at the bottom send only one request.
                    loadMore();
                }
            }
        });
    }

    //    列表项点击事件
    private void initItemClick() {
        mAdapter.setmItemClick(new ItemClickListenerForRe() {
            @Override
            public void itemClick(int position) {
                // position indexes copyList, which matches the adapter's rows because handleData
                // gives the adapter that same list.
                String mUid = copyList.get(position).getUser_id();
                StartActivityUtils.startUserHome(BlacklistSettingActivity.this, mUid);
            }
        });
    }

    //    解除黑名单按钮点击事件
    private void initButtonClick() {
        mAdapter.setBtnClick(new ButtonClickListenerForRelieve() {
            @Override
            public void buttonClick(final int position) {
                final UserInfo user = copyList.get(position);
                // Snapshot of the rows at tap time; on success the tapped row is removed from this
                // snapshot rather than from copyList, and handleData rebuilds the display from it.
                final List<UserInfo> tempList = new ArrayList<>(copyList);
                final String mUid = user.getUser_id();
                if (user != null) {
                    GubaDialogUtil.getInstance().showBottomDialog(BlacklistSettingActivity.this,
                            new String[]{"解除黑名单"}, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The unblock request replies through this Handler with a
                                    // Bundle holding isSuccess and an optional WriteRespData,
                                    // whose message is toasted whether or not the unblock
                                    // succeeded.
                                    GubaUserBlackManager.getInstanceCanclePullBlack(mUid).send(new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            closeProgress();
                                            Bundle data = (Bundle) msg.obj;
                                            boolean isSuccess = data.getBoolean("isSuccess");
                                            WriteRespData poster = (WriteRespData) data.getSerializable("WriteRespData");
                                            if (isSuccess) {
                                                Intent intent = new Intent("com.gubainfo.user_cancel_black");
                                                LocalBroadcastUtil.sendBroadcast(BlacklistSettingActivity.this, intent);
                                                tempList.remove(position);
                                                handleData(tempList);
                                            }
                                            if (poster != null) {
                                                Toast.makeText(BlacklistSettingActivity.this, poster.getMe(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                    // The dialog closes as soon as the request is sent, without
                                    // waiting for the reply.
                                    dialog.dismiss();
                                }
                            });
                }

            }
        });
    }

    private void initErrorLayoutClick() {
        errorLayout.setOnBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying from the error layout restarts at page one; unlike refresh, it neither
                // checks mIsRequesting nor shows the spinner.
                mPageChangeFlag = 0;
                pageCount = 1;
                send();
            }
        });
    }

    private void refresh() {
        if (!mIsRequesting) {
            mPageChangeFlag = 0;
            pageCount = 1;
            showProgress();
            send();
        }
    }

    private void loadMore() {
        if (!mIsRequesting) {
            // Advances the page before sending: after pages 1 and 2, the next call requests page 3
            // and marks its response for appending.
            pageCount++;
            mPageChangeFlag = 1;
            showProgress();
            send();
        }
    }

    private void showProgress() {
        // Posted through runOnUiThread, so these helpers can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshWidget.setRefreshing(true);
            }
        });
    }

    private void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshWidget.setRefreshing(false);
            }
        });

    }

    private void send() {
        mIsRequesting = true;
        // Stores the new request id so onEventMainThread can match the response; pageCount and
        // mPageChangeFlag must be set before this call.
        mReqId = GubaApi.getInstance().requestBlacklist(REQUESTCOUNT, pageCount).requestId;
    }

    /**
     * Interface method; the swipe widget uses the listener set in initRefresh, which also calls
     * refresh.
     */
    @Override
    public void onRefresh() {
        refresh();
    }
}
