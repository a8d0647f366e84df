/*
 * Extends the library line chart with fund-specific renderers, x-label lookup, trend-coloured
 * y-axis renderers, data-set construction with an optional fill, and an x marker drawn for each
 * highlighted value. After super.a(), a() puts a FundLineChartRenderer in Q and a
 * FundYAxisRenderer in each of s and t. setDrawLastPoint, setMaxOrMinIndex, setUseTrendYAxis and
 * the other renderer calls cast those fields back to these types, so they depend on a() having
 * run. When J.K() is true, a(Canvas) draws markerX at each highlight, placing it with
 * getHighlightPoint.
 */
package com.elveza.android.fund.hybrid.weex.component.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.ui.chart.FundLineFillFormatter;
import com.elveza.android.fund.ui.chart.FundYAxisRenderer;
import com.github.mikephil.charting.c.d;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.d.b.e;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.m;

import java.util.ArrayList;
import java.util.List;

/**
 * The SpecialPointMarker methods hold no state of their own; each one forwards to the
 * FundLineChartRenderer held in Q.
 */
public class MPLineChart extends LineChart implements SpecialPointMarker {
    public static final float SCALE = 1000F;
    private static final int defaultSize = 300;
    private static final String placeholderText = "暂无数据";
    protected MPChartsMarkerView markerX;
    protected MPChartsMarkerView markerYLeft;
    protected MPChartsMarkerView markerYRight;
    private String info;
    /**
     * Starts empty and is replaced by reference in setXVals, so later changes to the caller's list
     * show up in getXValForEntry.
     */
    private List<String> xVals = new ArrayList<>();

    public MPLineChart(Context context) {
        super(context);
    }

    public MPLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MPLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void a() {
        // The superclass call comes first, and Q, s and t are reassigned after it, so these
        // objects are the ones the later casts in this class receive.
        super.a();

        // change the line chart renderer
        Q = new FundLineChartRenderer(this, T, S);

        // s is built from q and u, and t from r and v. setUseTrendYAxis treats s as the left
        // renderer and t as the right one, and getLeftPoint and getRightPoint transform through s
        // and t in the same way.
        s = new FundYAxisRenderer(S, q, u);
        t = new FundYAxisRenderer(S, r, v);
    }

    public List<String> getXVals() {
        return xVals;
    }

    public void setXVals(List<String> xVals) {
        this.xVals = xVals;
    }

    public String getXValForEntry(Entry entry) {
        // The entry's x is truncated to a label index and clamped to the list: with 3 labels, x
        // 1.8 gives index 1, x -2 gives 0, and x 7 gives 2.
        int index = (int) entry.getX();
        if (index < 0) {
            index = 0;
        }
        if (index >= xVals.size()) {
            index = xVals.size() - 1;
        }
        return xVals.get(index);
    }

    public void setUseTrendYAxis(boolean use) {
        // Both renderers get the same pair of colours: red is passed to b and green to c when use
        // is true. When use is false, both are set to transparent.
        Resources res = getResources();
        FundYAxisRenderer leftAxisRenderer = (FundYAxisRenderer) s;
        FundYAxisRenderer rightAxisRenderer = (FundYAxisRenderer) t;
        leftAxisRenderer.b(use ? res.getColor(R.color.red_f24957) : Color.TRANSPARENT);
        leftAxisRenderer.c(use ? res.getColor(R.color.green_1bc07c) : Color.TRANSPARENT);
        rightAxisRenderer.b(use ? res.getColor(R.color.red_f24957) : Color.TRANSPARENT);
        rightAxisRenderer.c(use ? res.getColor(R.color.green_1bc07c) : Color.TRANSPARENT);
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
        // Redraws right away only while E is null; otherwise the new text is only stored here.
        if (E == null) {

            invalidate();
        }

    }

    @Override
    public void setDrawLastPoint( boolean drawPoint){
        ((FundLineChartRenderer) Q).setDrawLastPoint(drawPoint);
    }


    @Override
    public void setLastPointAlpha( float alpha){
        ((FundLineChartRenderer) Q).setLastPointAlpha(alpha);
    }


    @Override
    public float getLastPointAlpha(){
       return  ((FundLineChartRenderer) Q).getLastPointAlpha();
    }

    /**
     * generate the data set
     *
     * @param color     line's color <br>
     * @param fillColor fill color: if not has, will not fill color
     */
    public LineDataSet generateLineDataSet(List<Entry> data, String label, YAxis.AxisDependency axisDependency,
                                           int color, int... fillColor) {
        // The single line colour is passed to g, b and d. The radius, width and dash values are
        // fixed, so only colour, label, axis and fill vary between calls. With no fillColor
        // arguments the set has no fill; one colour gives a solid fill and two or more give a
        // gradient.
        LineDataSet lineDataSet = new LineDataSet(data, label);
        lineDataSet.g(color);
        lineDataSet.b(color);
        lineDataSet.f(7.5f);
        lineDataSet.j(2);
        lineDataSet.b(10f, 2f, 0f);
        lineDataSet.d(color);
        lineDataSet.b(false);
        lineDataSet.e(false);
        lineDataSet.a(axisDependency);
        applyFill(lineDataSet, fillColor);

        return lineDataSet;
    }

    private void applyFill(LineDataSet lineDataSet, int... colors) {
        // Returns without attaching any fill below API 18 or when no colours are given.
        if (Build.VERSION.SDK_INT < 18 || colors == null || colors.length <= 0) {
            return;
        }
        // add the fill formatter,fill under the line-chart
        lineDataSet.a(new FundLineFillFormatter());

        if (colors.length == 1) {
            lineDataSet.l(colors[0]);// single color
        } else {// multi-color,that is gradient color
            lineDataSet.a(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors));// from-top to bottom-gradient
        }
        // g(true) is reached only after a formatter and a fill source have been attached.
        lineDataSet.g(true);
    }

    // -------------------------------------------------add the highlight function--------------------------------------
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass always sees the event first. The returned value comes from O.onTouch only
        // when O is set and K is true. An exception from that call is swallowed, and false is
        // returned instead.
        super.onTouchEvent(event);
        try {
            if (O == null) {
                return false;
            } else {
                if (K) {
                    return O.onTouch(this, event);
                }
            }
        } catch (Exception ex) {
        }
        return false;
    }

    public MPChartsMarkerView getMarkerX() {
        return markerX;
    }

    public void setMarkerX(MPChartsMarkerView marker) {
        markerX = marker;
    }

    public MPChartsMarkerView getMarkerYLeft() {
        return markerYLeft;
    }

    public void setMarkerYLeft(MPChartsMarkerView marker) {
        markerYLeft = marker;
    }

    public MPChartsMarkerView getMarkerYRight() {
        return markerYRight;
    }

    @Override
    protected void a(Canvas canvas) {
        super.a(canvas);
        // Only markerX is drawn on this path; nothing is drawn when J.K() is false or markerX is
        // null.
        if (J.K()) {
            if (markerX != null) drawMarker(canvas, markerX);
        }

    }

    /**
     * Draws the MarkerView on the given touch-position
     *
     * @param canvas
     * @param marker
     */
    private void drawMarker(Canvas canvas, MPChartsMarkerView marker) {
        // if there is no marker view or drawing marker is disabled
        if (marker == null || !isDrawMarkersEnabled() || !valuesToHighlight())
            return;
        // Each highlight in U is resolved to its data set through f() and to its entry through
        // E.a. The marker is skipped when either is missing, or when h(entry) exceeds K() * T.b();
        // for example, with 100 and 0.5 an index of 51 is skipped.
        for (int i = 0; i < U.length; i++) {
            d highlight = U[i];
            e set = ((m) E).a(highlight.f());
            if (set == null) continue;
            Entry e = E.a(U[i]);
            int deltaIndex = set.h(e);

            if (e == null || deltaIndex > set.K() * T.b()) continue;

            // check bounds
            marker.refreshContent(e, highlight);
            // The marker is measured unconstrained and then laid out at that size before drawing,
            // because getHighlightPoint subtracts markerX.getHeight(), which is only current after
            // layout.
            marker.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());
            // translate to the correct position and draw
            float[] pos = getHighlightPoint(highlight);
            marker.draw(canvas, pos[0], pos[1]);
        }
    }

    /**
     * Selects highlights the same way as drawMarker, but positions the marker beside a y axis at
     * the entry's value instead of at the highlight's x.
     */
    private void drawYMarker(Canvas canvas, MPChartsMarkerView marker) {
        // if there is no marker view or drawing marker is disabled
        if (marker == null || !isDrawMarkersEnabled() || !valuesToHighlight())
            return;
        for (int i = 0; i < U.length; i++) {
            d highlight = U[i];
            e set = ((m) E).a(highlight.f());
            if (set == null) continue;
            Entry e = E.a(U[i]);
            int deltaIndex = set.h(e);

            if (e == null || deltaIndex > set.K() * T.b()) continue;

            // check bounds
            marker.refreshContent(e, highlight); // 刷新MarkerView的内容..
            marker.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());
            // translate to the correct position and draw
            float[] pos;
            // This is a reference comparison: any marker other than markerYLeft, including
            // markerYRight, is placed by getRightPoint.
            if (marker == markerYLeft)
                pos = getLeftPoint(e);
            else
                pos = getRightPoint(e);
            marker.draw(canvas, pos[0], pos[1]);
        }
    }

    /**
     * x is h(entry), mapped through w.g().a. The transformed y is then replaced by S.n() minus
     * markerX's height, so with 800 and a 40-pixel marker y becomes 760. When no set is found, the
     * result is {0, 0}.
     */
    protected float[] getHighlightPoint(d high) {
        e set = ((m) E).a(high.f());
        if (set == null) {
            return new float[]{0, 0};
        }

        float[] pts = new float[2];
        pts[0] = set.h(E.a(high));
        pts[1] = 0f;

        w.g().a(pts);
        pts[1] = S.n() - markerX.getHeight();
        return pts;
    }

    /**
     * y is the entry's value mapped through s.g(); x is then replaced by S.g() minus the marker
     * width, so with 60 and a 50-pixel marker x is 10.
     */
    protected float[] getLeftPoint(Entry e) {
        float[] pts = new float[2];
        pts[0] = 0f;
        pts[1] = e.getY();

        s.g().a(pts);
        pts[0] = S.g() - markerYLeft.getWidth(); // 靠左显示
        return pts;
    }

    protected float[] getRightPoint(Entry e) {
        float[] pts = new float[2];
        pts[0] = 0f;
        pts[1] = e.getY();

        t.g().a(pts);
        // The right marker's left edge is placed at S.h(), while y comes from t's transform.
        pts[0] = S.h();
        return pts;
    }

    @Override
    public void setMaxOrMinIndex(int maxOrMinIndex) {
        ((FundLineChartRenderer) Q).setMaxOrMinIndex(maxOrMinIndex);
    }

    @Override
    public void setSpecialPointIndex(int index) {
        ((FundLineChartRenderer) Q).setSpecialPointIndex(index);
    }

}
