package com.elveza.android.stockdetail.fragment.chart;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataMap;
import com.elveza.android.stockdetail.bean.OneDayData;
import com.elveza.android.stockdetail.bean.PriceBoardData.DisplayType;
import com.elveza.android.stockdetail.fragment.chart.layer.FullScreenLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.GridLayer;
import com.elveza.stock.bean.Stock;

/**
 * 美股盘前/盘后分时图, the chart of USPrePostDialogFragment: the day's base from 5056, then the
 * minute rows from 5066, asked again while shown. The dialog sets the session (PRE or POST) and
 * resets the chart when it changes. Both sessions draw the day's minute rows as the other minute
 * charts ask them (time, price, average, volume, amount).
 */
public class USPrePostChartFragment extends AbsMinuteChartFragment {

    private DisplayType displayType;
    private GridLayer gridLayer;
    private FullScreenLayer priceLayer;

    public void setDisplayType(DisplayType displayType) {
        this.displayType = displayType;
    }

    @Override
    protected void onReset() {
        super.onReset();
        gridLayer = new GridLayer();
        gridLayer.setShowBorder(true);
        gridLayer.setShowSubRects(false);
        gridLayer.setGroupCount(1);
        gridLayer.setColumnCount(3);
        gridLayer.setRowCount(3);
        priceLayer = new FullScreenLayer(gridLayer);
        priceLayer.setStock(stock);
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        if (stock == null) {
            return;
        }
        dayData.tradeCount = 1;
        requestPage("USPrePostChartFragment" + displayType + "-P5056").start();
    }

    @Override
    public void onDataLoaded(DataMap dm, OneDayData data, Stock stock) {
        super.onDataLoaded(dm, data, stock);
        requestWithFlag(true, "USPrePostChartFragment" + displayType + "-P5066").start();
    }

    @Override
    public void refresh() {
        if (chartView == null || priceLayer == null || dayData == null) {
            return;
        }
        OneDayData data;
        synchronized (this) {
            data = dayData.copyDeep();
        }
        priceLayer.setData(data);
        chartView.addLayersWithZOrders(new int[]{0, 1}, new ChartView.ChartLayer[]{gridLayer, priceLayer});
    }
}
