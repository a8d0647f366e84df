/*
 * Wraps MPAndroidChart's combined renderer so that line data is drawn by FundLineChartRenderer and
 * every sub-renderer is kept in a field. createRenderers rebuilds the draw list from the chart's
 * draw order, reusing any renderer made earlier. Because the line renderer can be created early by
 * setLineEnabled, its settings survive later rebuilds. The line setters only reach that renderer
 * once one of these two paths has created it, so call setLineEnabled or let the chart create
 * renderers before setLineResources and setLineAlpha.
 */
package com.elveza.android.fund.ui.chart;

import android.content.res.Resources;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.renderer.CandleStickChartRenderer;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.renderer.BubbleChartRenderer;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.renderer.CombinedChartRenderer;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.renderer.ScatterChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class FundCombinedChartRenderer extends CombinedChartRenderer {
    /**
     * These fields outlive each createRenderers call; a renderer stays here even after its data is
     * removed from the chart.
     */
    private BarChartRenderer barRenderer;
    private BubbleChartRenderer bubbleRenderer;
    private FundLineChartRenderer lineRenderer;
    private CandleStickChartRenderer candleRenderer;
    private ScatterChartRenderer scatterRenderer;


    public FundCombinedChartRenderer(CombinedChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    /**
     * Reports false when no line renderer exists yet; otherwise it returns the line renderer's
     * last-point-marker flag.
     */
    public boolean isLineDrawing() {
        return lineRenderer == null ? false : lineRenderer.isShowLastPointMarker();
    }

    public void setLineEnabled(boolean isEnabled) {
        // Created here when needed so the flag is kept; createRenderers() reuses this instance instead of making
        // a new one.
        if (lineRenderer == null) {
            lineRenderer = new FundLineChartRenderer((CombinedChart) mChart.get(), mAnimator, mViewPortHandler);
        }
        lineRenderer.setShowLastPointMarker(isEnabled);
    }

    /**
     * No effect until setLineEnabled or createRenderers() has created the line renderer; the same holds for
     * setLineAlpha.
     */
    public void setLineResources(Resources resource) {
        if (lineRenderer != null) {
            lineRenderer.setResources(resource);
        }
    }

    public void setLineAlpha(int alpha) {
        if (lineRenderer != null) {
            // The int is passed on unchanged to setChartType.
            lineRenderer.setChartType(alpha);
        }
    }

    /**
     * Returns the cached renderer for the type, or null if none has been created; a returned
     * renderer may no longer be in mRenderers.
     */
    public DataRenderer getRenderer(CombinedChart.DrawOrder drawOrder) {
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
    public void createRenderers() {
        // Clearing first keeps a rebuild from adding renderers twice.
        mRenderers.clear();
        CombinedChart chart = (CombinedChart) mChart.get();
        // mChart is a weak reference; once the chart is gone the list stays empty and nothing is
        // drawn.
        if (chart == null)
            return;
        // The draw list follows getDrawOrder, so types later in that order are painted over
        // earlier ones.
        for (CombinedChart.DrawOrder order : chart.getDrawOrder()) {
            switch (order) {
                case BAR:
                    // A type is added only when the chart holds data of that type.
                    if (chart.getBarData() != null) {
                        if (barRenderer == null)
                            barRenderer = new BarChartRenderer(chart, mAnimator, mViewPortHandler);
                        mRenderers.add(barRenderer);
                    }
                    break;
                case BUBBLE:
                    if (chart.getBubbleData() != null) {
                        if (bubbleRenderer == null)
                            bubbleRenderer = new BubbleChartRenderer(chart, mAnimator, mViewPortHandler);
                        mRenderers.add(bubbleRenderer);
                    }
                    break;
                case LINE:
                    if (chart.getLineData() != null) {
                        // A renderer made earlier by setLineEnabled is reused here, so its
                        // last-point-marker flag is kept.
                        if (lineRenderer == null)
                            lineRenderer = new FundLineChartRenderer(chart, mAnimator, mViewPortHandler);
                        mRenderers.add(lineRenderer);
                    }
                    break;
                case CANDLE:
                    if (chart.getCandleData() != null) {
                        if (candleRenderer == null)
                            candleRenderer = new CandleStickChartRenderer(chart, mAnimator, mViewPortHandler);
                        mRenderers.add(candleRenderer);
                    }
                    break;
                case SCATTER:
                    if (chart.getScatterData() != null) {
                        if (scatterRenderer == null)
                            scatterRenderer = new ScatterChartRenderer(chart, mAnimator, mViewPortHandler);
                        mRenderers.add(scatterRenderer);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
