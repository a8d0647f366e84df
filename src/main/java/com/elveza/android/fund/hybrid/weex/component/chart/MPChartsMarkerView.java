/*
 * A marker for MPAndroidChart charts that inflates its own layout, gives subclasses the layout's
 * text view, and centres itself horizontally over the highlighted point.
 */
package com.elveza.android.fund.hybrid.weex.component.chart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * MPAndroidChart 自定义 Markerview
 * 设置偏移量
 */
@SuppressLint("ViewConstructor")
public class MPChartsMarkerView extends MarkerView {
    /**
     * 当前 markerview 布局中的文本框
     */
    protected TextView markerText;
    float highlightPosition = -1;
    protected MPPointF offset;

    public MPChartsMarkerView(Context context) {
        super(context, R.layout.f_view_chart_marker);
        markerText = (TextView) findViewById(R.id.f_chart_marker_text);
    }

    @Override
    public MPPointF getOffset() {
        if (offset == null) {
            // Computed once on first use and then cached, so the offset is half the width measured
            // at that moment.
            offset = new MPPointF(-(getWidth() / 2), 0);
        }
        return offset;
    }
}
