package com.elveza.android.stockdetail.fragment.chart;

import android.content.Intent;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataMap;
import com.elveza.android.stockdetail.bean.OneDayData;
import com.elveza.android.stockdetail.fragment.chart.layer.FullScreenLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.GridLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.HotMsgLayer;
import com.elveza.android.stocktable.ui.fragment.decision.api.model.DecisionGroup;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.List;

/**
 * 大盘异动图: the minute line of the Shanghai composite index with the day's fluctuations marked
 * at their minutes (HotMsgLayer). Tapping a mark broadcasts "select_item" with its group's
 * position ("select_position"), which the fluctuation list scrolls to. The index is bound on
 * the first trade date set.
 */
public class FluctuationChartFragment extends AbsMinuteChartFragment {

    /** The index the chart draws. */
    static final String INDEX_CODE = "SH000001";

    private GridLayer lineLayer;
    private FullScreenLayer priceLayer;
    private HotMsgLayer hotMsgLayer;
    private List<DecisionGroup> decisions = new ArrayList<DecisionGroup>();
    private long tradeDate;
    /** Whether the minute line keeps asking for new minutes (today's chart) or is read once. */
    private boolean realtime = true;

    /** A page showing a day's chart that does not move (a past day) asks for its minutes once. */
    public void setRealtime(boolean realtime) {
        this.realtime = realtime;
    }

    /** The trading day (yyyyMMdd) the shown fluctuations belong to. */
    public void setTradeDate(long tradeDate) {
        this.tradeDate = tradeDate;
        // The page gives a date only with fluctuations to show, so the first one also starts the
        // chart; the page's tab switches stop and start it from then on.
        if (getStock() == null) {
            bindStock(new Stock(INDEX_CODE, "上证指数"));
            activate();
        }
    }

    public long getTradeDate() {
        return tradeDate;
    }

    /** The fluctuations to mark; the chart redraws with them. */
    public void updateChart(List<DecisionGroup> groups) {
        decisions = groups == null ? new ArrayList<DecisionGroup>() : new ArrayList<DecisionGroup>(groups);
        if (hotMsgLayer != null) {
            hotMsgLayer.setDecisions(decisions);
            refresh();
        }
    }

    @Override
    public void onDataLoaded(DataMap dm, OneDayData data, Stock stock) {
        super.onDataLoaded(dm, data, stock);
        requestWithFlag(realtime, "FluctuationChartFragment-P5066").start();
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
        dayData.tags.put(0, defaultIndicator(stock));
        requestPage("FluctuationChartFragment-P5056").start();
    }

    @Override
    public void refresh() {
        if (dayData != null && chartView != null && hotMsgLayer != null) {
            OneDayData data;
            synchronized (this) {
                data = dayData.copyDeep();
            }
            priceLayer.setData(data);
            hotMsgLayer.setData(data);
            chartView.addLayersWithZOrders(new int[]{0, 1, 2}, new ChartView.ChartLayer[]{lineLayer, priceLayer, hotMsgLayer});
        }
    }

    private void createLayers() {
        lineLayer = new GridLayer();
        lineLayer.setShowBorder(false);
        lineLayer.setShowSubRects(false);
        lineLayer.setGroupCount(1);
        lineLayer.setColumnCount(3);
        lineLayer.setRowCount(3);
        lineLayer.setMargins(0, 1, 0, 0);

        priceLayer = new FullScreenLayer(lineLayer);
        priceLayer.setStock(stock);

        hotMsgLayer = new HotMsgLayer(lineLayer);
        hotMsgLayer.setDecisions(decisions);
        hotMsgLayer.setSelectListener(new HotMsgLayer.SelectListener() {
            @Override
            public void onSelected(int key) {
                Intent intent = new Intent("select_item");
                intent.putExtra("select_position", key);
                LocalBroadcastUtil.sendBroadcastWithoutContext(intent);
            }
        });
    }
}
