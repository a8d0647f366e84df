/*
 * Shows one past trading day's minute chart for a stock and lets a long press move a crosshair
 * across it. setParams stores the request time and two formatting values, onReset builds a fresh
 * OneDayData, the layers and a loading label, and onActivate starts looping socket jobs. The
 * tick-history job fills dayData through handleData, and for Windows-server stocks a snapshot job
 * replaces the session start and end labels; each success calls refresh, which draws a deep copy
 * of dayData. The touch listeners read dayData and baseLayer's plot rectangle to pick the
 * highlighted minute and map its price to a y position.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataMap;
import com.elveza.android.data.DataRecord;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.protocol.p6025.TickHistoryCodec;
import com.elveza.android.sdk.net.socket.protocol.p6025.dto.ClientAgentType;
import com.elveza.android.sdk.net.socket.protocol.p5504.QuoteProtocolKeys;
import com.elveza.android.stockdetail.bean.OneDayData;
import com.elveza.android.stockdetail.fragment.chart.layer.CrosshairLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.FullScreenLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.GridLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.QuotaLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.TextLayer;
import com.elveza.android.stockdetail.index.StockDetailUtil;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.ThreadUtil;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockCodeUtil;

import java.util.List;

/**
 * 历史分时图
 */
public class HistoryMinChartFragment extends ChartFragment {

    /**
     * Created in the constructor and never reassigned, so it exists before onCreateView and the
     * null checks in onReset and onActivate pass.
     */
    private ChartView chartView;

    // 参数
    private long requestTime;
    /**
     * Set from the second setParams argument and copied into dayData.decimals on each reset;
     * typeCode likewise feeds dayData.stepCount, and both reach formatOptionalValue for the
     * crosshair price label.
     */
    private int dateKey;
    private int typeCode;
    private Stock stock;

    // 数据
    private OneDayData dayData;

    // 图层
    private GridLayer baseLayer;
    private FullScreenLayer volumeLayer;
    private QuotaLayer indicatorLayer;

    // Crosshair cursor
    private CrosshairLayer crosshairLayer;
    /**
     * Last x seen on ACTION_DOWN or ACTION_MOVE; the long-click callback gets no event of its own,
     * so it positions the crosshair from this value.
     */
    private float touchX;
    private int highlightIndex;
    /**
     * True from a long click until the next ACTION_UP or ACTION_CANCEL; while set, each move
     * redraws the crosshair.
     */
    private boolean longPressing;

    public HistoryMinChartFragment() {
        chartView = new ChartView(AppContext.get());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        chartView.setName(getClass().getName());
        chartView.setDebugable(false);

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        chartView.setLayoutParams(lp);

        initTouchListeners();

        return chartView;
    }

    private void initTouchListeners() {
        crosshairLayer = new CrosshairLayer();
        chartView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Keeps a scrolling parent from taking the gesture, so later moves still reach
                // this view while the crosshair is shown.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                longPressing = true;
                updateCrosshair(touchX);
                return false;
            }
        });
        chartView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The layers exist only after onReset; until then touches are ignored.
                if (baseLayer == null) return false;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        touchX = event.getX();
                        if (longPressing) {
                            updateCrosshair(touchX);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (longPressing) {
                            longPressing = false;
                            // Drops the crosshair and the single-day indicator that
                            // updateCrosshair placed at slot 3, then puts the indicator back in
                            // whole-day mode at the same slot, matching the z-order used by
                            // refresh.
                            chartView.removeLayersFrom(3);

                            indicatorLayer.setSingleDay(false);
                            chartView.addLayersAt(3, indicatorLayer);
                        }
                        break;
                }
                // Returning false leaves the event to the view's own handling, which is what
                // detects the long click.
                return false;
            }
        });
    }

    private void updateCrosshair(float x) {
        if (baseLayer == null) return;
        // At least two points are needed to place a crosshair.
        if (dayData == null || dayData.klines.length <= 1) return;

        Rect gestureDetector = baseLayer.initGestureDetector();
        if (gestureDetector == null || gestureDetector.isEmpty()) return;

        // 确定 highlightIndex 高亮点的索引位置
        float startX = baseLayer.initGestureDetector().left;
        // endX is where the data ends: the plot width scaled by the loaded point count over
        // endIndex. Example: left 0, right 300, 120 points and endIndex 240 give endX 150.
        // handleData sets endIndex to the point count, so there endX equals right.
        float endX = dayData.klines.length * 1.0f / dayData.endIndex * (baseLayer.initGestureDetector().right - startX) + startX;
        // 空白部分会吸附到最后的点上
        if (x >= endX) {
            highlightIndex = dayData.klines.length - 1;
            x = endX;
        } else if (x <= startX) {
            highlightIndex = 0;
            x = startX;
        } else {
            // Proportional pick inside the data span: with startX 0, endX 150 and 120 points, x 75
            // gives index 60. x equal to endX is caught by the first branch, so the index stays
            // below the point count.
            highlightIndex = (int) ((x - startX) / (endX - startX) * dayData.klines.length);
        }

        // Rows hold time, price, average, volume and amount as filled by handleData; the crosshair
        // uses the time and the price.
        long[] high = dayData.klines[highlightIndex];
        crosshairLayer.setCrossX((int) x);
        crosshairLayer.setCrossY((int) priceToY(high[1]));
        crosshairLayer.setTopLabel(NumberFormatUtil.formatTimeHHmm((int) high[0]));
        crosshairLayer.setLeftLabel(NumberFormatUtil.formatOptionalValue(high[1], dayData.decimals, dayData.stepCount, stock.isWaiHui()));

        indicatorLayer.setSingleDay(true);
        indicatorLayer.setSelectedIndex(highlightIndex);
        // Indicator and crosshair go to slot 3, above the grid and volume layers at z-orders 0 and
        // 1.
        chartView.addLayersAt(3, indicatorLayer, crosshairLayer);
    }

    /**
     * Linear map from price to screen y, with maxPrice at the plot top and minPrice at its bottom.
     * Example: min 1000, max 1200, height 200, top 10 and price 1100 give (1 - 0.5) * 200 + 10 =
     * 110. After handleData the range is at least 4, because expandPriceRange widens it.
     */
    private float priceToY(long price) {
        long range = dayData.maxPrice - dayData.minPrice;// 虚拟价差
        float h = baseLayer.initGestureDetector().height();
        float startY = baseLayer.initGestureDetector().top;
        return (1 - (price - dayData.minPrice) * 1.0f / range) * h + startY;
    }

    /**
     * Must run before onReset, which copies the second and third arguments into dayData; the first
     * is sent as kTime and also used to match responses.
     */
    public void setParams(long date, int decimal, int unit) {
        requestTime = date;
        dateKey = decimal;
        typeCode = unit;
    }

    private void showLoading() {
        TextLayer loadingLayer = new TextLayer();
        loadingLayer.setText("正在加载...");
        chartView.addLayers(loadingLayer);
    }

    /**
     * Default session start and end, stored in stockName and marketCode; a snapshot response
     * replaces them through applyTimeRange.
     */
    private void setSessionTimes() {
        if (stock.isTreasuryGZQH()) {
            dayData.stockName = "09:15";
            dayData.marketCode = "15:15";
        } else {
            dayData.stockName = "09:30";
            dayData.marketCode = "15:00";
        }
    }

    @Override
    protected void onReset() {
        if (chartView == null) {
            return;
        }
        chartView.clearLayers();
        // Each reset discards the previous points and price range.
        dayData = new OneDayData();
        dayData.decimals = dateKey;
        dayData.stepCount = typeCode;
        dayData.useStartIndex = false;
        dayData.tradeCount = 1;
        dayData.tags.put(0, "成交量");

        showLoading();
        // stock is assigned here, before setSessionTimes and initLayers, which both read it.
        stock = getStock();
        setSessionTimes();

        initLayers();
    }

    @Override
    protected void onActivate() {
        if (chartView == null) {
            return;
        }
        startRequests();
    }

    /**
     * Relies on the stock set in onReset. Both jobs loop and are bound to this fragment's
     * lifecycle; the snapshot job runs only for Windows-server stocks.
     */
    private void startRequests() {
        if (stock.isToWindowsServer()) {
            requestSnapshot(stock, "HistoryMinuteFragment-P5504").start();
        }
        requestHistoryMinute(stock, "HistoryMinuteFragment-P6025").start();
    }

    @Override
    protected void onInactivate() {
    }

    @Override
    public void refresh() {
        OneDayData newDayData;
        // The copy is taken under this object's lock, and the layers get the copy rather than the
        // dayData that job callbacks keep writing.
        synchronized (this) {
            newDayData = dayData.copyDeep();
        }
        updateLayers(newDayData);
        // Grid, volume and indicator take z-orders 0, 1 and 3; slot 3 is the one the crosshair
        // code replaces.
        chartView.addLayersWithZOrders(new int[]{0, 1, 3}, new ChartView.ChartLayer[]{baseLayer, volumeLayer, indicatorLayer});
    }

    private void initLayers() {
        baseLayer = new GridLayer();
        baseLayer.setShowSubRects(true); // 显示分组子矩形框
        baseLayer.setShowBorder(false); // 不显示最大矩形框
        baseLayer.setGroupCount(1);
        baseLayer.setColumnCount(3);
        baseLayer.setRowCount(3);
        baseLayer.setMargins(0, 1, 0, 20);

        volumeLayer = new FullScreenLayer(baseLayer);
        indicatorLayer = new QuotaLayer(baseLayer);

        volumeLayer.setStock(stock);
    }

    private void updateLayers(OneDayData dayData) {
        volumeLayer.setData(dayData);
        indicatorLayer.setData(dayData);
    }

    private Job requestHistoryMinute(Stock stock, String tag) {
        DataMap requestParams = new DataMap();
        requestParams.put(TickHistoryCodec.pVersion, (short) 1);
        requestParams.put(TickHistoryCodec.clientAgent, ClientAgentType.ANDROID);
        requestParams.put(TickHistoryCodec.clientVersion, ThreadUtil.currentSeconds());
        requestParams.put(TickHistoryCodec.fee, (byte) 0);
        requestParams.put(TickHistoryCodec.kTime, requestTime);
        requestParams.put(TickHistoryCodec.compress, (byte) 0);
        requestParams.put(TickHistoryCodec.marketId, Long.valueOf(StockCodeUtil.marketIdOf(this.stock.getStockNum())));
        requestParams.put(TickHistoryCodec.code, stock.getCode());
        return SocketJobBuilder.create(new TickHistoryCodec(), tag)
                .setRequestParam(requestParams)
                .enableLooping()
                .setTimeoutMillis(LoopJob.DEFAULT_TIMEOUT)
                .bindLifecycle(this)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap dataMap = job.getResponse();
                        // Only a response for the current requestTime is applied, so a reply for
                        // an earlier time that arrives after setParams changed it is dropped.
                        if (requestTime == dataMap.get(TickHistoryCodec.kTime)) {
                            handleData(dataMap);
                            // 更新数据
                            refresh();
                        }
                    }
                })
                .build();
    }

    private void handleData(DataMap dataMap) {
        // closePrice becomes totalAmount, the center that expandPriceRange keeps the price range
        // around.
        dayData.totalAmount = dataMap.get(TickHistoryCodec.closePrice);
        List<DataRecord> kline = dataMap.get(TickHistoryCodec.tableData);
        // A missing or empty table leaves dayData as it was, including klines and the range.
        if (kline != null && kline.size() > 0) {
            long[][] nk = new long[kline.size()][5];
            for (int idx = 0; idx < kline.size(); idx++) {
                nk[idx][0] = kline.get(idx).get(TickHistoryCodec.iTime); // 时间
                // Windows 服务器的数据不做换算
                if (!stock.isToWindowsServer()) {
                    // Non-Windows prices go through roundTenthLong; Windows-server prices are
                    // stored as received.
                    nk[idx][1] = NumberFormatUtil.roundTenthLong(kline.get(idx).get(TickHistoryCodec.newPrice)); // 价格
                } else {
                    nk[idx][1] = kline.get(idx).get(TickHistoryCodec.newPrice); // 价格
                }
                nk[idx][2] = kline.get(idx).get(TickHistoryCodec.avgPrice); // 均价
                nk[idx][3] = kline.get(idx).get(TickHistoryCodec.liVolume);
                nk[idx][4] = kline.get(idx).get(TickHistoryCodec.liAmount);

                // dayData is not reset between looping responses, so these comparisons start from
                // the range left by the previous call, already widened by expandPriceRange.
                if (nk[idx][1] >= dayData.maxPrice) dayData.maxPrice = nk[idx][1]; // 最大
                if (nk[idx][1] <= dayData.minPrice) dayData.minPrice = nk[idx][1]; // 最小

                // Average prices count toward the range so the average line fits the plot. They
                // are converted the same way as the price.
                if (StockDetailUtil.isLineSupported(stock)) {
                    long avg = stock.isToWindowsServer() ? nk[idx][2] : NumberFormatUtil.roundTenthLong(nk[idx][2]);
                    if (avg >= dayData.maxPrice) dayData.maxPrice = avg;
                    // 均价为 0 时不参与最小值计算
                    if (avg <= dayData.minPrice && avg > 0) dayData.minPrice = avg;
                }
                // sumHigh and sumLow keep the largest and smallest volume, sumVolume and sumAmount
                // the largest and smallest amount.
                if (nk[idx][3] >= dayData.sumHigh) dayData.sumHigh = nk[idx][3];
                if (nk[idx][3] <= dayData.sumLow) dayData.sumLow = nk[idx][3];
                if (nk[idx][4] >= dayData.sumVolume) dayData.sumVolume = nk[idx][4];
                if (nk[idx][4] <= dayData.sumAmount) dayData.sumAmount = nk[idx][4];
            }
            // endIndex equals the point count, so updateCrosshair spreads the points over the full
            // plot width.
            dayData.klines = nk;
            dayData.endIndex = kline.size();
            expandPriceRange(dayData);
        }
    }

    protected final Job requestSnapshot(Stock stock, String tag) {
        DataMap dataMap = new DataMap();
        dataMap.put(QuoteProtocolKeys.STOCK_CODE, stock.getStockNum());
        return SocketJobBuilder.create(new QuoteProtocolKeys(), tag)
                .setRequestParam(dataMap)
                .enableLooping()
                .setTimeoutMillis(LoopJob.DEFAULT_TIMEOUT)
                .bindLifecycle(this)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        // Updates the session labels on dayData; refresh then draws a copy that
                        // includes them.
                        applyTimeRange(job.getResponse(), dayData);
                        refresh();
                    }
                })
                .build();
    }

    public void applyTimeRange(DataMap dataMap, OneDayData oneDayData) {
        DataMap[] dp = dataMap.get(QuoteProtocolKeys.TIME_SEGMENTS);
        // With several trading segments, the first segment's start and the last segment's end
        // become the labels; an empty array keeps the defaults from setSessionTimes.
        if (dp.length > 0) {
            oneDayData.stockName = NumberFormatUtil.formatTimeHHmm(dp[0].get(QuoteProtocolKeys.START_TIME));
            oneDayData.marketCode = NumberFormatUtil.formatTimeHHmm(dp[dp.length - 1].get(QuoteProtocolKeys.END_TIME));
        }
    }

    /**
     * Makes the range symmetric around totalAmount so the close stays at the vertical center.
     * Example: center 1000, max 1030 and min 990 give diff 30, so the range becomes 970 to 1030.
     * The floor of 2 keeps a flat day from having a zero range, which priceToY divides by.
     */
    public static void expandPriceRange(OneDayData dayData) {
        long diff = Math.max(Math.abs(dayData.maxPrice - dayData.totalAmount),
                Math.abs(dayData.minPrice - dayData.totalAmount));
        if (diff < 2) {
            diff = 2;
        }
        dayData.maxPrice = dayData.totalAmount + diff;
        dayData.minPrice = dayData.totalAmount - diff;
    }
}
