package com.elveza.android.stockdetail.fragment.chart;

import com.elveza.android.data.DataMap;
import com.elveza.android.stockdetail.bean.OneDayData;
import com.elveza.android.stockdetail.fragment.chart.layer.GridLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.TrendLineLayer;
import com.elveza.stock.bean.Stock;

/**
 * 五日分时图: the price line of five trading days side by side, one column a day, the latest day
 * on the right. The day's base comes from 5056 and the latest day's minute rows from 5066 (asked
 * again while shown); the quote protocols of this build give the rows of the current day only,
 * so the columns of the days before it stay empty.
 */
public class FiveDayChartFragment extends AbsMinuteChartFragment {

    /** Trading days shown. */
    static final int DAYS = 5;

    private GridLayer baseLayer;
    private TrendLineLayer lineLayer;

    @Override
    protected void onReset() {
        super.onReset();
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
    }

    /** The rows of the latest day go into the last of the DAYS columns. */
    @Override
    protected int parseMinuteData(DataMap body, OneDayData data, Stock stock) {
        int version = super.parseMinuteData(body, data, stock);
        int before = (DAYS - 1) * DAY_SLOTS;
        long[][] rows = new long[before + data.klines.length][];
        for (int i = 0; i < before; i++) {
            rows[i] = new long[8];
        }
        System.arraycopy(data.klines, 0, rows, before, data.klines.length);
        data.daysKlines = rows;
        data.endIndex = DAYS * DAY_SLOTS;
        data.pointCount = data.endIndex;
        return version;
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
