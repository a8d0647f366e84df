/*
 * Feeds a home-screen list widget with quotes for the user's watchlist. The factory loads the
 * watchlist codes, builds one RemoteViews row per code from a map of cached StockInfo entries, and
 * runs a refresh timer on the main looper every five seconds. Each refresh reloads the list, picks
 * the codes around the furthest row shown, splits them between two socket protocols and sends both
 * requests as one batch. The response callbacks replace map entries, and batch success broadcasts
 * an update for this widget id. onCreate starts the timer and the screen receiver; onDestroy
 * cancels the latest batch, stops the timer and unregisters the receiver.
 */
package com.elveza.android.stocktable.widget;

import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.elveza.android.data.DataMap;
import com.elveza.android.data.DataRecord;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.BatchJob;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.protocol.nature.PushProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5059.P5059;
import com.elveza.android.sdk.net.socket.protocol.p5059.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5059.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5501.FieldDefinitions;
import com.elveza.android.sdk.net.socket.protocol.p5501.StockDetailFields;
import com.elveza.android.sdk.net.socket.protocol.p5502.SortedListProtocol;
import com.elveza.android.stock.R;
import com.elveza.android.util.TimeManager;
import com.elveza.android.util.LogUtil.Logger;
import com.elveza.android.util.LogUtil.Logger2;
import com.elveza.android.util.AppContext;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.manager.SelfStockManager;
import com.elveza.stock.util.StockCodeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SelfStockWidgetFactory implements RemoteViewsService.RemoteViewsFactory {
    /**
     * Width of the request window behind the furthest shown row. For example, maxPosition 45 gives
     * indices 25 to 45, which is 21 codes.
     */
    private int pageSize = 20;
    private Context context;
    private int widgetId;
    /**
     * Watchlist codes in row order. This field is reassigned by initStockInfos, getCount and
     * updateStockInfos, so row positions always refer to the most recent reload.
     */
    private List<String> stockCodes;
    /**
     * Codes for the P5059 request. buildQuoteCodes rebuilds this list and serverCodes on every
     * refresh.
     */
    private List<String> quoteCodes = new ArrayList<String>();
    /**
     * Codes whose Stock reports isToWindowsServer; these go to the P5502 request instead of P5059.
     */
    private List<String> serverCodes = new ArrayList<String>();
    private DataMap quoteParams = new DataMap();
    private DataMap zixuanParams = new DataMap();
    /**
     * Display names kept parallel to stockCodes, so that the click intent can pass both arrays
     * with matching indices.
     */
    private List<String> stockNames = new ArrayList();
    /**
     * Cached quote state keyed by code. Response handlers replace whole entries, and entries for
     * codes removed from the watchlist are not deleted.
     */
    private Map<String, StockInfo> stockInfos = new HashMap<String, StockInfo>();
    private Handler handler;
    /**
     * Delay in milliseconds between timer runs.
     */
    private final int refreshInterval = 5000;// 刷新间隔，默认5秒
    static boolean updateEnabled = false;
    private Runnable refreshTask;
    /**
     * Latest batch sent. Each send overwrites it, so onDestroy can cancel only the most recent
     * batch.
     */
    private Job requestJob;
    /** 屏幕亮屏状态 */
    private static boolean screenOn = true;
    /** 显示时加载View */
    private static RemoteViews loadingView;
    private BroadcastReceiver screenReceiver;
    /** 桌面包名 */
    private List<String> homePackages;
    /** 已显示过的最大position */
    private int maxPosition;

    public SelfStockWidgetFactory(Context context, Intent intent) {
        this.context = context;
        // The widget id falls back to INVALID_APPWIDGET_ID when the extra is missing. It is
        // appended to the manual-refresh action and sent in every outgoing broadcast.
        widgetId = intent.getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    @Override
    public void onCreate() {
        Logger2.log("RemoteUpdateService$WidgetFactory", "onCreate");
        // The stock list and names must exist before the first timer run, because refreshWidget
        // reads stockCodes.
        initStockInfos();
        registerScreenReceiver(context);
        handler = new Handler(Looper.getMainLooper());
        refreshTask = new Runnable() {
            @Override
            public void run() {
                try {
                    // Rescheduling comes before the refresh, so the five-second cycle continues
                    // even when the refresh throws and the catch discards the exception.
                    handler.postDelayed(this, refreshInterval);
                    // Timed refreshes are skipped while the screen is off or when a launcher is
                    // not the top task.
                    if (screenOn && SelfStockWidgetFactory.this.isHomeForeground()) {
                        refreshWidget(false);
                    }
                } catch (Exception e) {
                }
            }
        };
        // The first run happens immediately, not after one interval.
        handler.post(refreshTask);
    }

    /**
     * 初始化自选股列表，保留代码和缩写名称
     */
    private void initStockInfos() {
        stockCodes = loadSelfStockCodes();
        SelfStockManager selfStock = SelfStockManager.getInstance();
        // The first page ends at pageSize - 1 or at the last code. With 8 codes this is 7, with 50
        // codes it is 19, and with no codes it is -1.
        maxPosition = Math.min(pageSize - 1, stockCodes.size() - 1);
        for (String stock : stockCodes) {
            StockInfo stockInfo = new StockInfo();
            stockInfo.setName(selfStock.getDisplayName(stock, true, true));
            stockInfos.put(stock, stockInfo);
            stockNames.add(stockInfo.getName());
        }
        StockInfo empty = new StockInfo();
        empty.setName("");
        stockInfos.put("", empty);
        StockInfo empty2 = new StockInfo();
        empty2.setName("");
        stockInfos.put("", empty2);
    }

    @Override
    public void onDataSetChanged() {
        Logger2.log("RemoteUpdateService$WidgetFactory", "onDataSetChanged");
    }

    /**
     * 取自选股列表总数
     */
    @Override
    public int getCount() {
        // Resetting to 0 lets maxPosition grow back as the host asks for visible rows. Until
        // getViewAt runs again, a refresh window covers only the first code.
        maxPosition = 0;
        stockCodes = loadSelfStockCodes();
        return stockCodes != null ? stockCodes.size() : 0;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // Records the furthest row the host has requested, so later refreshes fetch quotes for
        // that page.
        if (position > maxPosition) {
            maxPosition = position;
        }
        RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.list_item_widget);
        if (stockCodes != null && position < stockCodes.size()) {
            // The entry can be null when getCount has just loaded a code that updateStockInfos has
            // not added yet. Such a row is returned with only the layout.
            StockInfo stockInfo = stockInfos.get(stockCodes.get(position));
            if (stockInfo != null) {
                row.setTextViewText(R.id.tv_stock_name, stockInfo.getName());
                row.setTextViewText(R.id.tv_stock_price, stockInfo.getPriceStr());
                // applyQuoteResponse sets a dash price for a zero price, so the change rate is
                // also shown as a dash instead of a percent computed from zero.
                if (NumberFormatUtil.DASH.equals(stockInfo.getPriceStr())) {
                    row.setTextViewText(R.id.tv_stock_change_rate, NumberFormatUtil.DASH);
                } else {
                    row.setTextViewText(R.id.tv_stock_change_rate, stockInfo.getRateStr());
                }

                row.setTextColor(R.id.tv_stock_price, stockInfo.getColor());
                row.setTextColor(R.id.tv_stock_change_rate, stockInfo.getColor());

                // This fill-in intent is merged into the click template of the collection. It
                // carries the whole list and the tapped position, so the opened screen can page
                // between stocks.
                Intent intent = new Intent();
                intent.putExtra("from", "widget");
                intent.putExtra("stockCodes", stockCodes.toArray(new String[stockCodes.size()]));
                intent.putExtra("stockNames", stockNames.toArray(new String[stockNames.size()]));
                intent.putExtra("position", position);
                row.setOnClickFillInIntent(R.id.layout_widget_list_item, intent);
            }
        }
        return row;
    }

    /**
     * 视图默认显示
     */
    @Override
    public RemoteViews getLoadingView() {
        if (loadingView == null) {
            loadingView = new RemoteViews(context.getPackageName(), R.layout.list_item_widget);
        }
        return loadingView;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions and hasStableIds returns false, so the host does not keep rows
        // across reorders.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public void onDestroy() {
        Logger2.log("RemoteUpdateService$WidgetFactory", "onDestroy");
        if (requestJob != null) {
            requestJob.cancel(); // 注销
        }
        handler.removeCallbacks(refreshTask);
        // The receiver registered in onCreate is removed here, so onDestroy must follow onCreate.
        context.unregisterReceiver(screenReceiver);
    }

    /**
     * 载入自选股列表
     */
    private List<String> loadSelfStockCodes() {
        // Keeps only entries with a non-null code and a usable name. An entry is dropped when its
        // name is empty or its trimmed name equals the code itself.
        ArrayList<SelfStockPo> selfStocks = SelfStockManager.getInstance().getSelfStockList(false);
        int n = selfStocks.size();
        List<String> selfStockCodes = new ArrayList<String>();
        for (int i = 0; i < n; i++) {
            SelfStockPo selfStock = selfStocks.get(i);
            if (selfStock == null)
                continue;

            String codeWithMarket = selfStock.getCodeWithMarket();
            if (codeWithMarket == null)
                continue;

            String name = selfStock.getName();
            if (SelfStockManager.isEmpty(name)
                    || name.trim().equals(codeWithMarket)) {
                continue;
            }
            selfStockCodes.add(codeWithMarket);
        }
        return selfStockCodes;
    }

    /**
     * 注册屏幕亮灭屏及手动刷新的广播接收者
     */
    private void registerScreenReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        // The widget id suffix makes each factory respond only to the manual refresh of its own
        // widget.
        intentFilter.addAction("com.elveza.android.widget.selfstock.ACTION_SEND_REQUEST" + widgetId);
        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Logger2.log("RemoteUpdateService$WidgetFactory", "onReceive action --->" + action);
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    screenOn = true;
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    screenOn = false;
                } else if (("com.elveza.android.widget.selfstock.ACTION_SEND_REQUEST" + widgetId).equals(action)) {
                    // 手动刷新Widget
                    refreshWidget(true);
                }
            }
        };
        context.registerReceiver(screenReceiver, intentFilter);
    }

    /**
     * 判断该股票当前是否需要定时刷新行情
     */
    private boolean isMarketOpen(String code) {
        // Index codes always refresh. HK codes ask TimeManager about their market, US codes ask
        // about NYSE, and other-market codes always refresh. All remaining codes use the default
        // TimeManager trading check.
        return StockCodeUtil.isIndexCode(code)
                || (StockCodeUtil.isHkCode(code) ? TimeManager.isRunning("")
                        : StockCodeUtil.isUsStock(code) ? TimeManager.isRunning("NYSE")
                                : StockCodeUtil.isOtherMarketCode(code) || TimeManager.isRunning());
    }

    /**
     * 重新载入自选股列表并检查行情是否缺失。
     * 
     * @return 是否需要刷新
     */
    private boolean updateStockInfos() {
        boolean dirty = false;
        // The size is taken before the reload, so adding or removing a stock reports a change. For
        // example, going from 10 to 11 codes reports a change.
        int size = stockCodes.size();
        stockCodes = loadSelfStockCodes();
        boolean stockCountChanged = size != stockCodes.size();
        stockNames.clear();
        for (String code : stockCodes) {
            StockInfo stockInfo = stockInfos.get(code);
            // A code not yet cached gets a named entry without quote data, and the list is marked
            // dirty so its quote is requested.
            if (stockInfo == null) {
                stockInfo = new StockInfo();
                stockInfo.setName(SelfStockManager.getInstance().getDisplayName(code, true, true));
                dirty = true;
            } else if (stockInfo.getPriceStr() == null) {
                dirty = true;
            }
            stockInfos.put(code, stockInfo);
            // Names are rebuilt from scratch on every reload so they stay aligned with the new
            // stockCodes.
            stockNames.add(SelfStockManager.getInstance().getDisplayName(code, true, true));
        }
        dirty = stockInfos.get("").getPriceStr() == null || stockInfos.get("").getPriceStr() == null || dirty;
        return dirty || stockCountChanged;
    }

    /**
     * 构建P5059、P5502请求的stockCodes列表
     */
    private boolean buildQuoteCodes(boolean refresh) {
        boolean updateQuoteCodes = false;
        quoteCodes.clear();
        serverCodes.clear();

        // Clamps the window after the list shrinks. For example, maxPosition 30 with 12 codes
        // becomes 11; with an empty list it becomes -1, and the block below is skipped.
        maxPosition = Math.min(maxPosition, stockCodes.size() - 1);
        if (stockCodes != null && stockCodes.size() > 0) {
            // 屏幕滑动后，只更新滑动后页码对应的数据
            int fromIndex = maxPosition - pageSize < 0 ? 0 : maxPosition - pageSize;
            int toIndex = maxPosition + 1;
            List<String> headLocalStockCodes = stockCodes.subList(fromIndex, toIndex);
            for (String stockCode : headLocalStockCodes) {
                // Here refresh is the list-changed flag from updateStockInfos, not the manual
                // force. Without a change, only codes whose market is running are requested.
                if (!refresh && !isMarketOpen(stockCode)) {
                    continue;// 非强制刷新时，只处理需要刷新的股票
                }
                // The Stock's own routing decides which of the two protocols serves each code.
                if (new Stock(stockCode, "").isToWindowsServer()) {
                    serverCodes.add(stockCode);
                    updateQuoteCodes = true;
                } else {
                    quoteCodes.add(stockCode);
                    updateQuoteCodes = true;
                }
            }
        }
        quoteCodes.add("");
        quoteCodes.add("");
        // The result is true when the list changed or at least one code was queued. refreshWidget
        // combines it with force.
        return refresh || updateQuoteCodes;
    }

    /**
     * 构建请求数据集合
     */
    private void buildRequestParams() {
        // Both maps are cleared and refilled on every send. Each call takes a new push request id
        // from the generator.
        quoteParams.clear();
        zixuanParams.clear();

        // S-5059请求实时
        quoteParams.put(PushProtocol.pushRequestId, PushProtocol.RequestIdGenerator.next());
        quoteParams.put(PushProtocol.pushType, PushType.REQUEST);
        quoteParams.put(P5059.SELF_STOCK_SORT_COLUMN, Short.valueOf((short) 0));
        quoteParams.put(P5059.SORT_TYPE, SortType.ASC);
        quoteParams.put(P5059.POSITION, 0);
        // The count equals the size of the code array sent in SELF_STOCK_CODES.
        quoteParams.put(P5059.SELF_STOCK_COUNT, quoteCodes.size());
        quoteParams.put(P5059.REQUEST_FIELDS, new Packet2[] {
                P5059.PRICE,
                P5059.YESTERDAY_PRICE,
                P5059.CODE,
                P5059.NAME,
                P5059.DECIMAL });
        quoteParams.put(P5059.REQUEST_TYPE, RequestType.T3_SELF_STOCK);
        quoteParams.put(P5059.SELF_STOCK_CODES, quoteCodes.toArray(new String[0]));

        // S-5502请求实时
        zixuanParams.put(SortedListProtocol.protocolFlag, Short.valueOf((short) 1));
        zixuanParams.put(SortedListProtocol.sortId, 0);
        zixuanParams.put(SortedListProtocol.sortType,
                com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.ASC);
        zixuanParams.put(SortedListProtocol.startPosition, 0);
        // The P5502 count equals serverCodes, which is the list sent as requestData.
        zixuanParams.put(SortedListProtocol.requestCount, serverCodes.size());
        zixuanParams.put(SortedListProtocol.fieldIdList,
                Arrays.<Packet2<?, ?>>asList(
                        StockDetailFields.PRICE,
                        StockDetailFields.QUOTE_STATUS,
                        StockDetailFields.CHANGE_RATE,
                        StockDetailFields.CHANGE,
                        FieldDefinitions.code,
                        StockDetailFields.NAME,
                        StockDetailFields.PRICE_RATE,
                        StockDetailFields.SHOW_DECIMAL
                ));
        zixuanParams.put(SortedListProtocol.requestType,
                com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T1_ZI_XUAN);
        zixuanParams.put(SortedListProtocol.requestData, Arrays.asList(serverCodes.toArray(new String[0])));
    }

    /**
     * 当被手动触发或行情有更新时，更新Widget
     */
    private void refreshWidget(final boolean force) {
        // Order matters: updateStockInfos reloads stockCodes before buildQuoteCodes slices it, and
        // both code lists must be filled before buildRequestParams copies them into the request
        // maps.
        boolean updated = updateStockInfos();
        boolean hasQuote = buildQuoteCodes(updated);
        if (force || hasQuote) {
            buildRequestParams();
            sendRequests();
        }
    }

    private void sendRequests() {
        Logger2.log("RemoteUpdateService$WidgetFactory", "doRequest");
        // The P5059 job is always built, even when quoteCodes holds no window codes.
        Job quoteJob = SocketJobBuilder.create(new P5059(),
                "SelfStockWidget-P5059")
                .setRequestParam(quoteParams)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        List<DataRecord> quoteDataList = job.getResponse().get(P5059.RESULT_LIST);
                        applyQuoteResponse(quoteDataList);
                    }
                })
                .build();

        Job zixuanJob = null;
        // The P5502 job is added to the batch only when at least one code routes to the server
        // list.
        if (serverCodes.size() > 0) {
            zixuanJob = SocketJobBuilder.create(new SortedListProtocol(),
                    "SelfStockWidget-P5502")
                    .setRequestParam(zixuanParams)
                    .setRunOnSuccess(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            List<DataMap> zixuanDataList = job.getResponse().get(SortedListProtocol.tableData);
                            applyZixuanResponse(zixuanDataList);
                        }
                    })
                    .build();
        }

        // On success, the batch broadcasts an update for this widget. On failure, it broadcasts a
        // network-exception action with the widget id.
        requestJob = BatchJob.batch(
                zixuanJob != null ? new Job[] {quoteJob, zixuanJob} : new Job[] {quoteJob}
        ).useFreeForAll()
                .onSuccess(new JobCallback() {
                            @Override
                            public void run(Job job) {
                                broadcastUpdate();
                                Logger.log("RemoteUpdateService$WidgetFactory", "onSuccessThen BatchJob");
                            }
                        })
                .onFailure(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Intent intent = new Intent("com.elveza.android.widget.selfstock.ACTION_NETWORK_EXCEPTION");
                        intent.putExtra("appWidgetId", widgetId);
                        context.sendBroadcast(intent);

                        Logger.log("RemoteUpdateService$WidgetFactory", "onFailThen BatchJob");
                    }
                });
        requestJob.start();
    }

    private void applyQuoteResponse(List<DataRecord> quoteDataList) {
        for (DataRecord data : quoteDataList) {
            // Each record replaces the map entry under its returned code. A null price, yesterday
            // price or decimal field throws NullPointerException when unboxed below.
            String stockCode = data.get(P5059.CODE);
            String stockName = data.get(P5059.NAME);
            Long newPrice = data.get(P5059.PRICE);
            Long lastDealPrice = data.get(P5059.YESTERDAY_PRICE);
            Short decimal = data.get(P5059.DECIMAL);
            StockInfo info = new StockInfo();
            info.setCode(stockCode);
            info.setName(stockName);
            info.setLatestPrice(newPrice);
            info.setYesterdayPrice(lastDealPrice);
            info.setDecimal(decimal);
            // The change and percent strings come from the gap between the current price and the
            // previous close, scaled by the decimal count.
            info.setDeltaStr(NumberFormatUtil.formatDiffScaledLong(newPrice.longValue(), lastDealPrice.longValue(), decimal.shortValue()));
            info.setRateStr(NumberFormatUtil.formatPercentLong(newPrice.longValue(), lastDealPrice.longValue()));
            // A zero price is shown as a dash; getViewAt then dashes the rate as well.
            info.setPriceStr(newPrice.longValue() == 0 ? NumberFormatUtil.DASH : NumberFormatUtil.formatFixedPoint(newPrice.longValue(), decimal.shortValue(), decimal.shortValue()));
            // The colour follows the sign of the comparison between the current price and the
            // previous close.
            info.setColor(NumberFormatUtil.compareLongSign(newPrice.longValue(), lastDealPrice.longValue()));
            stockInfos.put(info.getCode(), info);
        }
    }

    private void applyZixuanResponse(List<DataMap> zixuanDataList) {
        for (DataMap data : zixuanDataList) {
            // The price is unboxed straight into a long, so a missing price field throws
            // NullPointerException.
            long newPrice = data.get(StockDetailFields.PRICE);
            Integer rate = data.get(StockDetailFields.CHANGE_RATE);
            Integer delta = data.get(StockDetailFields.CHANGE);
            String code = data.get(FieldDefinitions.code);
            String name = data.get(StockDetailFields.NAME);
            Short decimal = data.get(StockDetailFields.PRICE_RATE);
            Short decimalShow = data.get(StockDetailFields.SHOW_DECIMAL);
            StockInfo info = new StockInfo();
            info.setCode(code);
            info.setName(name);
            info.setLatestPrice(newPrice);
            info.setRate(rate);
            info.setDecimal(decimal);
            info.setDelta(delta);
            info.setShowDecimal(decimalShow);
            // The colour follows the sign of the change field, not the rate.
            info.setColor(NumberFormatUtil.signCodeIntColor(delta));
            info.setPriceStr(NumberFormatUtil.formatFixedPoint(newPrice, decimal, decimalShow));
            // The rate field is a percent times 100. For example, 123 becomes 1.23, which is
            // rounded to two places and shown as "1.23%".
            double rateTemp = Double.parseDouble(rate + "") / 100.;
            info.setRateStr(NumberFormatUtil.roundNumericString(rateTemp + "", 2).concat("%"));
            stockInfos.put(info.getCode(), info);
        }
    }

    /**
     * 查询桌面应用的包名
     */
    private static List<String> queryHomePackages() {
        // Collects the package of every activity that resolves the MAIN/HOME intent, which is the
        // set of launchers.
        PackageManager pm = AppContext.getContext().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> res = pm.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        List<String> activityNames = new ArrayList<String>(res.size());
        int n = res.size();
        String currActivity;
        ResolveInfo ri;
        for (int i = 0; i < n; i++) {
            ri = res.get(i);
            currActivity = ri.activityInfo.packageName;
            activityNames.add(currActivity);
        }
        return activityNames;
    }

    /**
     * 判断Home应用是否位于前台
     */
    private boolean isHomeForeground() {
        try {
            // The launcher list is queried once and cached, so a launcher installed later is not
            // recognised by this instance.
            if (homePackages == null) {
                homePackages = queryHomePackages();
            }
            ActivityManager activityManager = (ActivityManager) AppContext.getContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getRunningAppProcesses();
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ActivityManager.RunningTaskInfo info = tasks.get(0);
                String topPackage = info.topActivity.getPackageName();
                // The top task's package must be one of the launcher packages for the widget to
                // count as visible.
                return homePackages.contains(topPackage);
            }
        } catch (Exception e) {
        }
        // An empty task list or any exception gives false, which suppresses the timed refresh.
        return false;
    }

    /** 广播更新行情 */
    private void broadcastUpdate() {
        Intent intent = new Intent("com.elveza.android.widget.selfstock.ACTION_UPDATE_WIDGET");
        intent.putExtra("", stockInfos.get(""));
        intent.putExtra("", stockInfos.get(""));
        // The widget id lets the receiver redraw only this widget.
        intent.putExtra("appWidgetId", widgetId);
        context.sendBroadcast(intent);
        Logger2.log("RemoteUpdateService$WidgetFactory", "notifyWidget widgetId:" + widgetId);
    }

}
