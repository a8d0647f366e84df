/*
 * Draws a compact minute trend line with axis labels for one stock in a side-by-side list.
 * Requests chain through overrides: onActivate starts a job chosen by stock kind, each base data
 * load starts a quote job, and each time-range update starts a history job. The latest quote or
 * history job is kept in pendingJob, which onReset cancels. refresh draws a deep copy of dayData
 * through a grid, a line and a label layer.
 */
package com.elveza.android.stockdetail.fragment.chart;

import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.stockdetail.bean.OneDayData;
import com.elveza.android.stockdetail.fragment.chart.layer.AxisLabelLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.GridLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.TrendLineLayer;
import com.elveza.android.stockdetail.index.StockDetailUtil;
import com.elveza.stock.bean.Stock;

/**
 * 多股同列分时图
 */
public class MultiAlignChartFragment extends AbsMinuteChartFragment {

    private GridLayer baseLayer;
    private TrendLineLayer lineLayer;
    private AxisLabelLayer barLayer;

    private Job pendingJob;

    @Override
    public void onDataLoaded(DataMap requestData, OneDayData oneDayData, Stock stock) {
        super.onDataLoaded(requestData, oneDayData, stock);
        // The tag includes the stock number, so each stock in the list gets its own job tag.
        pendingJob = requestQuote(false, "MultiAlignChartFragment" + this.stock.getStockNum() + "-P5066");
        pendingJob.start();
    }

    @Override
    public void applyTimeRange(DataMap dataMap, OneDayData oneDayData) {
        // Once the base has applied the session range, a history request starts and replaces
        // pendingJob.
        super.applyTimeRange(dataMap, oneDayData);
        pendingJob = requestHistory(false, "MultiAlignChartFragment" + stock.getStockNum() + "-P5523");
        pendingJob.start();
    }

    @Override
    protected void onReset() {
        super.onReset();
        initLayers();
        // Only the last job held in pendingJob is cancelled; the jobs started by requestData are
        // not kept here.
        if (pendingJob != null) {
            pendingJob.cancel();
        }
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        // The pre-open start index is used only for stocks that support pre-open, and only while
        // the minute-chart settings have the pre-open switch on.
        if (StockDetailUtil.supportsPreOpen(stock)) {
            // Reads the current pre-open switch on every activation.
            dayData.useStartIndex = StockDetailUtil.getQuotaConfig().isBeforeOpenOn();
        } else {
            dayData.useStartIndex = false;
        }
        dayData.tradeCount = 0;
        requestData();
    }

    private void requestData() {
        // Options come first; Windows-server stocks get the GangGu or the generic server request
        // plus a market preview; market types 0, 1, 2 and 4 fall back to options; any other stock
        // starts nothing.
        if (stock.isStockOptions()) {
            requestOptions("MultiAlignChartFragment" + stock.getStockNum() + "P5056").start();

        } else if (stock.isToWindowsServer()) {
            if (stock.isGangGu()) {
                requestGangGu("MultiAlignChartFragment" + stock.getStockNum() + "-P5522").start();
            } else {
                requestWindowsServer("MultiAlignChartFragment" + stock.getStockNum() + "-P5504").start();
            }
            requestMarketPreview("MultiAlignChartFragment" + stock.getStockNum() + "-P5512").start();

        } else if (stock.getMarketType() == 0
                || stock.getMarketType() == 2
                || stock.getMarketType() == 4
                || stock.getMarketType() == 1) {
            requestOptions("MultiAlignChartFragment" + stock.getStockNum() + "P5056").start();
        }
    }

    @Override
    public void refresh() {
        OneDayData newDayData;
        synchronized (this) {
            newDayData = dayData.copyDeep();
        }
        updateLayers(newDayData);
        // Layers are added in grid, line, label order.
        chartView.addLayers(baseLayer, lineLayer, barLayer);
    }

    private void initLayers() {
        baseLayer = new GridLayer();

        // Grid with zero rows and groups and no border, sub-rectangles or bottom line; the label
        // and line layers are built on it.
        baseLayer.setMargins(8, 1, 8, 20);
        baseLayer.setRowCount(0);
        baseLayer.setShowSubRects(false);
        baseLayer.setShowBorder(false);
        baseLayer.setGroupCount(0);
        baseLayer.setShowBottomLine(false);
        barLayer = new AxisLabelLayer(baseLayer);
        lineLayer = new TrendLineLayer(baseLayer);

        barLayer.setStock(stock);
        lineLayer.setStock(stock);

        barLayer.setAxisMode(0);
        lineLayer.setMode(1);
    }

    private void updateLayers(OneDayData dayData) {
        barLayer.setData(dayData);
        lineLayer.setData(dayData);
    }
}
