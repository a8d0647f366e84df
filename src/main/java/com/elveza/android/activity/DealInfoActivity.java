/*
 * Shows a stock's trade ticks as a pull-to-refresh list. Pulling down or scrolling to the bottom
 * calls requestDeals, which sends a RequestGroup only for market type 0 and keeps it in request so
 * that acceptResponse drops replies to older groups. httpCompleted parses price data and ticks,
 * and parseDeals turns them into newest-first DealRecord lists. It then posts them to dataHandler,
 * which either replaces dataList or merges into it through mergeDeals before notifying the
 * adapter. The flags isRefreshing, isLoadingMore and isBottomDisabled are set by the list
 * callbacks, read while parsing, and cleared by the handlers. onResume registers the server-change
 * receiver and starts refreshing, and onPause cancels push and unregisters it.
 */
package com.elveza.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.broadcast.ResumeToForegroundReceiver;
import com.elveza.android.network.bean.StockGroupPriceData;
import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.RequestGroup;
import com.elveza.android.network.net.EMPushMode;
import com.elveza.android.network.nsm.ServerListReader;
import com.elveza.android.network.req.BuySellReqFactory;
import com.elveza.android.network.req.TickReqFactory;
import com.elveza.android.network.resp.BuySellDataParser;
import com.elveza.android.network.resp.DetailParser;
import com.elveza.android.stock.R;
import com.elveza.android.ui.DealInfoAdapter;
import com.elveza.android.ui.DealInfoList;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.ui.monkeyflow.DealRecord;
import com.elveza.android.ui.pullablelist.PullToRefreshListener;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.NetworkUtil2;
import com.elveza.android.util.TextUtil;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

public class DealInfoActivity extends HttpListenerActivity implements View.OnClickListener {

    /**
     * After onCreate this is non-null, because loadStock throws otherwise and the activity
     * finishes before any view is built.
     */
    private Stock stock;

    TitleBar titleBar;
    DealInfoList dealInfoList;
    /**
     * Kept newest first, with index 0 holding the highest sequence. The adapter is given this same
     * list instance, so it shows any change after notifyDataSetChanged.
     */
    ArrayList<DealRecord> dataList = new ArrayList<DealRecord>();

    DealInfoAdapter adapter;
    /**
     * The last group sent. It must be assigned before addRequest so that acceptResponse recognises
     * the reply.
     */
    private Request2 request;

    private Context context;

    boolean isRefreshing = false;
    boolean isLoadingMore = false;
    boolean isBottomDisabled = false;
    private TextView orderText;
    private StockGroupPriceData priceData = new StockGroupPriceData();

    private ResumeToForegroundReceiver resumeReceiver = new ResumeToForegroundReceiver(new ResumeToForegroundReceiver.ForegroundListener() {
        @Override
        public void onReturnToForeground() {
            dealInfoList.initList();
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealinfo);
        context = this;

        // When no stock can be found, the activity closes before initViews, so views and receivers
        // are never set up.
        try {
            loadStock(savedInstanceState);
        } catch (Exception e) {
            finish();
            return;
        }
        initViews();

        IntentFilter filter = new IntentFilter("com.elveza.android.berlin.action.broadcast.AUTO_REFRESH_WHEN_RETURN_TO_APP");
        LocalBroadcastUtil.registerReceiver(this, resumeReceiver, filter);

    }

    /**
     * The lookup order is the intent extra "stock", then the saved instance state, then
     * NearStockManager.mStock.
     */
    private void loadStock(Bundle savedInstanceState) {
        stock = (Stock) getIntent().getSerializableExtra("stock");

        if (stock == null && savedInstanceState != null) {
            stock = (Stock) savedInstanceState.getSerializable("stock");
        }

        if (stock == null)
            stock = NearStockManager.mStock;

        if (stock == null) {
            // 数据异常
            throw new IllegalStateException("stock is null");
        }

    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setBackgroundResource(R.color.board_view_color);
        titleBar.setActivity(this);
        titleBar.setSecondToRightButtonVisibility(View.VISIBLE);
        titleBar.setSecondToRightButtonListener(this);
        titleBar.getSelfSelectButton().setVisibility(View.GONE);
        titleBar.applyDefaultStyle();
        // titlebar 居中显示
        titleBar.setProgressBarInTitle(false);
        titleBar.setTitleNameCenter(stock.getStockName());
        TextUtil.adjustTextSize(titleBar.getTitleNameText(), 9f, "道琼斯工业平");
        titleBar.showCodeText();
        titleBar.setCodeText(stock.getCode());

        // 委比
        orderText = (TextView) findViewById(R.id.order);
        // SH、BI 代码不显示委比文本
        String prefix = stock.getStockNum().substring(0, 2);
        if ((prefix.equals("SH")) || (prefix.equals("BI"))) {
            // 8 and 0 are the values of View.GONE and View.VISIBLE.
            orderText.setVisibility(8);
        } else {
            orderText.setVisibility(0);
        }

        dealInfoList = (DealInfoList) findViewById(R.id.list);
        dealInfoList.setStock(stock);
        dealInfoList.setOnRefreshListener(new PullToRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down asks for the newest 60 with loadType 0, while reaching the bottom
                // asks for older records with loadType 1. Each callback sets its own flag and
                // clears the other before sending.
                isRefreshing = true;
                isLoadingMore = false;
                isBottomDisabled = false;
                requestDeals(0, 60);
            }

            @Override
            public void onGetDown() {
                isRefreshing = false;
                isLoadingMore = true;
                isBottomDisabled = false;
                requestDeals(1, 60);
            }
        });
        dealInfoList.setRefreshable(true);
        dealInfoList.setRefreshBottomAuto(true);
        dealInfoList.setBottomEnable(true);

        adapter = new DealInfoAdapter(Objects.requireNonNull(dealInfoList), getLayoutInflater(), dataList);
        dealInfoList.setAdapter(adapter);

    }

    /**
     * Only market type 0 sends anything. loadType 0 sends buy/sell and tick requests only if push
     * is not yet registered or a user refresh is running, and it asks for count + 1 ticks, so 61
     * for 60. loadType 1 pages back from the sequence of the oldest record, the last one in
     * dataList, passing -(count + 1), which is -61. It returns early when the list is empty
     * because there is no record to page from.
     */
    private void requestDeals(int loadType, int count) {

        BaseRequest[] reqs = null;
        if (stock.getMarketType() == 0) {
            if (loadType == 0) {
                if (!hasRegisterPush || isRefreshing) {
                    applyPushModeConfigChange();
                    reqs = new BaseRequest[]{
                            BuySellReqFactory.createBuySellRequest(screenID, mode, stock.getStockNum()),
                            TickReqFactory.createTickRequest(screenID, mode, stock.getStockNum(), loadType, count + 1)
                    };
                }
            } else if (loadType == 1) {
                if (dataList == null || dataList.size() <= 0)
                    return;

                int lastDealId = dataList.get(dataList.size() - 1).getSequence();
                reqs = new BaseRequest[]{
                        TickReqFactory.createTickPageRequest(screenID, (byte) EMPushMode.NORMAL.ordinal(),
                                stock.getStockNum(), loadType, lastDealId, -1 * (count + 1))
                };
            }

            if (reqs != null) {

                ((DealInfoActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        titleBar.startTitleProgress();
                    }
                });
                request = new RequestGroup(reqs, 0, true, true, (byte) 5);
                addRequest(request);
            }

        }
    }

    int counter = 0;

    /**
     * Acts only on every hundredth call. For example, call 100 resets counter to 0 and may
     * refresh, and calls 101 to 199 do nothing. Codes starting with IX check the market named by
     * the rest of the code, HK codes check "HK", US and futures stocks always refresh, and
     * everything else refreshes only while the stock market is open.
     */
    final void autoRefresh() {
        counter++;
        if (counter >= 100) {
            counter = 0;

            // 指数的刷新
            if (stock.getStockNum().substring(0, 2).compareTo("IX") == 0) {
                if (NetworkUtil2.isMarketOpen(stock.getStockNum().substring(2))) {
                    requestDeals(0, 60);
                }
            }
            // 港股的指数刷新
            else if (stock.getStockNum().substring(0, 2).compareTo("HK") == 0) {
                if (NetworkUtil2.isMarketOpen("HK")) {
                    requestDeals(0, 60);
                }
            }
            // 美股、期货刷新
            else if (stock.isUSA() || stock.isGJQH() || stock.isSPQH()) {
                requestDeals(0, 60);
            }
            // 其余品种的刷新
            else if (NetworkUtil2.isStockMarketOpen()) {
                requestDeals(0, 60);
            }

        }

    }

    boolean isRequesting = false;
    int retryLimit = 5;

    /**
     * needToRefresh sends a request at once. isRequesting lets only one DealInfoRefreshRunnable
     * thread start until onPause clears the flag.
     */
    private void startRefresh(boolean needToRefresh, HttpListenerActivity activity) {

        if (needToRefresh)
            requestDeals(0, 60);

        if (!isRequesting) {
            isRequesting = true;

            new Thread(new DealInfoRefreshRunnable(this), "DealInfoActivity").start();
        }

    }

    @Override
    public boolean acceptResponse(Request2 request2) {

        return request2 == null ? false : request2.equals(request);

    }

    @Override
    public void httpCompleted(ResponseHandler res) {
        if (res == null)
            return;

        // Once a push reply arrives, later loadType 0 calls send nothing unless a user refresh is
        // running.
        if (((PacketResponse) res).isPushResponse())
            hasRegisterPush = true;

        ArrayList<DealRecord> cards = null;
        // cards stays null unless ticks were parsed and the previous close is non-zero. In that
        // case nothing is posted and the list keeps its contents.
        if (stock.getMarketType() == 0) {
            if (priceData == null)
                priceData = new StockGroupPriceData();
            BuySellDataParser.parse(screenID, (PacketResponse) res, priceData);
            int[][] tickList = DetailParser.parseTicks(screenID, (PacketResponse) res, (byte) priceData.getDelLen(),
                    priceData.getYesterdayClosePrice());
            if (tickList != null && priceData.getYesterdayClosePrice() != 0)
                cards = parseDeals(tickList, priceData.getDelLen(), priceData.getYesterdayClosePrice());
        }

        ((DealInfoActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                titleBar.closeTitleProgress();
            }
        });

        // A push reply that arrives during a user refresh is ignored, so only the refresh's own
        // reply replaces the list.
        if (((PacketResponse) res).isPushResponse() && isRefreshing)
            return;

        if (dealInfoList != null) {
            if (cards != null) {
                // Sixty-one ticks arriving into an empty list give 61 cards. After the reverse,
                // index 60 is the oldest tick, ds[0], so removing it leaves exactly 60.
                if (cards.size() > 60 && dataList.size() == 0)
                    cards.remove(60);

                // what 0 carries the new records. what -1 carries none, so dataHandler only clears
                // the flags and sets the bottom state.
                Message msg = new Message();
                if (cards.size() > 0) {
                    msg.what = 0;
                    msg.obj = cards;
                } else
                    msg.what = -1;
                dataHandler.sendMessage(msg);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The second-to-right title button scrolls back to the top and resets the list.
        if (v.getId() == R.id.second_to_right) {
            if (dealInfoList != null) {
                dealInfoList.setSelection(0);
                dealInfoList.initList();
            }
        }
    }

    private BroadcastReceiver serverChangedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // On a server change, it re-reads whether push mode is disabled, applies the push mode
            // again, and asks for fresh data.
            if (intent.getAction().equals("com.elveza.android.broadcast.Actions.ACTION_SERVER_CHANGED")) {
                isDisablePushMode = ServerListReader.isDisablePushMode();
                setPushMode();
                requestDeals(0, 60);
            }
        }
    };

    private void registerServerReceiver() {
        IntentFilter filter = new IntentFilter("com.elveza.android.broadcast.Actions.ACTION_SERVER_CHANGED");
        LocalBroadcastUtil.registerReceiver(this, serverChangedReceiver, filter);
    }

    @Override
    protected void onPause() {

        // The request is built after setPushCancel has run, so it uses whatever push state that
        // call leaves behind.
        setPushCancel();
        requestDeals(0, 60);

        super.onPause();

        if (serverChangedReceiver != null) {
            LocalBroadcastUtil.unregisterReceiver(this, serverChangedReceiver);
        }

        isRefreshing = false;
        isLoadingMore = false;
        // Clearing isRequesting lets the next onResume start a new refresh thread.
        isRequesting = false;

        counter = 0;

    }

    @Override
    protected void onResume() {

        super.onResume();

        registerServerReceiver();

        startRefresh(true, null);

        counter = 0;

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        if (resumeReceiver != null) {
            LocalBroadcastUtil.unregisterReceiver(this, resumeReceiver);

        }
    }

    /**
     * Each tick row holds time, price, volume, type and deviation. The bottom is disabled when
     * there are no rows, or when a refresh or first load returns 60 rows or fewer, fewer than the
     * 61 requested. The first row's previous price comes from the current newest record only for
     * plain updates. When there are more than 60 rows and the list is not empty, row 0 only seeds
     * lastPrice: for example, 61 rows give 60 cards, the first of which compares against ds[0].
     * Rows arrive oldest first, and the result is reversed to newest first.
     */
    public ArrayList<DealRecord> parseDeals(int[][] ds, int priceSize, int yesterdayClosePrice) {
        int records = ds.length;
        if (records == 0 || (isRefreshing || dataList.size() == 0) && records <= 60)
            isBottomDisabled = true;

        int lastPrice = 0;
        if (!isLoadingMore && !isRefreshing && dataList != null && dataList.size() > 0)
            lastPrice = dataList.get(0).getPrice();

        ArrayList<DealRecord> cards = new ArrayList<DealRecord>();
        if (records > 0) {
            for (int i = 0; i < records; i++) {
                int time = ds[i][0];
                int closePrice = ds[i][1];
                int dealCount = ds[i][2];
                int dealType = ds[i][3];
                int deviation = ds[i][4];

                if (i == 0 && records > 60 && dataList.size() != 0) {
                    lastPrice = closePrice;
                    continue;
                }

                DealRecord pair = new DealRecord(time, 0, closePrice, dealCount,
                        dealType, yesterdayClosePrice, (byte) priceSize, lastPrice);
                // Deviation 1 gives opaque green, 2 gives opaque red, and anything else gives the
                // yellow colour resource.
                if (deviation == 1)
                    pair.setColor(0xFF00CC00);
                else if (deviation == 2)
                    pair.setColor(0xFFFF0000);
                else
                    pair.setColor(getResources().getColor(R.color.money_mealdeal_item_text_yellow));
                cards.add(pair);
                lastPrice = closePrice;
            }
        }

        Collections.reverse(cards);

        return cards;
    }

    /**
     * Both lists are newest first, and the method returns 1 when the footer should be restored.
     * Example: with dataList [10,9,8,7] and new [12,11,10], the new tail 10 is not above the head
     * 10 but is above 7, so j is 0 and [9,8,7] is appended, giving [12,11,10,9,8,7]. If the new
     * head is newer but its tail is not newer than the old tail, the new list replaces dataList
     * outright.
     */
    private int mergeDeals(ArrayList<DealRecord> newReports) {
        int isBottom = 0;

        if (dataList == null || dataList.size() <= 0) {
            dataList.clear();
            dataList.addAll(newReports);
            return isBottom;
        }
        if (newReports == null || newReports.size() <= 0) {
            isBottom = 1;
            return isBottom;
        }

        if (newReports.get(0).getSequence() > dataList.get(0).getSequence()) {
            // 新数据全部比dataList新
            if (newReports.get(newReports.size() - 1).getSequence() > dataList.get(0).getSequence()) {
                newReports.addAll(dataList);

            } // 只覆盖dataList的最新部分信息
            else if (newReports.get(newReports.size() - 1).getSequence() > dataList.get(dataList.size() - 1).getSequence()) {
                int j = -1;
                for (int i = dataList.size() - 1; i >= 0; i--) {
                    if (newReports.get(newReports.size() - 1).getSequence() == dataList.get(i).getSequence()) {
                        j = i;
                        break;
                    }
                }
                newReports.addAll(dataList.subList(j + 1, dataList.size()));
            }

            dataList.clear();
            dataList.addAll(newReports);

        } else if (newReports.get(0).getSequence() == dataList.get(0).getSequence()) {
            // 两个集合最新报价一致
            if (newReports.size() >= dataList.size()) {
                dataList.clear();
                dataList.addAll(newReports);
            }

        } else {
            // 新数据全部比dataList旧
            if (newReports.get(0).getSequence() < dataList.get(dataList.size() - 1).getSequence()) {
                dataList.addAll(newReports);

            } // 只覆盖最老部分
            else if (newReports.get(newReports.size() - 1).getSequence() < dataList.get(dataList.size() - 1).getSequence()) {
                int j = -1;
                for (int i = 0; i < newReports.size(); i++) {
                    if (dataList.get(dataList.size() - 1).getSequence() == newReports.get(i).getSequence()) {
                        j = i;
                        break;
                    }
                }
                dataList.addAll(newReports.subList(j + 1, newReports.size()));
            }

            isBottom = 1;
        }

        return isBottom;
    }

    /**
     * Refresh replies replace the list, while other replies are merged. After every message both
     * flags are cleared, and bottom loading is enabled unless parseDeals disabled it.
     */
    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (isRefreshing) {
                        dataList.clear();
                        dataList.addAll((ArrayList<DealRecord>) msg.obj);
                        dealInfoList.onRefreshComplete();
                    } else {
                        int isBottom = mergeDeals((ArrayList<DealRecord>) msg.obj);
                        if (isBottom == 0) {
                            dealInfoList.onRefreshComplete();
                        } else if (isBottom == 1) {
                            dealInfoList.resumeBottom();
                            dealInfoList.onRefreshComplete("", 1);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }

            isRefreshing = isLoadingMore = false;

            if (isBottomDisabled)
                dealInfoList.setBottomEnable(false);
            else
                dealInfoList.setBottomEnable(true);
        }
    };

    @Override
    public void exception(Exception e, HttpHandler error) {

        super.exception(e, error);

        // The error handling and the progress indicator change are both handed to the UI thread.
        errorHandler.sendEmptyMessage(0);

        ((DealInfoActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                titleBar.closeTitleProgress();
            }
        });

    }

    /**
     * 1.沪港通 2.融 3.融和沪港通 其他.无
     */
    private void updateTitleTags(int i) {
        switch (i) {
            case 1:// 沪港通
                titleBar.setCodeTextWithFlag(stock.getCode(), new CharSequence[]{"沪港通"});
                break;
            case 2:// 融
                titleBar.setCodeTextWithFlag(stock.getCode(), new CharSequence[]{"融"});
                break;
            case 3:// 融和沪港通
                titleBar.setCodeTextWithFlag(stock.getCode(), new CharSequence[]{"融", "沪港通"});
                break;
            default:
                // Any other value shows a single empty flag.
                titleBar.setCodeTextWithFlag(stock.getCode(), new CharSequence[]{""});
                break;
        }
    }

    /**
     * A failed load-more shows a retry footer, a failed refresh resets the list, and other
     * failures restore the footer. The flags are then cleared.
     */
    private Handler errorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dealInfoList.onRefreshComplete("", isLoadingMore ? 1 : 0);
            if (isLoadingMore)
                dealInfoList.showRetryBottom("加载失败，点击重试");
            else if (isRefreshing)
                dealInfoList.initList();
            else
                dealInfoList.resumeBottom();

            isRefreshing = isLoadingMore = false;
        }
    };

    /**
     * Passes msg.what to updateTitleTags as the tag code.
     */
    private Handler marketTagHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int why = msg.what;
            updateTitleTags(why);
        }
    };

}
