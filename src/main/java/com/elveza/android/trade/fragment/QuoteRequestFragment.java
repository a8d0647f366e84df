/*
 * Fetches and shows the live quote of one stock in a trade page: its buy/sell board and its minute
 * chart. A stock picked through loadStock passes to switchStock. That method either opens a push
 * connection through QuotePushManager, whose JSON events are handled in onEvent, or starts socket
 * loop jobs. The jobs use protocols 5512/5513 for stocks with isToWindowsServer and 5056/5066 for
 * the others. Every route writes into the shared quoteData and minuteController, hands them to
 * fiveBSView and chartView, and calls the onDataUpdated hook. The static screenId is bumped on
 * each switch and given to every request and parser, and each loop job is bound to a
 * FragmentLifeJob that ends it once the fragment is destroyed, detached or blocked.
 */
package com.elveza.android.trade.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.elveza.android.data.DataMap;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.hk.trade.util.TradePriceUtil;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.network.resp.NetworkStats;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.Protocol5056Fields;
import com.elveza.android.sdk.net.socket.protocol.p5066.Protocol5066Fields;
import com.elveza.android.sdk.net.socket.protocol.p5501.StockDetailFields;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.DataType;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.HuGangTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.ShenGuTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5504.QuoteProtocolKeys;
import com.elveza.android.sdk.net.socket.protocol.p5512.P5512Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5513.Protocol5513Fields;
import com.elveza.android.trade.chart.FiveBSView;
import com.elveza.android.trade.chart.MinuteContainer;
import com.elveza.android.trade.homepage.MinuteController;
import com.elveza.android.trade.util.TradeAction;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.LogUtil;
import com.elveza.android.util.helper.Logger2;
import com.elveza.home.config.HkUsaGlobalConfigManager;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.bean.quote.StockGroupPriceData;
import com.elveza.service.trade.event.TradeEvent;
import com.elveza.service.trade.push.QuotePushManager;
import com.elveza.service.trade.quote.push.HqDetailResponseParser;
import com.elveza.service.trade.quote.push.Package5512Parser;
import com.elveza.service.trade.quote.push.Package5513Parser;
import com.elveza.service.trade.quote.push.StockPriceResponseParser;
import com.elveza.service.trade.req.quote.Request5056;
import com.elveza.service.trade.req.quote.Request5066;
import com.elveza.service.trade.req.quote.Request5512;
import com.elveza.service.trade.req.quote.Request5513;
import com.elveza.stock.bean.Stock;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class QuoteRequestFragment extends TradeBaseFragment {
    /**
     * Of these, requestMode is only tested against MODE_FLAG_LOOP, in requestQuote, and MODE_HK,
     * in the day-chart callback and in onEvent; MODE_DEFAULT and MODE_PUSH are not tested in this
     * class.
     */
    public static int MODE_DEFAULT = 0;
    public static int MODE_PUSH = 1;
    public static int MODE_HK = 2;
    /**
     * 该模式下请求行情时同时轮询委托标志
     */
    public static int MODE_FLAG_LOOP = 3;
    /**
     * 标识标志某时刻的请求，如果两个请求的标识一样认为是相同的请求
     */
    public static short screenId = 0;
    /**
     * Set to MODE_FLAG_LOOP to make requestQuote also start the flag loop on the isToWindowsServer
     * path, or to MODE_HK to have the session start and end times copied into TradePriceUtil.
     */
    protected int requestMode = MODE_DEFAULT;
    /**
     * 保存当前的股票
     */
    protected Stock currentStock;
    /**
     * Holds the board levels (buySellFiveData) and the minute-chart view data that every response
     * handler writes into; unlike quoteData it is never replaced, so it carries over from one
     * stock to the next.
     */
    protected MinuteController minuteController = new MinuteController();
    /**
     * Price board of the current stock, filled by the 5056/5512 parsers or by onEvent and handed
     * to fiveBSView with minuteController; clearQuoteViews swaps in a fresh instance whenever a
     * stock is loaded.
     */
    protected StockGroupPriceData quoteData = new StockGroupPriceData();

    /**
     * The market of the stock shown, one of the four kinds below; it picks the session times of the
     * minute chart.
     */
    protected final int defaultMarketType = 0;
    protected final int hkMarketType = 1;
    protected final int hkOtherMarketType = 2;
    protected final int usMarketType = 3;
    /**
     * Derived in loadStock: 3 for a US stock, else 1 for one with isGangGu, else 2 for one with
     * isToWindowsServer, else 0; no other method in this class reads it.
     */
    protected int marketType = defaultMarketType;

    /**
     * True after a stock is loaded until the first quote that is no push has filled the price.
     */
    protected boolean needFillPrice = true;

    /**
     * 需要进行一次Reload
     */
    protected boolean needReload = true;

    /**
     * Picks the first push URL while true and the second once false in subscribeStockServer;
     * onEvent can only keep or clear it, and nothing here sets it back to true, so after one
     * failed event every later subscription of this instance uses the second URL.
     */
    private boolean serverAvailable = true;

    /**
     * Set in onDestroy; ends the loop jobs and keeps new ones from starting.
     */
    private volatile boolean destroyed = false;

    /**
     * 行情请求的推送方式
     */
    protected PushType pushType = PushType.PUSH_REQUEST;


    /**
     * Both views stay null until assigned elsewhere; every handler checks them before handing data
     * over.
     */
    protected MinuteContainer chartView;
    protected FiveBSView fiveBSView;


    //注册广播 在onDestroy的时候强制取消注册
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy; both go through LocalBroadcastUtil with
        // getActivity().
        registerServerChangeReceiver();
        startLooper();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.info(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger2.info(TAG, "onPause");
    }

    /**
     * 该方法的真正触发在onPause之后
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set first: from here on requestQuote starts no jobs, and FragmentLifeJob.check reports
        // every bound loop job dead.
        destroyed = true;
        // screenId is static, so this resets the counter shared by every instance of this class
        // and its subclasses; the next switchStock starts again at 1.
        screenId = 0;
        Logger2.info(TAG, "onDestroy");
        requestQuote();
        if (serverChangeReceiver != null) {
            LocalBroadcastUtil.unregisterReceiver(getActivity(), serverChangeReceiver);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger2.info(TAG, "onHiddenChanged:" + hidden);
    }

    /**
     * With no stock yet it only asks the title bar to refresh through a local broadcast; otherwise
     * it starts a new set of socket jobs through requestQuote, whatever the push switches say.
     */
    public void refresh2() {
        if (currentStock == null) {
            Intent intent = new Intent(TradeAction.ACTION_OPEN_TRADE_TITLEBAR_REFRESH);
            LocalBroadcastUtil.sendBroadcast(AppContext.get(), intent);
        } else {
            requestQuote();
        }
    }

    private void registerServerChangeReceiver() {
        // The action string must match the one tested in serverChangeReceiver.onReceive, or the
        // receiver never acts.
        IntentFilter filter = new IntentFilter("com.elveza.android.broadcast.Actions.ACTION_SERVER_CHANGED");
        LocalBroadcastUtil.registerReceiver(getActivity(), serverChangeReceiver, filter);
    }


    /**
     * 服务器切换的广播
     */
    private BroadcastReceiver serverChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Starts new socket jobs for the current stock; requestQuote does nothing when no
            // stock is set or the fragment is destroyed.
            if (intent.getAction().equals("com.elveza.android.broadcast.Actions.ACTION_SERVER_CHANGED")) {
                requestQuote();
            }
        }
    };

    /**
     * Shows the stock given by its code with market (e.g. "SH600000") and its name: its market kind
     * is set, the quote views of the last stock are emptied, the price is to be filled from its
     * first quote, and its quotes are requested.
     */
    protected void loadStock(String stockNum, String stockName) {
        // This Stock only serves to classify the market; switchStock builds currentStock anew from
        // the same two strings.
        Stock stock = new Stock(stockNum, stockName);
        // US is tested first, then isGangGu, then isToWindowsServer, so a stock matching several
        // gets the earliest; a US stock that also has isToWindowsServer gets usMarketType.
        marketType = stock.isUSA() ? usMarketType : stock.isGangGu() ? hkMarketType
                : stock.isToWindowsServer() ? hkOtherMarketType : defaultMarketType;
        needFillPrice = true;
        // The views are emptied before switchStock starts requests, so data of the new stock lands
        // in empty views.
        clearQuoteViews();
        switchStock(stockNum, stockName);
    }

    /**
     * Drops the price board of the last stock, then lets the page empty its views.
     */
    protected void clearQuoteViews() {
        // A new object instead of reset fields, so the parsers for the new stock start from its
        // defaults.
        quoteData = new StockGroupPriceData();
        clearQuoteData();
    }

    /**
     * Hook for pages that show quotes; empty by default.
     */
    protected void clearQuoteData() {
    }

    protected void switchStock(String code, String market) {
        // The hook runs while currentStock still holds the previous stock, or null on the first
        // switch.
        onBeforeSwitch();
        currentStock = new Stock(code, market);
        // With isNotSymmetric true every handler uses calcPriceRange instead of
        // calcPriceRangeSimple; nothing in this class sets it back to false.
        minuteController.getViewData().needPaintAvgLine = false;
        minuteController.getViewData().isNotSymmetric = true;
        Logger2.info(TAG, "stock:" + currentStock.getStockNum() + ">>>" + minuteController.getViewData().length);
        // Bumped before any request is built, so the new requests and their parsers carry the new
        // id; being a short it wraps from 32767 to -32768.
        screenId++;
        needReload = true;

        Logger2.info(TAG, "switch:" + TradeGlobalConfigManager.quoteSwitch + ">>>" + HkUsaGlobalConfigManager.quoteSwitchHk + ">>>" + HkUsaGlobalConfigManager.quoteSwitchUsa);
        // Push route when the stock's own switch is 0: quoteSwitch for a stock without
        // isToWindowsServer, quoteSwitchHk for isGangGu, quoteSwitchUsa for isUSA. With
        // quoteSwitch 1 and quoteSwitchHk 0, an isGangGu stock is subscribed, while a stock that
        // is neither isToWindowsServer, isGangGu nor isUSA goes to requestQuote.
        if ((!currentStock.isToWindowsServer() && TradeGlobalConfigManager.quoteSwitch == 0)
                || (currentStock.isGangGu() && HkUsaGlobalConfigManager.quoteSwitchHk == 0)
                || (currentStock.isUSA() && HkUsaGlobalConfigManager.quoteSwitchUsa == 0)) {
            // The first argument is isToWindowsServer; it selects the Hong Kong/US URL branch in
            // subscribeStockServer.
            subscribeStockServer(currentStock.isToWindowsServer(), currentStock.getCode(), currentStock.getStockMarketStr());
        } else {
            requestQuote();
        }
    }

    @Override
    protected void onLoop() {
        // Repeats the push subscription under the same test as switchStock; the socket path needs
        // nothing here because its jobs were built with enableLooping.
        if (currentStock != null) {
            if ((!currentStock.isToWindowsServer() && TradeGlobalConfigManager.quoteSwitch == 0)
                    || (currentStock.isGangGu() && HkUsaGlobalConfigManager.quoteSwitchHk == 0)
                    || (currentStock.isUSA() && HkUsaGlobalConfigManager.quoteSwitchUsa == 0)) {
                subscribeStockServer(currentStock.isToWindowsServer(), currentStock.getCode(), currentStock.getStockMarketStr());
            }
        }
    }

    /**
     * 发送行情请求
     * 分笔图
     * 买卖盘
     */
    protected void requestQuote() {
        // Each call that passes this guard builds and starts a new set of jobs, each with its own
        // FragmentLifeJob.
        if (currentStock == null || minuteController == null || destroyed) {
            return;
        }

        // Stocks with isToWindowsServer use 5512 (board) and 5513 (ticks) bound to
        // MarketSessionLife.hk; the others use 5056 and 5066 bound to MarketSessionLife.running.
        // Job names start with getClass().getSimpleName(), so a subclass named X gets X-P5512 and
        // so on.
        if (currentStock != null && currentStock.isToWindowsServer()) {
            //买卖盘请求
            SocketJobBuilder.create(new P5512Protocol(), this.getClass().getSimpleName() + "-P5512")
                    .request(Request5512.build(screenId, currentStock.getStockNum(), pushType))
                    .onSuccess(onP5512Success)
                    .onFail(onP5512Failure)
                    .enableLooping()
                    .bindLifecycle(new FragmentLifeJob(QuoteRequestFragment.this))
                    .bindSessionLife(MarketSessionLife.hk)
                    .build()
                    .start();
            //分笔图请求
            SocketJobBuilder.create(new Protocol5513Fields(), this.getClass().getSimpleName() + "-P5513")
                    .request(Request5513.build(screenId, currentStock.getStockNum(), pushType))
                    .onSuccess(onP5513Success)
                    .onFail(onP5513Failure)
                    .enableLooping()
                    .bindLifecycle(new FragmentLifeJob(this))
                    .bindSessionLife(MarketSessionLife.hk)
                    .build()
                    .start();
            // The flag loop and the day-session times are requested only on this path.
            if (requestMode == MODE_FLAG_LOOP) {
                startFlagLoop();
            }
            requestDayChartTime();
        } else {

            Logger2.info(TAG, "send request,mReqMode:" + pushType);
            //买卖盘请求
            SocketJobBuilder.create(new Protocol5056Fields(), this.getClass().getSimpleName() + "-P5056")
                    .request(Request5056.build(screenId, currentStock.getStockNum(), pushType))
                    .onSuccess(onP5056Success)
                    .onFail(onP5056Failure)
                    .enableLooping()
                    .bindLifecycle(new FragmentLifeJob(this))
                    .bindSessionLife(MarketSessionLife.running)
                    .build()
                    .start();

            //分笔图请求
            SocketJobBuilder.create(new Protocol5066Fields(), this.getClass().getSimpleName() + "-P5066")
                    .request(Request5066.build(screenId, currentStock.getStockNum(), 0L, pushType))
                    .onSuccess(onP5066Success)
                    .onFail(onP5066Failure)
                    .enableLooping()
                    .bindLifecycle(new FragmentLifeJob(this))
                    .bindSessionLife(MarketSessionLife.running)
                    .build()
                    .start();
        }
    }

    /**
     * 判断loop任务是否需要停止
     */
    protected boolean isInvisibleBlocked() {
        // Consulted only by FragmentLifeJob.check, after the collected, detached and destroyed
        // tests have passed.
        return false;
    }

    /**
     * 委托标志的Flag
     */
    private DataMap socketRequest = new DataMap();


    /**
     * Cleared first so no key of the previous stock survives; it asks for no quote data
     * (DataType.Nothing) and only the HU_GANG_TONG_FLAG and SHEN_GU_TONG_FLAG fields.
     */
    private void buildFlagRequest() {
        socketRequest.clear();
        socketRequest.put(StockDetailFields.STOCK_CODE, currentStock.getStockNum())
                .put(StockDetailFields.DATA_TYPE, DataType.Nothing)
                .put(StockDetailFields.REQUEST_FIELDS,
                        new Packet2[]{StockDetailFields.HU_GANG_TONG_FLAG, StockDetailFields.SHEN_GU_TONG_FLAG});
    }

    /**
     * Needs currentStock set, which requestQuote checked before calling; unlike the quote jobs
     * this one has no failure callback and no session life.
     */
    private void startFlagLoop() {
        buildFlagRequest();
        SocketJobBuilder.create(new StockDetailFields(), "StockMoreActivity-P5501")
                .request(socketRequest)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        onFlagResponse(job.getResult());
                    }
                })
                .enableLooping()
                .bindLifecycle(new FragmentLifeJob(this))
                .build()
                .start();
    }

    private void onFlagResponse(DataMap response) {
        if (response != null) {
            // A null response is dropped; otherwise both flags are read here and only the hook
            // call is posted to the UI thread.
            DataMap dm = response.get(StockDetailFields.RESPONSE);
            final HuGangTongFlag huGangTongFlag = dm.get(StockDetailFields.HU_GANG_TONG_FLAG);
            final ShenGuTongFlag shenGuTongFlag = dm.get(StockDetailFields.SHEN_GU_TONG_FLAG);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onFlagChanged(huGangTongFlag, shenGuTongFlag);
                }
            });
        }
    }

    /**
     * Empty hook, run on the UI thread with the two flags of each flag response.
     */
    protected void onFlagChanged(HuGangTongFlag huGangFlag, ShenGuTongFlag shenGuFlag) {

    }

    /**
     * Keeps only the first segment's start and the last segment's end: with three segments,
     * startTime comes from segment 0 and endTime from segment 2, so gaps between segments are not
     * recorded. An empty segment array leaves the earlier times in place.
     */
    private void requestDayChartTime() {
        DataMap request = new DataMap();
        request.put(QuoteProtocolKeys.STOCK_CODE, currentStock.getStockNum());
        SocketJobBuilder.create(new QuoteProtocolKeys(), "OneDayChartFragment-P5504")
                .request(request)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap result = job.getResult();
                        DataMap[] shareDM = result.get(QuoteProtocolKeys.TIME_SEGMENTS);
                        if (shareDM.length > 0) {
                            minuteController.getViewData().startTime = MinuteController.formatTime(shareDM[0].get(QuoteProtocolKeys.START_TIME));
                            minuteController.getViewData().endTime = MinuteController.formatTime(shareDM[shareDM.length - 1].get(QuoteProtocolKeys.END_TIME));
                            if (requestMode == MODE_HK) {
                                TradePriceUtil.setUsaStartTime(minuteController.getViewData().startTime);
                                TradePriceUtil.setUsaEndTime(minuteController.getViewData().endTime);
                            }
                        }
                    }
                })
                .enableLooping()
                .bindLifecycle(new FragmentLifeJob(this))
                .build()
                .start();
    }

    /**
     * Hook run at the start of switchStock, before currentStock changes.
     */
    protected void onBeforeSwitch() {
    }

    /**
     * Hook called after new data reaches the shared objects; in this class reqMode is 1 after a
     * board update and 3 after a minute-chart update, and obj is always 0.
     */
    protected void onDataUpdated(int reqMode, Object obj) {
    }


    /**
     * Builds base + code + "/" + market string with every "|" removed; for the Hong Kong/US branch
     * it appends "/1" when getmSfhqsshq of HkTradeAccountManager's user is "1", else "/0". For
     * example code "123" and market "A|B" on that branch give quoteSwitchHkUrl1 + "123/AB/1" while
     * serverAvailable is true.
     */
    private void subscribeStockServer(final boolean isGangGuOrUsa, String code, String marketCode) {
        if (isGangGuOrUsa) {
            StringBuilder builder = new StringBuilder();
            if (serverAvailable) {
                builder.append(HkUsaGlobalConfigManager.quoteSwitchHkUrl1).append(code).append("/")
                        .append(marketCode.replace("|", ""));
            } else {
                builder.append(HkUsaGlobalConfigManager.quoteSwitchHkUrl2).append(code).append("/")
                        .append(marketCode.replace("|", ""));
            }
            if ("1".equals(HkTradeAccountManager.getInstance().getUser().getmSfhqsshq())) {
                builder.append("/1");
            } else {
                builder.append("/0");
            }
            QuotePushManager.getInstance().connect(builder.toString());
        } else {
            String hqPushUrl;
            if (serverAvailable) {
                hqPushUrl = TradeGlobalConfigManager.quoteSwitchUrl1 + code + "/"
                        + marketCode.replace("|", "");
            } else {
                hqPushUrl = TradeGlobalConfigManager.quoteSwitchUrl2 + code + "/"
                        + marketCode.replace("|", "");
            }
            QuotePushManager.getInstance().connect(hqPushUrl);
        }
    }

    @Override
    public void onEvent(final TradeEvent event) {
        Logger2.info(TAG, "content1=" + event.message + ">>>>" + event.type + ">>>>" + event.isSuccess() + ">>>>>" + event.message);
        // AND-ing makes a failure stick: one unsuccessful event sets it false and no later success
        // restores it.
        serverAvailable = event.isSuccess() && serverAvailable;

        // The title bar refresh is broadcast for every event, whatever its type or outcome.
        Intent intent = new Intent(TradeAction.ACTION_OPEN_TRADE_TITLEBAR_REFRESH);
        LocalBroadcastUtil.sendBroadcast(AppContext.get(), intent);
        switch (event.type) {
            // Type 111 carries a JSON quote: "five" holds the levels b1..b5 and s1..s5 with counts
            // bc1..bc5 and sc1..sc5 plus yc, "real" holds h, l and c, and the top level holds tp,
            // bp and dot, which is passed to NumberFormatUtil as both scale arguments.
            case 111:
                if (!TextUtils.isEmpty(event.message)) {
                    try {
                        JSONObject jsonObject = new JSONObject(event.message);
                        NetworkStats quoteResponse;
                        minuteController.buySellFiveData.buy1 = jsonObject.getJSONObject("five").getLong("b1");
                        minuteController.buySellFiveData.buy1_count = jsonObject.getJSONObject("five").getLong("bc1");
                        minuteController.buySellFiveData.buy2 = jsonObject.getJSONObject("five").getLong("b2");
                        minuteController.buySellFiveData.buy2_count = jsonObject.getJSONObject("five").getLong("bc2");
                        minuteController.buySellFiveData.buy3 = jsonObject.getJSONObject("five").getLong("b3");
                        minuteController.buySellFiveData.buy3_count = jsonObject.getJSONObject("five").getLong("bc3");
                        minuteController.buySellFiveData.buy4 = jsonObject.getJSONObject("five").getLong("b4");
                        minuteController.buySellFiveData.buy4_count = jsonObject.getJSONObject("five").getLong("bc4");
                        minuteController.buySellFiveData.buy5 = jsonObject.getJSONObject("five").getLong("b5");
                        minuteController.buySellFiveData.buy5_count = jsonObject.getJSONObject("five").getLong("bc5");
                        minuteController.buySellFiveData.sale1 = jsonObject.getJSONObject("five").getLong("s1");
                        minuteController.buySellFiveData.sale1_count = jsonObject.getJSONObject("five").getLong("sc1");
                        minuteController.buySellFiveData.sale2 = jsonObject.getJSONObject("five").getLong("s2");
                        minuteController.buySellFiveData.sale2_count = jsonObject.getJSONObject("five").getLong("sc2");
                        minuteController.buySellFiveData.sale3 = jsonObject.getJSONObject("five").getLong("s3");
                        minuteController.buySellFiveData.sale3_count = jsonObject.getJSONObject("five").getLong("sc3");
                        minuteController.buySellFiveData.sale4 = jsonObject.getJSONObject("five").getLong("s4");
                        minuteController.buySellFiveData.sale4_count = jsonObject.getJSONObject("five").getLong("sc4");
                        minuteController.buySellFiveData.sale5 = jsonObject.getJSONObject("five").getLong("s5");
                        minuteController.buySellFiveData.sale5_count = jsonObject.getJSONObject("five").getLong("sc5");
                        minuteController.buySellFiveData.yesClosePrice = jsonObject.getJSONObject("five").getLong("yc");
                        // yc feeds both the board's close and the chart's close; h and l become
                        // the chart's up and down prices, tp and bp its top and limit prices.
                        minuteController.getViewData().setClosePrice(jsonObject.getJSONObject("five").getLong("yc"));
                        minuteController.getViewData().setUpPrice(jsonObject.getJSONObject("real").getLong("h"));
                        minuteController.getViewData().setDownPrice(jsonObject.getJSONObject("real").getLong("l"));
                        minuteController.getViewData().setTopPrice(jsonObject.getLong("tp"));
                        minuteController.getViewData().setLimitPrice(jsonObject.getLong("bp"));
                        //买卖盘数据
                        quoteData.setTopprice(jsonObject.getLong("tp"));
                        quoteData.setStrTopPrice(NumberFormatUtil.formatScaledOrDash(jsonObject.getInt("tp"), jsonObject.getInt("dot"),
                                jsonObject.getInt("dot")));
                        quoteData.setLimitprice(jsonObject.getLong("bp"));
                        quoteData.setStrDownPrice(NumberFormatUtil.formatScaledOrDash(jsonObject.getInt("bp"), jsonObject.getInt("dot"),
                                jsonObject.getInt("dot")));
                        quoteData.setStrNewPrice(NumberFormatUtil.formatLongScaled(jsonObject.getJSONObject("real").getLong("c"), jsonObject.getInt("dot"), jsonObject.getInt("dot")));
                        quoteData.setNewPrice(jsonObject.getJSONObject("real").getLong("c"));
                        quoteData.setStrDeltaRate(NumberFormatUtil.formatPercentLong(jsonObject.getJSONObject("real").getLong("c"), jsonObject.getJSONObject("five").getLong("yc")));
                        quoteData.setNewPriceColor(NumberFormatUtil.compareLongSign(jsonObject.getJSONObject("real").getLong("c"), jsonObject.getJSONObject("five").getLong("yc")));
                        // Unlike the socket board callbacks, onDataUpdated(1, 0) fires here only
                        // when fiveBSView and currentStock are set.
                        if (fiveBSView != null && currentStock != null) {
                            fiveBSView.setMinuteController(minuteController, quoteData);
                            onDataUpdated(1, 0);
                        }
                        // Setting decLen here also lets a later 5066/5513 answer pass their decLen
                        // > 0 test.
                        minuteController.getViewData().decLen = minuteController.getViewData().decLen2 = jsonObject.getInt("dot");
                        // The minute series is optional; without "minutedata" only the board and
                        // the price bounds change.
                        if (jsonObject != null && jsonObject.has("minutedata")) {
                            minuteController.getViewData().startTime = jsonObject.getString("starttime");
                            minuteController.getViewData().endTime = jsonObject.getString("endtime");
                            if (requestMode == MODE_HK) {
                                TradePriceUtil.setUsaStartTime(minuteController.getViewData().startTime);
                                TradePriceUtil.setUsaEndTime(minuteController.getViewData().endTime);
                            }
                            quoteResponse = new NetworkStats();
                            int dataCount = jsonObject.getJSONArray("minutedata").length();
                            // precount goes to setOrder, totalcount to setLevel and the entry
                            // count to setPingCount.
                            quoteResponse.setOrder(jsonObject.getInt("precount"));
                            quoteResponse.setLevel(jsonObject.getInt("totalcount"));
                            quoteResponse.setPingCount(dataCount);
                            long[][] datas = new long[dataCount][5];
                            String[] soureData;
                            // Each entry is a comma string of at least four numbers; columns 1 and
                            // 2 are multiplied by 10 and column 4 is set to 0, so
                            // "930,1234,1230,500" becomes {930, 12340, 12300, 500, 0}. A short or
                            // non-numeric entry throws into the catch.
                            for (int index = 0; index < dataCount; index++) {
                                soureData = jsonObject.getJSONArray("minutedata").getString(index).split(",");
                                datas[index][0] = Long.parseLong(soureData[0]);
                                datas[index][1] = Long.parseLong(soureData[1]) * 10L;
                                datas[index][2] = Long.parseLong(soureData[2]) * 10L;
                                datas[index][3] = Long.parseLong(soureData[3]);
                                datas[index][4] = 0L;
                            }
                            quoteResponse.setPingMatrix(datas);
                            // The parsed series is only pushed when chartView and currentStock are
                            // set; the range call follows isNotSymmetric as in the socket
                            // callbacks.
                            if (chartView != null && currentStock != null) {
                                minuteController.pushMinuteData(quoteResponse, currentStock);
                                if (minuteController.getViewData().isNotSymmetric) {
                                    minuteController.calcPriceRange();
                                } else {
                                    minuteController.calcPriceRangeSimple();
                                }
                                chartView.getMinView().setMinuteViewData(minuteController.getViewData());
                                onDataUpdated(3, 0);
                            }
                        }
                    } catch (Exception e) {
                        // Any missing key or bad number stops the rest of the update, keeping what
                        // was already set, and clears serverAvailable so later subscriptions use
                        // the second URL.
                        e.printStackTrace();
                        serverAvailable = false;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Life object given to every loop job in this class through bindLifecycle; onTick and onReset
     * do nothing, so only check decides when a job ends.
     */
    private class FragmentLifeJob extends LoopJob.Life {
        private WeakReference<Fragment> fragmentRef;

        public FragmentLifeJob(Fragment fragment) {
            super();
            // The fragment is held weakly; destroyed and isInvisibleBlocked are read from the
            // enclosing instance.
            fragmentRef = new WeakReference<Fragment>(fragment);
        }

        /**
         * A job dies when the fragment has been collected, is detached or destroyed, or isInvisibleBlocked()
         * returns true. Every loop job in this class uses this life, so overriding isInvisibleBlocked
         * ends them all.
         */
        @Override
        public State check(LoopJob job) {
            Fragment fragment = fragmentRef.get();
            if (fragment == null || fragment.isDetached() || destroyed) {
                return State.STATE_DEAD;
            } else if (isInvisibleBlocked()) {
                return State.STATE_DEAD;
            }
            return State.STATE_ALIVE;
        }

        @Override
        protected void onTick(LoopJob job) {
        }

        @Override
        protected void onReset(LoopJob job) {
        }
    }

    /**
     * Runs for each 5056 answer: the parser gets quoteData, the board levels and screenId, and
     * only when it returns true are the chart's bounds and decimals copied from quoteData.
     */
    JobCallback onP5056Success = new JobCallback() {
        @Override
        public void run(Job job) {
            if (StockPriceResponseParser.parse(job, quoteData, minuteController.buySellFiveData, screenId)) {
                minuteController.buySellFiveData.yesClosePrice = quoteData.getYesterdayClosePrice();
                minuteController.getViewData().setClosePrice(quoteData.getYesterdayClosePrice());
                minuteController.getViewData().setUpPrice(quoteData.getHighPrice());
                minuteController.getViewData().setDownPrice(quoteData.getLowPrice());
                minuteController.getViewData().setTopPrice(quoteData.getTopprice());
                minuteController.getViewData().setLimitPrice(quoteData.getLimitprice());
                minuteController.getViewData().decLen = minuteController.getViewData().decLen2 = quoteData.getDelLen();
                Logger2.info(TAG, ">>>>>data.getTopprice()=" + quoteData.getHighPrice()
                        + ">>>data.getLowPrice()=" + quoteData.getLowPrice());
                if (fiveBSView != null && currentStock != null) {
                    fiveBSView.setMinuteController(minuteController, quoteData);
                }
                // Fires even when fiveBSView is null, unlike the push path in onEvent.
                onDataUpdated(1, 0);
            }
        }
    };

    /**
     * Only logs; quoteData, minuteController and the views keep their last values.
     */
    JobCallback onP5056Failure = new JobCallback() {
        @Override
        public void run(Job job) {
            LogUtil.debug(TAG, "P5056 request failed!");
        }
    };

    JobCallback onP5066Success = new JobCallback() {
        @Override
        public void run(Job job) {
            // A null result leaves every field and view as it was.
            NetworkStats quoteResponse = HqDetailResponseParser.parse(job, screenId);
            Logger2.info(TAG, "p5066SuccessCallback minuteData=" + quoteResponse + ">>>>");
            if (quoteResponse != null) {
                minuteController.pushMinuteData(quoteResponse, currentStock);
                boolean isSuccess = false;
                // decLen > 0 serves as the sign that a board answer has set the decimals; while it
                // is 0 the price range is not computed and the title bar is asked to refresh
                // instead.
                if (minuteController.getViewData().decLen > 0) {
                    isSuccess = true;
                }
                Logger2.error(TAG, "success=" + isSuccess + ">>>>>screenID=" + screenId + ">>>" +
                        minuteController.buySellFiveData.yesClosePrice + ">>>>");
                if (isSuccess) {
                    if (minuteController.getViewData().isNotSymmetric) {
                        minuteController.calcPriceRange();
                    } else {
                        minuteController.calcPriceRangeSimple();
                    }
                } else {
                    Intent intent = new Intent(TradeAction.ACTION_OPEN_TRADE_TITLEBAR_REFRESH);
                    LocalBroadcastUtil.sendBroadcast(AppContext.get(), intent);
                }
                if (chartView != null && currentStock != null) {
                    chartView.getMinView().setMinuteViewData(minuteController.getViewData());
                }
                // Fires whether or not chartView is set.
                onDataUpdated(3, 0);
            }
        }
    };

    JobCallback onP5066Failure = new JobCallback() {
        @Override
        public void run(Job job) {
            LogUtil.debug(TAG, "P5066 request failed!");
        }
    };
    /**
     * Same steps as onP5056Success, with Package5512Parser for stocks with isToWindowsServer.
     */
    JobCallback onP5512Success = new JobCallback() {
        @Override
        public void run(Job job) {
            if (Package5512Parser.parsePackage(job, quoteData, minuteController.buySellFiveData, screenId)) {
                minuteController.buySellFiveData.yesClosePrice = quoteData.getYesterdayClosePrice();
                minuteController.getViewData().setClosePrice(quoteData.getYesterdayClosePrice());
                minuteController.getViewData().setUpPrice(quoteData.getHighPrice());
                minuteController.getViewData().setDownPrice(quoteData.getLowPrice());
                minuteController.getViewData().setTopPrice(quoteData.getTopprice());
                minuteController.getViewData().setLimitPrice(quoteData.getLimitprice());
                minuteController.getViewData().decLen = minuteController.getViewData().decLen2 = quoteData.getDelLen();
                Logger2.error(TAG, "wp>>>>>data.getTopprice()=" + quoteData.getHighPrice()
                        + ">>>data.getLowPrice()=" + quoteData.getLowPrice());
                if (fiveBSView != null && currentStock != null) {
                    fiveBSView.setMinuteController(minuteController, quoteData);
                }
                onDataUpdated(1, 0);
            }

        }
    };
    /**
     * Only logs; quoteData, minuteController and the views keep their last values.
     */
    JobCallback onP5512Failure = new JobCallback() {
        @Override
        public void run(Job job) {
            LogUtil.warn(TAG, "P5512 request failed!");
        }
    };

    /**
     * Same steps as onP5066Success, with Package5513Parser for stocks with isToWindowsServer.
     */
    JobCallback onP5513Success = new JobCallback() {
        @Override
        public void run(Job job) {
            NetworkStats quoteResponse = Package5513Parser.parseResponse(job, screenId);
            Logger2.info(TAG, "wp minuteData=" + quoteResponse + ">>>>");
            if (quoteResponse != null) {
                minuteController.pushMinuteData(quoteResponse, currentStock);
                boolean isSuccess = false;
                if (minuteController.getViewData().decLen > 0) {
                    isSuccess = true;
                }
                Logger2.info(TAG, "wp success=" + isSuccess + ">>>>>screenID=" + screenId + ">>>" + minuteController.buySellFiveData.yesClosePrice + ">>>>");
                if (isSuccess) {
                    if (minuteController.getViewData().isNotSymmetric) {
                        minuteController.calcPriceRange();
                    } else {
                        minuteController.calcPriceRangeSimple();
                    }
                } else {
                    Intent intent = new Intent(TradeAction.ACTION_OPEN_TRADE_TITLEBAR_REFRESH);
                    LocalBroadcastUtil.sendBroadcast(AppContext.get(), intent);
                }
                if (chartView != null && currentStock != null) {
                    chartView.getMinView().setMinuteViewData(minuteController.getViewData());
                }
                onDataUpdated(3, 0);
            }
        }
    };
    JobCallback onP5513Failure = new JobCallback() {
        @Override
        public void run(Job job) {
            LogUtil.warn(TAG, "P5513 request failed!");
        }
    };
}
