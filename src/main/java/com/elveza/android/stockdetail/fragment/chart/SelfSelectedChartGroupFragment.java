/*
 * Shows one chart at a time in a container under an IndexBar of main chart tabs, one of which
 * opens a dialog for picking a K-line period chart. showChart relabels and presses the matching
 * tab, then shows or creates the chart's fragment. It applies the chart's parameters, fixes
 * SELF_STOCK_LAND_CHART mode and portrait orientation, binds the stored stock, records the
 * fragment and inactivates every other recorded one. onIndexClick logs the tab, calls showChart
 * and then activates the result, because showChart itself never activates. Binding and activation
 * otherwise reach only the current fragment.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.StockChartGroupFragment.StockChart;
import com.elveza.android.ui.IndexBar;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.LogUtil;
import com.elveza.stock.bean.Stock;

import java.util.HashMap;
import java.util.Map;

public class SelfSelectedChartGroupFragment extends ChartFragment implements IndexBar.OnIndexClickListener {

    private static final LogUtil.Logger logger = LogUtil.getLogger("SelfSelectedChartGroupFragment");

    private IndexBar indexBar;
    private ViewGroup rootView;
    private StockItemBaseFragment currentFragment;
    private StockChart selectedChart;
    private Stock stock;
    /**
     * Every fragment shown so far, keyed by chart, so switching can inactivate all but the
     * selected one; showing a chart again replaces its entry.
     */
    private HashMap<StockChart, StockItemBaseFragment> fragmentsByChart = new HashMap<StockChart, StockItemBaseFragment>();

    /**
     * Indexed by tab position; onIndexClick checks the bound before logging.
     */
    public static final String[] mainTabLogIds = new String[]{"zx.hp.btn.fx", "zx.hp.btn.wuri", "zx.hp.btn.rik", "zx.hp.btn.zhouk", "zx.hp.btn.yuek", "zx.hp.btn.more"};
    /**
     * Indexed by the dialog choice, the same index used for minuteCharts.
     */
    public static final String[] subTabLogIds = new String[]{"zx.hp.btn.fz1", "zx.hp.btn.fz5", "zx.hp.btn.fz15", "zx.hp.btn.fz30", "zx.hp.btn.fz60", "zx.hp.btn.fz120", "zx.hp.btn.jik", "zx.hp.btn.niank"};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.self_selected_chart_group, container, false);

        indexBar = (IndexBar) rootView.findViewById(R.id.index_bar);
        indexBar.setButtons(StockChart.toChartNames(StockChartGroupFragment.mainCharts));
        indexBar.setMarked(StockChartGroupFragment.klineMinuteIndex, true);

        indexBar.setOnIndexClickListener(this);

        return rootView;
    }

    public synchronized StockItemBaseFragment showChart(StockChart chart) {
        int chartIndex = StockChartGroupFragment.indexOfChart(StockChartGroupFragment.mainCharts, chart);
        // A chart absent from mainCharts is treated as a period chart shown under the
        // klineMinuteIndex tab.
        boolean minuteChart = chartIndex == -1;

        if (minuteChart) {
            // Example: a four-character name shows its first three; longer names still lose only
            // one character.
            int maxLen = 3;
            // 名称过长时去掉最后一个字
            String title = chart.name.length() <= maxLen ? chart.name
                    : chart.name.substring(0, chart.name.length() - 1);
            indexBar.setButtonText(StockChartGroupFragment.klineMinuteIndex, title);
            indexBar.setPressed(StockChartGroupFragment.klineMinuteIndex);
        } else {
            // Picking a main chart restores the period tab's default label.
            indexBar.setButtonText(StockChartGroupFragment.klineMinuteIndex, StockChart.KLINE_MINUTE.name);
            indexBar.setButtonText(chartIndex, chart.name);
            indexBar.setPressed(chartIndex);
        }

        // The tag comes from the chart name, so choosing the same chart again reuses its fragment.
        StockItemBaseFragment fragment = (StockItemBaseFragment) showOrCreateFragment(R.id.chart_container, chart.clazz, "TAG-" + chart.name);
        // Chart parameters go in before the fixed orientation below, which therefore wins if both
        // set that key.
        if (chart.params != null) {
            for (Map.Entry<String, Object> entry : chart.params.entrySet()) {
                fragment.setParameter(entry.getKey(), entry.getValue());
            }
        }

        ((ChartFragment) fragment)
                .setChartMode(ChartMode.SELF_STOCK_LAND_CHART);

        fragment.setParameter("KEY_CHART_ORIENTATION_TYPE", "CHART_ORIENTATION_PORTRAIT");
        // Stock may still be null here; onBindStock later rebinds the current fragment.
        fragment.bindStock(stock);

        fragmentsByChart.put(chart, fragment);

        currentFragment = fragment;

        this.selectedChart = chart;

        // Only inactivates; activating the chosen fragment is left to the caller.
        for (Map.Entry<StockChart, StockItemBaseFragment> e : fragmentsByChart.entrySet()) {

            if (e.getKey() != chart) {
                e.getValue().inactivate();
            }
        }

        return currentFragment;
    }

    @Override
    protected void onBindStock(Stock stock) {
        this.stock = stock;
        // Other recorded fragments get the new stock only when showChart selects them again.
        if (currentFragment != null) {
            currentFragment.bindStock(stock);
        }
    }

    @Override
    protected void onInactivate() {
        if (currentFragment != null) {
            currentFragment.inactivate();
        }
    }

    @Override
    protected void onActivate() {
        if (currentFragment != null) {
            currentFragment.activate();
        }
    }

    @Override
    public void onIndexClick(int index) {
        if (index < mainTabLogIds.length) {
            EMLogEvent.w(getContext(), mainTabLogIds[index]);
        }

        if (index == StockChartGroupFragment.klineMinuteIndex) {
            // Re-presses the previously pressed tab for now; showChart presses the period tab only
            // after a period is chosen.
            indexBar.setPressed(indexBar.getLastIndex());
            DialogUtil.showListDialog(getActivity(), "K线周期", StockChartGroupFragment.chartNames, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    EMLogEvent.w(getContext(), subTabLogIds[which]);
                    showChart(StockChartGroupFragment.minuteCharts[which]);
                    currentFragment.activate();
                }
            });
        } else {
            showChart(StockChartGroupFragment.mainCharts[index]);
            currentFragment.activate();
        }
    }


}
