package com.elveza.android.stockdetail.fragment.chart;

import com.elveza.android.data.DataMap;
import com.elveza.android.data.DataRecord;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.protocol.p6004.KLineHistoryProtocol;
import com.elveza.android.sdk.net.socket.protocol.p6004.dto.KLineType;
import com.elveza.android.sdk.net.socket.protocol.p6004.dto.RestoreRightType;
import com.elveza.android.sdk.net.socket.protocol.p6025.TickHistoryCodec;
import com.elveza.android.sdk.net.socket.protocol.p6025.dto.ClientAgentType;
import com.elveza.android.stockdetail.bean.OneDayData;
import com.elveza.android.stockdetail.fragment.chart.layer.GridLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.TrendLineLayer;
import com.elveza.android.util.ThreadUtil;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockCodeUtil;

import java.util.List;

/**
 * 五日分时图: the price line of five trading days side by side, one column a day, the latest day
 * on the right. The day's base comes from 5056 and the latest day's minute rows from 5066 (asked
 * again while shown). The days before it are the trading days of the last DAYS day bars (6004)
 * before the latest one; each one's minute rows come from the minute history (6025).
 */
public class FiveDayChartFragment extends AbsMinuteChartFragment {

    /** Trading days shown. */
    static final int DAYS = 5;

    private GridLayer baseLayer;
    private TrendLineLayer lineLayer;
    /** The minute rows of the DAYS - 1 days before the latest, oldest first; null until answered. */
    private long[][][] earlierDays;

    @Override
    protected void onReset() {
        super.onReset();
        earlierDays = new long[DAYS - 1][][];
        initLayers();
    }

    @Override
    protected void onActivate() {
        if (stock == null) {
            return;
        }
        requestPage("FiveDayChartFragment" + stock.getStockNum() + "-P5056").start();
    }

    @Override
    public void onDataLoaded(DataMap dm, OneDayData data, Stock stock) {
        super.onDataLoaded(dm, data, stock);
        refresh();
        requestWithFlag(true, "FiveDayChartFragment" + stock.getStockNum() + "-P5066").start();
        requestTradeDays(stock).start();
    }

    /** 6004: the last DAYS day bars; the minute rows of each bar's day before the latest are asked. */
    private Job requestTradeDays(final Stock asked) {
        DataMap send = new DataMap();
        send.put(KLineHistoryProtocol.codeKey, asked.getStockCodeWithMarket());
        send.put(KLineHistoryProtocol.klineTypeKey, KLineType.DAY);
        send.put(KLineHistoryProtocol.dueDateKey, 0);
        send.put(KLineHistoryProtocol.requestCountKey, (short) DAYS);
        send.put(KLineHistoryProtocol.restoreRightKey, RestoreRightType.NONE);
        return SocketJobBuilder.create(new KLineHistoryProtocol(), "FiveDayChartFragment" + asked.getStockNum() + "-P6004")
                .setRequestParam(send)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        List<DataRecord> bars = job.getResponse().get(KLineHistoryProtocol.tableDataKey);
                        if (bars == null || asked != stock) {
                            return;
                        }
                        // The latest bar is the current day; the bars before it fill the columns
                        // before the latest, the last of them next to it.
                        int earlier = Math.min(bars.size() - 1, DAYS - 1);
                        for (int i = 0; i < earlier; i++) {
                            int date = bars.get(bars.size() - 1 - earlier + i).get(KLineHistoryProtocol.dateKey);
                            requestDayMinutes(asked, date, DAYS - 1 - earlier + i).start();
                        }
                    }
                })
                .bindLifecycle(this)
                .build();
    }

    /** 6025: the minute rows of one earlier day (yyyyMMdd), put into the column at index. */
    private Job requestDayMinutes(final Stock asked, long date, final int column) {
        DataMap params = new DataMap();
        params.put(TickHistoryCodec.pVersion, (short) 1);
        params.put(TickHistoryCodec.clientAgent, ClientAgentType.ANDROID);
        params.put(TickHistoryCodec.clientVersion, ThreadUtil.currentSeconds());
        params.put(TickHistoryCodec.fee, (byte) 0);
        params.put(TickHistoryCodec.kTime, date);
        params.put(TickHistoryCodec.compress, (byte) 0);
        params.put(TickHistoryCodec.marketId, Long.valueOf(StockCodeUtil.marketIdOf(asked.getStockNum())));
        params.put(TickHistoryCodec.code, asked.getCode());
        final OneDayData data = dayData;
        return SocketJobBuilder.create(new TickHistoryCodec(), "FiveDayChartFragment" + asked.getStockNum() + "-P6025-" + date)
                .setRequestParam(params)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        final List<DataRecord> rows = job.getResponse().get(TickHistoryCodec.tableData);
                        fragmentHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (rows == null || asked != stock || data != dayData) {
                                    return;
                                }
                                long[][] day = new long[rows.size()][];
                                for (int i = 0; i < day.length; i++) {
                                    DataRecord row = rows.get(i);
                                    // Prices of the linux line come in thousandths, as HistoryMinChartFragment reads them.
                                    long price = row.get(TickHistoryCodec.newPrice);
                                    long avg = row.get(TickHistoryCodec.avgPrice);
                                    if (!asked.isToWindowsServer()) {
                                        price = NumberFormatUtil.roundTenthLong(price);
                                        avg = NumberFormatUtil.roundTenthLong(avg);
                                    }
                                    day[i] = new long[]{row.get(TickHistoryCodec.iTime), price, avg,
                                            row.get(TickHistoryCodec.liVolume), row.get(TickHistoryCodec.liAmount), 0, 0, 0};
                                }
                                synchronized (FiveDayChartFragment.this) {
                                    earlierDays[column] = day;
                                    placeDays(data);
                                }
                                refresh();
                            }
                        });
                    }
                })
                .bindLifecycle(this)
                .build();
    }

    /** The rows of the latest day go into the last of the DAYS columns. */
    @Override
    protected int parseMinuteData(DataMap body, OneDayData data, Stock stock) {
        int version = super.parseMinuteData(body, data, stock);
        placeDays(data);
        return version;
    }

    /**
     * daysKlines from the earlier days' rows (each in its column, a column of a day not answered
     * empty) and the latest day's in the last column; the price scale widened to every day's prices.
     */
    private void placeDays(OneDayData data) {
        int before = (DAYS - 1) * DAY_SLOTS;
        long[][] rows = new long[before + data.klines.length][];
        for (int i = 0; i < before; i++) {
            rows[i] = new long[8];
        }
        long delta = data.maxPrice - data.totalAmount;
        for (int d = 0; d < DAYS - 1; d++) {
            long[][] day = earlierDays[d];
            for (int i = 0; day != null && i < day.length && i < DAY_SLOTS; i++) {
                rows[d * DAY_SLOTS + i] = day[i];
                for (int c = 1; c <= 2; c++) {
                    if (day[i][c] > 0) {
                        delta = Math.max(delta, Math.abs(day[i][c] - data.totalAmount));
                    }
                }
            }
        }
        data.maxPrice = data.totalAmount + delta;
        data.minPrice = data.totalAmount - delta;
        System.arraycopy(data.klines, 0, rows, before, data.klines.length);
        data.daysKlines = rows;
        data.endIndex = DAYS * DAY_SLOTS;
        data.pointCount = data.endIndex;
    }

    @Override
    public void refresh() {
        if (chartView == null || baseLayer == null) {
            return;
        }
        OneDayData newDayData;
        synchronized (this) {
            newDayData = dayData.copyDeep();
        }
        lineLayer.setData(newDayData);
        chartView.addLayers(baseLayer, lineLayer);
    }

    private void initLayers() {
        baseLayer = new GridLayer();
        baseLayer.setMargins(8, 1, 8, 20);
        baseLayer.setColumnCount(DAYS - 1);
        baseLayer.setRowCount(3);
        baseLayer.setShowSubRects(false);
        baseLayer.setShowBorder(true);
        baseLayer.setGroupCount(0);
        lineLayer = new TrendLineLayer(baseLayer);
        lineLayer.setStock(stock);
        lineLayer.setMode(1);
    }
}
