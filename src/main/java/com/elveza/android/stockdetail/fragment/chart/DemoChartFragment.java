/*
 * Shows a chart view with a single text layer holding the bound stock's name and code. Binding
 * sets the text, and refresh hands the layer to the view once the view exists.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.stockdetail.fragment.chart.layer.TextLayer;
import com.elveza.stock.bean.Stock;

/**
 * 测试图: the chart group's test chart (StockChartGroupFragment.StockChart.DEMO, in no tab); it
 * draws one line naming the stock it is bound to.
 */
public class DemoChartFragment extends ChartFragment {

    private ChartView chartView;
    /**
     * The same layer is kept for the fragment's life; each bind only replaces its text.
     */
    private final TextLayer textLayer = new TextLayer();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        chartView = new ChartView(getContext());
        chartView.setName(getClass().getName());
        return chartView;
    }

    @Override
    protected void onBindStock(Stock stock) {
        textLayer.setText(stock.getStockName() + " " + stock.getCode());
        refresh();
    }

    @Override
    public void refresh() {
        // Before onCreateView has run, refresh does nothing, and the text waits in the layer.
        if (chartView != null) {
            chartView.addLayers(textLayer);
        }
    }
}
