/*
 * Shows today's trades (当日成交) for the account from getCapAccount in a pull-to-refresh list,
 * requested ten rows at a time. After the host activity is created, initViews sets up the title
 * bar, list and handlers and asks for the first page. Pull-to-refresh and the refresh button
 * request offset 0, and scrolling to the bottom requests from the current row count. handleEvent
 * takes TradeEvent codes 10025 and 10026, parses them with TodayTradeParser and posts a Message to
 * handler. handler then updates the adapter, the hint, the spinner and bottom loading.
 */
package com.elveza.android.virtualtrade.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.ui.pullablelist.NewsPullToRefreshListView_circle;
import com.elveza.android.ui.pullablelist.PullToRefreshListener;
import com.elveza.android.virtualtrade.R;
import com.elveza.android.virtualtrade.util.ToastUtil;
import com.elveza.android.virtualtrade.activity.VTabActivity;
import com.elveza.android.virtualtrade.activity.base.VBaseFragment;
import com.elveza.trade.event.TradeEvent;
import com.elveza.trade.model.TodayTrade;
import com.elveza.trade.parser.TodayTradeParser;
import com.elveza.trade.service.TradeService;

import java.util.List;

/**
 * 描述：当日成交
 */
public class VTodayTradeFragment extends VBaseFragment {

    VTabActivity tabActivity;
    FragmentManager fragmentManager;
    NewsPullToRefreshListView_circle listView;

    private TextView hintView;
    private View contentView;
    private LayoutInflater inflater;

    /**
     * Listed rows. getDataCount() supplies the next offset and chooses between a hint and a toast
     * when a request fails or returns nothing.
     */
    TodayTradeAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tabActivity = (VTabActivity) this.getHostActivity();
        fragmentManager = this.getFragmentManager();
        // Runs after tabActivity and fragmentManager are set, because the adapter and the back
        // button need them.
        initViews();
    }

    private void initViews() {
        inflater = (LayoutInflater) this.getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Shares the layout used by the entrust screen; only the title and data differ.
        contentView = inflater.inflate(R.layout.virtual_today_trade_layout,
                null);
        getTitleText().setText("当日成交");
        getTitleText().setVisibility(View.VISIBLE);
        getRightImageButton().setVisibility(View.VISIBLE);
        getRightButton().setVisibility(View.INVISIBLE);
        getBackButton().setVisibility(View.VISIBLE);
        getRightImageButton().setBackgroundResource(R.drawable.rfesh);
        listView = (NewsPullToRefreshListView_circle) contentView
                .findViewById(R.id.pull_refresh_list);
        hintView = (TextView) contentView
                .findViewById(R.id.virtual_today_trade_hint);
        adapter = new TodayTradeAdapter(this, tabActivity);

        // Bottom loading is off at first; handler turns it on only after a full page of 10.
        listView.setBottomEnable(false);
        listView.setRefreshValid(true);

        listView.setOnRefreshListener(new PullToRefreshListener() {

            @Override
            public void onRefresh() {//刷新
                loadTrade(0);//最新数据
            }

            @Override
            public void onGetDown() { //加载
                // Offset equals rows shown: after one full page, the next request starts at 10.
                loadTrade(adapter.getDataCount());
            }
        });
        getRightImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh restarts from offset 0 and re-sets the same adapter.
                loadTrade(0);
                listView.setAdapter(adapter);
            }
        });
        getBackButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                // Drops this fragment by tag, then has the tab activity open page 100002.
                ft.remove(fragmentManager
                        .findFragmentByTag("todayTradeFragment"));
                ft.commit();
                tabActivity.startPage(100002);
            }
        });
        // The adapter is attached before the first load, so handler always has a list to fill.
        listView.setAdapter(adapter);
        showHint("加載中...");
        // -1, -1 mean MATCH_PARENT in both directions.
        this.getContentLayout().addView(contentView, -1, -1);
        loadTrade(0);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onLoadData() {
    }

    @Override
    protected void handleException(Exception error, HttpHandler requestError) {

    }

    @Override
    public boolean acceptEvent(TradeEvent event) {
        // Filters events so handleEvent sees only these two codes.
        if (event.code == 10025
                || event.code == 10026) {
            return true;
        }
        return false;
    }

    @Override
    public void handleEvent(TradeEvent event, boolean fromCache) {
        // Cached results are not listed; a new first-page query is sent.
        if (fromCache) {
            if (event.code == 10025
                    || event.code == 10026) {
                loadTrade(0);
            }
        } else {
            final int code = event.code;
            switch (event.code) {
                case 10025:
                case 10026:
                    // Only status 0 is parsed; any other status is reported as a network error.
                    if (event.status == 0) {
                        List<TodayTrade> trades = TodayTradeParser.parse(event.data);
                        if (trades != null && trades.size() > 0) {
                            postMessage(code, trades);
                        } else {
                            // Example: 10 rows shown and an empty 10026 answer bring a "no more"
                            // toast and keep the rows; an empty 10025 answer, or no rows shown,
                            // brings the empty hint.
                            if (adapter.getDataCount() != 0 && code != 10025) {
                                postMessage(EVENT_NO_LAST_DATA, null);
                            } else {
                                postMessage(EVENT_NO_DATA, null);
                            }
                        }
                    } else {
                        postMessage(EVENT_NETWORK_ERROR, null);
                    }
                    break;
            }
        }
    }


    /**
     * Events only post messages; all view changes happen in handler.
     */
    private void postMessage(int code, Object o) {
        Message msg = new Message();
        msg.what = code;
        msg.obj = o;
        handler.sendMessage(msg);
    }

    private void loadTrade(int start) {
        // Without both values, no query is made and the spinner stays hidden.
        if (!TextUtils.isEmpty(getSid()) && !TextUtils.isEmpty(getCapAccount())) {
            showLoading();
            // Asks for 10 rows from start; handler treats fewer than 10 as the last page.
            TradeService.getInstance().queryTodayTrade(getCapAccount(), start, 10, getSid());
        }
    }

    private void showLoading() {
        //加载中显示进度条，右边图标消失
        this.getProgressBar().setVisibility(View.VISIBLE);
        this.getRightImageButton().setVisibility(View.GONE);
    }

    final void hideLoading() {
        this.getProgressBar().setVisibility(View.GONE);
        this.getRightImageButton().setVisibility(View.VISIBLE);
    }

    /**
     * 无网络
     */
    @Override
    protected void onNetworkUnavailable() {
        postMessage(EVENT_NETWORK_ERROR, null);
    }

    /**
     * Message codes for handler; they must not collide with 10025 or 10026, which share msg.what.
     */
    private static final int EVENT_NO_DATA = 9002;
    private static final int EVENT_NO_LAST_DATA = 9001;
    private static final int EVENT_NETWORK_ERROR = 404;

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case EVENT_NO_DATA:
                    showHint("当前没有当日成交数据");
                    finishRefresh();
                    hideLoading();
                    break;
                case EVENT_NO_LAST_DATA:
                    hideHint();
                    ToastUtil.show(tabActivity, "没有当日成交数据了...");
                    finishRefresh();
                    hideLoading();
                    break;
                case EVENT_NETWORK_ERROR:
                    // A hint shows only when the list is empty; otherwise existing rows stay and a
                    // toast explains the failure.
                    if (adapter.getDataCount() == 0) {
                        showHint("加载失败...");
                    } else {
                        ToastUtil.show(tabActivity, "查询失败，请稍后再试...");
                    }
                    finishRefresh();
                    hideLoading();
                    break;
                case 10025:
                case 10026:
                    hideHint();
                    hideLoading();
                    List<TodayTrade> l = (List<TodayTrade>) msg.obj;
                    // Example: a page of 4 rows disables bottom loading; a page of 10 enables it.
                    if (l.size() < 10) {
                        listView.setBottomEnable(false);
                    } else {
                        listView.setBottomEnable(true);
                    }
                    // 10025 replaces the adapter's rows; 10026 adds to them.
                    if (msg.what == 10025) {
                        adapter.setData(l);

                    } else if (msg.what == 10026) {
                        adapter.appendData(l);
                    }
                    finishRefresh();
                    break;
            }
        }
    };

    /**
     * 展示提示语
     */
    private void showHint(String text) {
        // Showing a hint also stops the pull-to-refresh indicator.
        hintView.setVisibility(View.VISIBLE);
        hintView.setText(text);
        finishRefresh();
    }

    final void hideHint() {
        hintView.setVisibility(View.GONE);
        finishRefresh();
    }

    final void finishRefresh() {
        listView.onRefreshComplete();
    }
}
