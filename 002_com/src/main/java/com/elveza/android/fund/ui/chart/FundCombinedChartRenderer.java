package com.elveza.android.fund.ui.chart;

import android.content.res.Resources;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.g.e;
import com.github.mikephil.charting.g.f;
import com.github.mikephil.charting.g.g;
import com.github.mikephil.charting.g.p;
import com.github.mikephil.charting.h.l;

/**
 * Combined renderer whose line slot uses FundLineChartRenderer; each renderer is created once and
 * reused on every rebuild.
 */
public class FundCombinedChartRenderer extends f {
    private com.github.mikephil.charting.g.b_2 barRenderer;
    private com.github.mikephil.charting.g.d bubbleRenderer;
    private FundLineChartRenderer lineRenderer;
    private e candleRenderer;
    private p scatterRenderer;


    public FundCombinedChartRenderer(CombinedChart chart, com.github.mikephil.charting.animation.a_2 animator, l viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    public boolean isLineDrawing() {
        // False until a line renderer exists.
        return lineRenderer == null ? false : lineRenderer.isShowLastPointMarker();
    }

    public void setLineEnabled(boolean isEnabled) {
        // Created here when needed so the flag is kept; b() reuses this instance instead of making
        // a new one.
        if (lineRenderer == null) {
            lineRenderer = new FundLineChartRenderer((CombinedChart) b.get(), g_3, o);
        }
        lineRenderer.setShowLastPointMarker(isEnabled);
    }

    /**
     * No effect until setLineEnabled or b() has created the line renderer; the same holds for
     * setLineAlpha.
     */
    public void setLineResources(Resources resource) {
        if (lineRenderer != null) {
            lineRenderer.setResources(resource);
        }
    }

    public void setLineAlpha(int alpha) {
        if (lineRenderer != null) {
            lineRenderer.setChartType(alpha);
        }
    }

    /**
     * Returns null for a type whose renderer has not been built yet.
     */
    public g getRenderer(CombinedChart.DrawOrder drawOrder) {
        switch (drawOrder) {
            case BAR:
                return barRenderer;
            case BUBBLE:
                return bubbleRenderer;
            case LINE:
                return lineRenderer;
            case CANDLE:
                return candleRenderer;
            case SCATTER:
                return scatterRenderer;
            default:
                return null;
        }
    }

    @Override
    public void b() {
        // The list is rebuilt from scratch in the chart's draw order on every call; if the chart
        // is gone it stays empty.
        a.clear();
        CombinedChart chart = (CombinedChart) b.get();
        if (chart == null)
            return;
        for (CombinedChart.DrawOrder order : chart.getDrawOrder()) {
            switch (order) {
                case BAR:
                    // A type without data is left out of the list, but an existing renderer for it
                    // is kept for later calls.
                    if (chart.getBarData() != null) {
                        if (barRenderer == null)
                            barRenderer = new com.github.mikephil.charting.g.b_2(chart, g_3, o);
                        a.add(barRenderer);
                    }
                    break;
                case BUBBLE:
                    if (chart.getBubbleData() != null) {
                        if (bubbleRenderer == null)
                            bubbleRenderer = new com.github.mikephil.charting.g.d(chart, g_3, o);
                        a.add(bubbleRenderer);
                    }
                    break;
                case LINE:
                    if (chart.getLineData() != null) {
                        if (lineRenderer == null)
                            lineRenderer = new FundLineChartRenderer(chart, g_3, o);
                        a.add(lineRenderer);
                    }
                    break;
                case CANDLE:
                    if (chart.getCandleData() != null) {
                        if (candleRenderer == null)
                            candleRenderer = new e(chart, g_3, o);
                        a.add(candleRenderer);
                    }
                    break;
                case SCATTER:
                    if (chart.getScatterData() != null) {
                        if (scatterRenderer == null)
                            scatterRenderer = new p(chart, g_3, o);
                        a.add(scatterRenderer);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
