/*
 * Draws a minute chart in a popup for a stock, with a long-press crosshair: touches record x, a
 * long click turns on tracking, and release restores the whole-day indicator. Loading and dayData
 * come from AbsMinuteChartFragment; onActivate adjusts dayData and then starts jobs chosen by
 * stock kind, and onDataLoaded adds a quote job each time base data arrives. refresh hands a deep
 * copy of dayData to the volume and indicator layers drawn over a three-by-three grid.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.stockdetail.bean.OneDayData;
import com.elveza.android.stockdetail.fragment.chart.layer.CrosshairLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.FullScreenLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.GridLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.QuotaLayer;
import com.elveza.android.util.LogFactory;
import com.elveza.stock.bean.Stock;

public class IndexPopupChartFragment extends AbsMinuteChartFragment {

    private static final LogFactory.Logger logger = LogFactory.getLogger("IndexPopupChartFragment");

    // === layers === //
    private GridLayer baseLayer;
    private FullScreenLayer volumeLayer;
    private QuotaLayer indicatorLayer;

    // === jobs === //
    private Job pendingJob;

    // === gestures === //
    private CrosshairLayer crosshairLayer;

    // === touch === //
    private float touchX;
    private int highlightIndex;
    /**
     * Set by a long click and cleared on release; while true, every move redraws the crosshair at
     * touchX.
     */
    private boolean longPressing;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // bindTouchListeners works on chartView, so it runs after the base call.
        super.onCreateView(inflater, container, savedInstanceState);

        bindTouchListeners();

        return chartView;
    }

    private void bindTouchListeners() {
        crosshairLayer = new CrosshairLayer();
        chartView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                longPressing = true;
                updateCrosshair(touchX);
                return false;
            }
        });
        chartView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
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
                            // Removes the crosshair and the single-day indicator from slot 3, then
                            // puts the indicator back in whole-day mode.
                            chartView.removeLayersFrom(3);

                            indicatorLayer.setSingleDay(false);
                            chartView.addLayersAt(3, indicatorLayer);
                        }
                        break;
                }
                return false;
            }
        });
    }

    private void updateCrosshair(float x) {
        if (baseLayer == null) return;
        // Also guards a null klines array, since dayData is filled by the base class.
        if (dayData == null || dayData.klines == null || dayData.klines.length <= 1) return;

        Rect gestureDetector = baseLayer.initGestureDetector();
        if (gestureDetector == null || gestureDetector.isEmpty()) return;

        // 确定 highlightIndex 高亮点的索引位置
        float startX = baseLayer.initGestureDetector().left;
        // Example: left 0, right 300, 120 points and endIndex 240 give endX 150; x 75 then picks
        // index 60, and any x at or past 150 snaps to the last point.
        float endX = dayData.klines.length * 1.0f / dayData.endIndex * (baseLayer.initGestureDetector().right - startX) + startX;
        // 空白部分会吸附到最后的点上
        if (x >= endX) {
            highlightIndex = dayData.klines.length - 1;
            x = endX;
        } else if (x <= startX) {
            highlightIndex = 0;
            x = startX;
        } else {
            highlightIndex = (int) ((x - startX) / (endX - startX) * dayData.klines.length);
        }

        long[] high = dayData.klines[highlightIndex];
        crosshairLayer.setCrossX((int) x);
        crosshairLayer.setCrossY((int) priceToY(high[1]));
        crosshairLayer.setTopLabel(NumberFormatUtil.formatTimeHHmm((int) high[0]));
        crosshairLayer.setLeftLabel(NumberFormatUtil.formatOptionalValue(high[1], dayData.decimals, dayData.stepCount, stock.isWaiHui()));

        indicatorLayer.setSingleDay(true);
        indicatorLayer.setSelectedIndex(highlightIndex);
        chartView.addLayersAt(3, indicatorLayer, crosshairLayer);
    }

    private float priceToY(long price) {
        long range = dayData.maxPrice - dayData.minPrice;// 虚拟价差
        float h = baseLayer.initGestureDetector().height();
        float startY = baseLayer.initGestureDetector().top;
        // maxPrice maps to the plot top and minPrice to its bottom; min 1000, max 1200, height
        // 200, top 10 and price 1100 give 110.
        return (1 - (price - dayData.minPrice) * 1.0f / range) * h + startY;
    }

    @Override
    public void onDataLoaded(com.elveza.android.data.DataMap requestData, OneDayData oneDayData, Stock stock) {
        super.onDataLoaded(requestData, oneDayData, stock);
        // Each base data load starts another quote request.
        requestQuote(false, "IndexPopupChartFragment").start();
    }

    @Override
    protected void onBindStock(Stock stock) {
    }

    @Override
    protected void onReset() {
        if (chartView == null) {
            return;
        }
        // The base reset runs first; the layers are then rebuilt, and volumeLayer takes stock as
        // it is at that point.
        super.onReset();
        initLayers();
    }

    @Override
    protected void onActivate() {
        if (chartView == null) {
            return;
        }
        super.onActivate();

        // Applied after the base activation and before requestData: no pre-open start index,
        // tradeCount 1, and tag 0 from defaultIndicator.
        dayData.useStartIndex = false;
        dayData.tradeCount = 1;
        dayData.tags.put(0, defaultIndicator(stock));

        requestData();
    }

    /**
     * Windows-server stocks start requestWindowsServer at once and keep the secondary feed in
     * pendingJob. Other stocks with market type 0, 1, 2 or 4 request options; the rest start no
     * secondary job.
     */
    private void requestData() {
        // Stock options are checked first, so an option stock on a Windows server still takes the
        // options request.
        if (stock.isStockOptions()) {
            pendingJob = requestOptions("IndexPopupChartFragment");
        } else if (stock.isToWindowsServer()) {
            requestWindowsServer("IndexPopupChartFragment-P5504").start();
            pendingJob = requestHistory(false, "IndexPopupChartFragment");
        } else if (stock.getMarketType() == 0
                || stock.getMarketType() == 2
                || stock.getMarketType() == 4
                || stock.getMarketType() == 1) {
            pendingJob = requestOptions("IndexPopupChartFragment");
        } else {
            // Returning here skips pendingJob.start(), so for other market types no job, new or
            // earlier, is started.
            return;
        }
        pendingJob.start();
    }

    @Override
    protected void onInactivate() {
    }

    @Override
    public void refresh() {
        OneDayData newDayData;
        synchronized (this) {
            // The copy is taken under this object's lock, so the layers never see the live
            // dayData.
            newDayData = dayData.copyDeep();
        }
        updateLayers(newDayData);
        // Z-orders 0, 1 and 3 leave slot 3 for the indicator, which the crosshair code swaps out.
        chartView.addLayersWithZOrders(new int[]{0, 1, 3}, new ChartView.ChartLayer[]{baseLayer, volumeLayer, indicatorLayer});
    }

    private void initLayers() {
        baseLayer = new GridLayer();
        baseLayer.setShowSubRects(true); // 显示分组子矩形框
        baseLayer.setShowBorder(false); // 不显示最大矩形框
        baseLayer.setGroupCount(1);
        baseLayer.setRowCount(3);
        baseLayer.setColumnCount(3);
        baseLayer.setMargins(0, 1, 0, 20);

        volumeLayer = new FullScreenLayer(baseLayer);
        indicatorLayer = new QuotaLayer(baseLayer);

        volumeLayer.setStock(stock);
    }

    private void updateLayers(OneDayData dayData) {
        volumeLayer.setData(dayData);
        indicatorLayer.setData(dayData);
    }

}
