package com.elveza.android.fund.ui.chart;

import com.github.mikephil.charting.b.f;
import com.github.mikephil.charting.d.a.g;

/**
 * 线性图填充位置：填充到Y轴最小值
 */
public class FundLineFillFormatter implements f {
    /**
     * Ignores the data set: every filled line reaches down to the chart's minimum Y.
     */
    @Override
    public float a(com.github.mikephil.charting.d.b.f dataSet, g dataProvider) {
        return dataProvider.getYChartMin();
    }
}
