/*
 * Draws a small one-day minute chart with only a price line on a borderless 3-by-3 grid. Layers
 * are created on reset. Activation sets one trading day and the default indicator for group 0,
 * then requests the page. refresh deep-copies dayData under the fragment's lock, hands the copy to
 * the price layer and places the grid and price layers at z-orders 0 and 1.
 */
package com.elveza.android.stockdetail.fragment.chart;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataMap;
import com.elveza.android.stockdetail.bean.OneDayData;
import com.elveza.android.stockdetail.fragment.chart.layer.FullScreenLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.GridLayer;
import com.elveza.stock.bean.Stock;

public class ThumbnailMinuteChartFragment extends AbsMinuteChartFragment {

    private GridLayer lineLayer;
    private FullScreenLayer priceLayer;

    @Override
    public void onDataLoaded(DataMap dm, OneDayData data, Stock stock) {
        super.onDataLoaded(dm, data, stock);
        requestWithFlag(true, "ThumbnailMinuteChartFragment-P5066").start();
    }

    @Override
    protected void onReset() {
        super.onReset();
        createLayers();
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        dayData.useStartIndex = false;
        dayData.tradeCount = 1;
        // Group 0 is the only group, since the grid is set to one group count.
        dayData.tags.put(0, defaultIndicator(stock));
        loadMinuteData();
    }

    /*** 加载分时数据 */
    private void loadMinuteData() {
        requestPage("ThumbnailMinuteChartFragment-P5056").start();
    }

    @Override
    public void refresh() {
        if (dayData != null) {
            OneDayData data;
            synchronized (this) {
                data = dayData.copyDeep();
            }
            applyData(data);
            chartView.addLayersWithZOrders(new int[]{0, 1}, new ChartView.ChartLayer[]{lineLayer, priceLayer});
        }
    }

    /*** 重置图层 */
    private void createLayers() {
        lineLayer = new GridLayer();
        lineLayer.setShowBorder(false);
        lineLayer.setShowSubRects(false);
        lineLayer.setGroupCount(1);
        lineLayer.setColumnCount(3);
        lineLayer.setRowCount(3);
        lineLayer.setMargins(0, 1, 0, 0);

        priceLayer = new FullScreenLayer(lineLayer);
        // The price layer draws inside lineLayer's grid and is the only layer that receives data;
        // its scale labels are hidden.
        priceLayer.setStock(stock);
        priceLayer.setScaleVisible(false);
    }

    /*** 将数据应用于图层 */
    private void applyData(OneDayData data) {
        priceLayer.setData(data);
    }
}
