/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.BarChart (not served by a
 * registry): a chart of bars on an x and two y axes, with the bar settings the app uses.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.renderer.BarChartRenderer;

public class BarChart extends BarLineChartBase<CombinedData> implements BarDataProvider {
    private boolean drawBarShadow = false;
    private boolean drawValueAboveBar = true;
    private boolean pinchZoom = false;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        mRenderer = new BarChartRenderer(this, mAnimator, mViewPortHandler);
    }

    /**
     * This stub wraps the bars in a new CombinedData, whereas the library's BarChart takes BarData
     * itself as its data type.
     */
    public void setData(BarData data) {
        CombinedData combined = new CombinedData();
        combined.setData(data);
        setData(combined);
    }

    @Override
    public BarData getBarData() {
        return mData == null ? null : mData.getBarData();
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }
}
