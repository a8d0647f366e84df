/*
 * Base chart marker that shows one text view from a fixed layout and is drawn centred horizontally
 * over the highlighted point; subclasses fill in the text.
 */
package com.elveza.android.fund.ui.chart;

import android.content.Context;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * 基础MarkView
 */
public abstract class FundChartMarkerView extends MarkerView {
    protected MPPointF offset;
    /**
     * This runs after the MarkerView constructor has inflated the layout, so the lookup finds the
     * text view.
     */
    protected TextView markerText = (TextView) findViewById(R.id.f_chart_marker_text);

    public FundChartMarkerView(Context context) {
        super(context, R.layout.f_view_chart_marker);
    }

    @Override
    public MPPointF getOffset() {
        // The offset is computed once and cached, so a width of 0 at the first call leaves the
        // marker uncentred.
        if (offset == null) {
            offset = new MPPointF(-(getWidth() / 2), 0);
        }

        return offset;
    }

}
