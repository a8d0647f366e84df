/*
 * Tells MPAndroidChart where a line's fill ends; it ignores the data set and returns the
 * provider's current y minimum, so each line shares one baseline.
 */
package com.elveza.android.fund.ui.chart;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;

/**
 * 线性图填充位置：填充到Y轴最小值
 */
public class FundLineFillFormatter implements IFillFormatter {
    @Override
    public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
        return dataProvider.getYChartMin();
    }
}
