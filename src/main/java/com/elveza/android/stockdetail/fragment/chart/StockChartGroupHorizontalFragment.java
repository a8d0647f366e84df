package com.elveza.android.stockdetail.fragment.chart;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.DataBus;
import com.elveza.android.data.DataMap;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.StockChartGroupFragment.StockChart;
import com.elveza.stock.bean.Stock;

import java.util.HashMap;
import java.util.Map;

/**
 * The chart group of one page of the landscape stock screen: the charts of
 * {@link StockChartGroupFragment} (its {@link StockChart}s), one at a time, without the portrait
 * group's tab bar, price board and banners, which the screen holds itself (the screen's price
 * board listens on this group's data bus). The group shows the chart the screen picks (its default
 * chart) and hands taps on the chart, and the one-day chart's full-screen request, to the listener
 * the screen sets.
 */
public class StockChartGroupHorizontalFragment extends ChartFragment {

    private final DataBus fragmentListener = new DataBus();

    private Stock stock;

    private StockChart defaultChart = StockChart.ONE_DAY;

    private StockChart selectedChart;

    private StockItemBaseFragment currentChartFragment;

    private final HashMap<StockChart, StockItemBaseFragment> chartFragments = new HashMap<StockChart, StockItemBaseFragment>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.stock_chart_group_horizontal, container, false);
        setDataBus(fragmentListener);
        return root;
    }

    /** Shows the chart (the default chart for null) in the group's chart area and returns it. */
    public synchronized StockItemBaseFragment showChart(StockChart chart) {
        if (chart == null) {
            chart = defaultChart;
        }
        ChartFragment fragment = (ChartFragment) showOrCreateFragment(R.id.chart_container, chart.clazz, "TAG-" + chart.name);
        fragment.setChartMode(ChartMode.MAIN_CHART);
        if (chart.params != null) {
            for (Map.Entry<String, Object> entry : chart.params.entrySet()) {
                fragment.setParameter(entry.getKey(), entry.getValue());
            }
        }
        fragment.setParameter("KEY_CHART_ORIENTATION_TYPE", "CHART_ORIENTATION_LANDSCAPE");
        fragment.bindStock(stock);
        fragment.setClickListener(getClickListener());
        fragment.setDrawingBoard(getDrawingBoard());
        if (fragment.getDataBus() != null) {
            fragment.getDataBus().unsubscribe(fragment.getDataListener());
        }
        fragment.setDataBus(fragmentListener);

        chartFragments.put(chart, fragment);
        currentChartFragment = fragment;
        selectedChart = chart;
        // Only the shown chart stays active.
        for (Map.Entry<StockChart, StockItemBaseFragment> entry : chartFragments.entrySet()) {
            if (entry.getKey() != chart) {
                entry.getValue().inactivate();
            }
        }
        return fragment;
    }

    /** A null chart is ignored; once a chart is shown, a new default chart is shown at once. */
    public void setDefaultChart(StockChart chart) {
        if (chart != null) {
            defaultChart = chart;
            if (selectedChart != null && selectedChart != chart) {
                showChart(chart);
            }
        }
    }

    public StockChart getDefaultChart() {
        return defaultChart;
    }

    public StockChart getSelectedChart() {
        return selectedChart;
    }

    public StockItemBaseFragment getCurrentChartFragment() {
        return currentChartFragment;
    }

    /** As the portrait group: the one-day chart, when shown, takes the stock anew. */
    public void updateOneDayStock(Stock stock) {
        if (selectedChart == StockChart.ONE_DAY) {
            ((OneDayChartGroupFragment) currentChartFragment).updateStock(stock);
        }
    }

    /** Taps on the charts go to the listener (the screen turns back to portrait). */
    public void setOnToFullScreenClickListener(View.OnClickListener listener) {
        setClickListener(listener);
    }

    @Override
    protected void onBindStock(Stock stock) {
        this.stock = stock;
        if (currentChartFragment != null) {
            currentChartFragment.bindStock(stock);
        }
    }

    /** The first activation shows the default chart. */
    @Override
    protected void onActivate() {
        if (currentChartFragment == null) {
            showChart(defaultChart);
        }
        currentChartFragment.activate();
    }

    @Override
    protected void onInactivate() {
        if (currentChartFragment != null) {
            currentChartFragment.inactivate();
        }
    }

    @Override
    protected void onDataChanged(DataMap data) {
        if (data.get(OneDayChartFragment.fullScreenKey) != null && getClickListener() != null) {
            getClickListener().onClick(getView());
        }
    }
}
