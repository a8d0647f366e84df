/*
 * Shows a list of event summaries for one stock, filtered by one of six tabs. onCreate reads the
 * Stock from the Intent and finishes at once if it is missing. Otherwise it registers on the
 * default EventBus, builds the title bar, loading view and tabs, and fires the first request.
 * Every request passes the stock number, the current tabType and pageSize to
 * NewsReadManager.requestEventSummary and stores the returned requestId. onEvent drops replies
 * whose requestId differs. A matching reply either refills eventList and refreshes the adapter, or
 * switches the loading view to its no-data or network-error state.
 */
package com.elveza.android.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.news.R;
import com.elveza.android.news.adapter.EventSummaryAdapter;
import com.elveza.android.news.ui.LoadingView;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.PtrRefreshHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.service.news.bean.StockItemNoticeEventReminderResp;
import com.elveza.service.news.event.NewsEvent;
import com.elveza.service.news.request.NewsReadManager;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import skin.lib.SkinManager;

/**
 * 事件总结
 */
public class EventSummaryActivity extends BaseActivity implements View.OnClickListener {

    //网络请求相关
    private int requestId;
    private final int pageSize = 50;//每次请求的条数

    private Stock stock;

    private LoadingView loadingView;

    private EMTitleBar titleBar;

    private Button allButton, impButton, pdButton, shareProfitButton, tradeTipsButton, tradeButton;

    private EMPtrLayout refreshLayout;
    private ListView listView;

    private EventSummaryAdapter adapter;

    /**
     * Passed to EventSummaryAdapter at construction and afterwards never reassigned, only cleared
     * and refilled in place, with notifyDataSetChanged following each refill.
     */
    private ArrayList<StockItemNoticeEventReminderResp.ListItem> eventList;

    /**
     * Sent as the filter on every request, so reloads and pull-to-refresh fetch the tab currently
     * selected.
     */
    private int tabType = 0;//0-全部，1-重要，2-盘点，3-效益公告，4-交易提示，5-交易；默认选中"全部"


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_summary_list);

        // When no Stock arrives, loadStockFromIntent has already shown a toast and called
        // finish(). Returning here skips all view setup, which would otherwise dereference the
        // null stock.
        if (!loadStockFromIntent())
            return;

        // Registration comes before requestEvents so the reply to the first request can reach
        // onEvent.
        EventBus.getDefault().register(this);

        initTitleBar();

        initLoadingView();

        initTabs();

        requestEvents();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(listView != null){
            // Ends any pull-to-refresh animation still showing when the activity leaves the
            // foreground.
            refreshLayout.refreshComplete();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 从Intent中获取Stock数据
     */
    private boolean loadStockFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // getSerializableExtra returns null when the key is absent, which leads into the stock
            // == null branch below.
            stock = (Stock) intent.getSerializableExtra("Stock");
        }

        if (stock == null) {
            Toast.makeText(this, "未获取到股票代码,请重试", Toast.LENGTH_SHORT).show();
            finish();
            return false;
        }

        return true;
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleText(stock.getStockName());
        titleBar.setRightDrawableSized(SkinManager.getSkinTheme().getDrawable(R.drawable.search_icon), 25, 25);
        titleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The search screen is resolved by class name within this app's package rather
                // than by a class reference.
                intent.setClassName(EventSummaryActivity.this, "com.elveza.android.berlin.activity.SearchActivity");
                startActivity(intent);
            }
        });
        titleBar.setLeftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }

        });
    }

    /**
     * 加载中效果
     */
    private void initLoadingView() {
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        loadingView.setBackgroundColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_4));
        loadingView.setTipTextColor(SkinManager.getSkinTheme().getColor(R.color.stock_item_report_rank_content));
        // Reload re-requests the current tab with the loading view shown; showNoData turns this
        // off with setOnReloadEnable(false).
        loadingView.setOnReloadListener(new LoadingView.OnReloadListener() {
            @Override
            public void onReload() {
                requestEvents();
            }
        });
    }

    /**
     * 初始化标签
     */
    private void initTabs() {
        eventList = new ArrayList<StockItemNoticeEventReminderResp.ListItem>();

        allButton = (Button) findViewById(R.id.btn_all);
        allButton.setOnClickListener(this);
        // All starts selected to match the initial tabType of 0.
        allButton.setSelected(true);

        impButton = (Button) findViewById(R.id.btn_imp);
        impButton.setOnClickListener(this);

        pdButton = (Button) findViewById(R.id.btn_pd);
        pdButton.setOnClickListener(this);

        shareProfitButton = (Button) findViewById(R.id.btn_share_profit);
        shareProfitButton.setOnClickListener(this);

        tradeTipsButton = (Button) findViewById(R.id.btn_trade_tips);
        tradeTipsButton.setOnClickListener(this);

        tradeButton = (Button) findViewById(R.id.btn_trade);
        tradeButton.setOnClickListener(this);

        allButton.setTextColor(SkinManager.getSkinTheme().getColorStateList(R.color.selector_event_summary_tab_btn));
        impButton.setTextColor(SkinManager.getSkinTheme().getColorStateList(R.color.selector_event_summary_tab_btn));
        pdButton.setTextColor(SkinManager.getSkinTheme().getColorStateList(R.color.selector_event_summary_tab_btn));
        shareProfitButton.setTextColor(SkinManager.getSkinTheme().getColorStateList(R.color.selector_event_summary_tab_btn));
        tradeTipsButton.setTextColor(SkinManager.getSkinTheme().getColorStateList(R.color.selector_event_summary_tab_btn));
        tradeButton.setTextColor(SkinManager.getSkinTheme().getColorStateList(R.color.selector_event_summary_tab_btn));

        allButton.setBackgroundResource(SkinManager.getSkinTheme().getId(R.drawable.shape_event_summary_tab_btn));
        impButton.setBackgroundResource(SkinManager.getSkinTheme().getId(R.drawable.shape_event_summary_tab_btn));
        pdButton.setBackgroundResource(SkinManager.getSkinTheme().getId(R.drawable.shape_event_summary_tab_btn));
        shareProfitButton.setBackgroundResource(SkinManager.getSkinTheme().getId(R.drawable.shape_event_summary_tab_btn));
        tradeTipsButton.setBackgroundResource(SkinManager.getSkinTheme().getId(R.drawable.shape_event_summary_tab_btn));
        tradeButton.setBackgroundResource(SkinManager.getSkinTheme().getId(R.drawable.shape_event_summary_tab_btn));

        refreshLayout = (EMPtrLayout) findViewById(R.id.ptr_layout_event_summary);
        listView = (ListView) findViewById(R.id.list_view_event_summary);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setRefreshHandler(new PtrRefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Same request as requestEvents but without the loading view; storing the new
                // requestId means only this reply is accepted.
                requestId = NewsReadManager.getInstance().requestEventSummary(stock.getStockNum(), tabType, pageSize).requestId;
            }
        });

        adapter = new EventSummaryAdapter(eventList);
        listView.setAdapter(adapter);
    }

    /**
     * 从新请求事件列表数据
     */
    private void requestEvents() {
        // Used for the first load and by reload. Pull-to-refresh and tab clicks send the request
        // without showing the loading view.
        loadingView.setLoadingImgRes(R.drawable.news_loading_tip_dfcfw);
        loadingView.showLoading();
        requestId = NewsReadManager.getInstance().requestEventSummary(stock.getStockNum(), tabType, pageSize).requestId;
    }

    /**
     * 无数据的视图
     */
    private void showNoData() {
        // Posted to the UI thread because EventBus delivers onEvent on the posting thread, which
        // need not be the UI thread. The image is hidden and reload disabled, so an empty result
        // stays until the user pulls to refresh or changes tab.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingView.setTipTextSize(16);
                loadingView.showError(getString(R.string.event_summary_no_data));
                loadingView.setLoadingImgVisibility(View.GONE);
                loadingView.setOnReloadEnable(false);
                refreshLayout.refreshComplete(false);
            }
        });
    }

    /**
     * 无网络的视图
     */
    private void showNetworkError() {
        // Unlike showNoData, this keeps the image visible, swaps it to the network-error drawable
        // and makes the view clickable.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingView.setTipTextSize(14);
                loadingView.showError(getString(R.string.event_summary_network_error));
                loadingView.setLoadingImgVisibility(View.VISIBLE);
                loadingView.setLoadingImgRes(R.drawable.network_error);
                loadingView.setClickable(true);
                refreshLayout.refreshComplete(false);
            }
        });
    }

    /**
     * 刷新列表
     */
    private void refreshList() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.refreshComplete();
                loadingView.hideLoading();
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void onEvent(NewsEvent de) {
        // requestId is overwritten by every new request, so a reply to an older one is dropped.
        // For example, switching from tab 0 to tab 1 before tab 0's reply arrives means only tab
        // 1's list is shown.
        if (de.requestId == requestId) {
            switch (de.type) {
                case 4010:
                    //事件总结列表
                    if (de.success) {
                        final ArrayList<StockItemNoticeEventReminderResp.ListItem> listNew = (ArrayList<StockItemNoticeEventReminderResp.ListItem>) de.data;
                        // A null or empty reply leaves eventList as it was and only swaps in the
                        // no-data view.
                        if (listNew == null || listNew.size() == 0) {
                            showNoData();
                            return;
                        }
                        // The reply replaces the previous items, on the UI thread that lays the list out.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                eventList.clear();
                                eventList.addAll(listNew);
                            }
                        });
                        // Both runnables go through runOnUiThread in this order. On the UI thread
                        // each runs immediately, otherwise they are queued in posting order, so
                        // the list is refilled before notifyDataSetChanged.
                        refreshList();
                    } else {
                        showNetworkError();
                    }
                    break;

                // Other event types are ignored.
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every tab is cleared first so that exactly one of the six ends selected.
        allButton.setSelected(false);
        impButton.setSelected(false);
        pdButton.setSelected(false);
        shareProfitButton.setSelected(false);
        tradeTipsButton.setSelected(false);
        tradeButton.setSelected(false);

        if(v.getId() == R.id.btn_all){
            //全部
            tabType = 0;
            allButton.setSelected(true);
        }else if( v.getId() == R.id.btn_imp){
            //重要
            tabType = 1;
            impButton.setSelected(true);
        }else if( v.getId() == R.id.btn_pd){
            //盘点
            tabType = 2;
            pdButton.setSelected(true);
        }else if( v.getId() == R.id.btn_share_profit){
            //效益公告
            tabType = 3;
            shareProfitButton.setSelected(true);
        }else if( v.getId() == R.id.btn_trade_tips){
            //交易提示
            tabType = 4;
            tradeTipsButton.setSelected(true);
        }else if( v.getId() == R.id.btn_trade){
            //交易
            tabType = 5;
            tradeButton.setSelected(true);
        }

        // Jumps back to the top and requests the new tab without the loading view; the old items
        // stay visible until the reply replaces them.
        listView.setSelection(0);
        requestId = NewsReadManager.getInstance().requestEventSummary(stock.getStockNum(), tabType, pageSize).requestId;
    }
}
