/*
 * Extends LineChart with chart-specific renderers, an x-label list, and three optional marker
 * views. After base initialization it installs FundLineChartRenderer and FundYAxisRenderer, and
 * the last-point and special-point methods cast to those types, so they rely on that setup having
 * run. After the base drawing step it draws markerX at the highlighted column. Touch events go to
 * the base class first and then, conditionally, to O.
 */
package com.elveza.android.fund.hybrid.weex.component.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.ui.chart.FundLineFillFormatter;
import com.elveza.android.fund.ui.chart.FundYAxisRenderer;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.d.b.e;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的 Chart
 */

public class MPDynamicLineChart extends LineChart implements DynamicPointChart {
    private static final int ANIMATION_DURATION = 300;

    public static final float SCALE = 1000f;
    private static final String emptyDataText = "暂无数据";
    /**
     * Starts as an empty ArrayList and can be replaced wholesale through setXVals.
     */
    private List<String> xVals;

    private String info;

    /**
     * Null until set; drawing skips a null markerX.
     */
    protected MPChartsMarkerView markerX;
    protected MPChartsMarkerView markerYLeft;
    protected MPChartsMarkerView markerYRight;

    public MPDynamicLineChart(Context context) {
        super(context);
        xVals = new ArrayList<String>();
    }

    public MPDynamicLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        xVals = new ArrayList<String>();
    }

    public MPDynamicLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        xVals = new ArrayList<String>();
    }

    /**
     * After the base setup, Q, s and t are reassigned to a FundLineChartRenderer and two
     * FundYAxisRenderer instances. The casts in setUseTrendYAxis, the last-point methods and
     * setMaxOrMinIndex depend on those types.
     */
    @Override
    protected void a() {
        super.a();

        Q = new FundLineChartRenderer(this, T, S);
        s = new FundYAxisRenderer(S, q, u);
        t = new FundYAxisRenderer(S, r, v);
    }

    public List<String> getXVals() {
        return xVals;
    }

    public void setXVals(List<String> xVals) {
        this.xVals = xVals;
    }

    /**
     * Clamps the truncated x into the list bounds. With five labels, x = -1 gives label 0 and x =
     * 10 gives label 4. The list must be non-empty, otherwise index -1 is requested and get throws
     * IndexOutOfBoundsException.
     */
    public String getXValForEntry(Entry e) {
        final int index = (int) e.getX();
        int realIndex = index;
        if (index < 0) {
            realIndex = 0;
        }
        if (index >= xVals.size()) {
            realIndex = xVals.size() - 1;
        }

        return xVals.get(realIndex);
    }

    /**
     * True gives both axis renderers red for positive and green for negative values; false sets
     * both colors to 0 on each renderer.
     */
    public void setUseTrendYAxis(boolean isUseTrend) {
        Resources mResources = getResources();
        FundYAxisRenderer leftYAxisRenderer = (FundYAxisRenderer) s;
        FundYAxisRenderer rightYAxisRenderer = (FundYAxisRenderer) t;
        leftYAxisRenderer.setPositiveColor(isUseTrend ? mResources.getColor(R.color.red_f24957) : 0);
        leftYAxisRenderer.setNegativeColor(isUseTrend ? mResources.getColor(R.color.green_1bc07c) : 0);
        rightYAxisRenderer.setPositiveColor(isUseTrend ? mResources.getColor(R.color.red_f24957) : 0);
        rightYAxisRenderer.setNegativeColor(isUseTrend ? mResources.getColor(R.color.green_1bc07c) : 0);
    }

    public String getInfo() {
        return this.info;
    }

    public void setInfo(String info) {
        this.info = info;
        if (E == null) {
            invalidate();
        }
    }


    /**
     * Delegates to the renderer cast from Q; the blink task in the component toggles state only
     * through these three methods.
     */
    @Override
    public void setDrawLastPoint(boolean drawLastPoint) {
        ((FundLineChartRenderer)Q).setDrawLastPoint(drawLastPoint);
    }

    @Override
    public void setLastPointAlpha(float alpha) {
        ((FundLineChartRenderer)Q).setLastPointAlpha(alpha);
    }

    @Override
    public float getLastPointAlpha() {
        return ((FundLineChartRenderer)Q).getLastPointAlpha();
    }

    /**
     * Builds a data set from the given points in one color, bound to the requested axis, with an
     * optional fill whose meaning follows applyFill.
     */
    public LineDataSet generateLineDataSet(List<Entry> line1, String label, YAxis.AxisDependency axisDep, int circleColor, int... fillColor) {
        LineDataSet lineDataSet = new LineDataSet(line1, label);
        lineDataSet.g(circleColor); // 折线的颜色
        lineDataSet.b(circleColor); // 实心点的颜色
        lineDataSet.f(7.5f); // 突出显示标签大小
        lineDataSet.j(2f); // 线宽度
        lineDataSet.b((float) (10), 2f, 0f); // 对加粗线应用虚线(破折号)线效八
        lineDataSet.d(circleColor); // 突出显示十字架颜色
        lineDataSet.b(false);      // 禁止绘制在突出显示指示器
        lineDataSet.e(false);          // 是否显示突出显示指示水平线
        lineDataSet.a(axisDep); // 左轴和右轴
        applyFill(lineDataSet, fillColor);

        return lineDataSet;
    }

    /**
     * Same rules as the component's fill helper, except the fill limit comes from
     * FundLineFillFormatter: nothing happens below API 18 or with no colors, one color is solid,
     * and several colors make a top-to-bottom gradient.
     */
    private void applyFill(LineDataSet set, int... fillColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (fillColor != null && fillColor.length > 0) {
                set.a(new FundLineFillFormatter());
                if (fillColor.length == 1) {
                    set.l(fillColor[0]);
                } else {
                    GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, fillColor);
                    set.a(drawable);
                }
                set.g(true);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base handler always runs first; its result is ignored, and the return value below
        // decides consumption.
        super.onTouchEvent(event);
        // Returns false when O is null. The result of O.onTouch is returned only while K is true;
        // any exception from that forwarding is swallowed and false is returned.
        try {
            if (O == null) {
                return false;
            }
            if (K) {
                return O.onTouch(this, event);
            }
        } catch (Exception e) {
            // 忽略触摸处理中的异常
        }
        return false;
    }

    public MPChartsMarkerView getMarkerX() {
        return markerX;
    }

    public void setMarkerX(MPChartsMarkerView markerX) {
        this.markerX = markerX;
    }

    public MPChartsMarkerView getMarkerYLeft() {
        return markerYLeft;
    }

    public void setMarkerYLeft(MPChartsMarkerView markerYLeft) {
        this.markerYLeft = markerYLeft;
    }

    public MPChartsMarkerView getMarkerYRight() {
        return markerYRight;
    }

    /**
     * Draws markerX after the base drawing step, so it is painted over the chart content, and only
     * while J.K() is true.
     */
    @Override
    protected void a(Canvas canvas) {
        super.a(canvas);

        //自定义画X坐标轴标记
        if (markerX != null) {
            if (J.K()) {
                drawMarkerX(canvas, markerX);
            }
        }
    }

    /**
     * For each entry in U, it looks up the data set and entry. refreshContent runs before
     * measuring so the size reflects the new text. The marker is measured with UNSPECIFIED specs,
     * laid out at its natural size, and drawn at getMarkerXPoint.
     */
    private void drawMarkerX(Canvas canvas, MPChartsMarkerView marker) {
        if (marker == null || !isDrawMarkersEnabled() || !valuesToHighlight())
            return;

        for (int i = 0; i < U.length; i++) {
            com.github.mikephil.charting.c.d highlight = U[i];
            e dataSetByIndex = ((LineData)E).a(highlight.f());
            if (dataSetByIndex == null)
                continue;
            Entry e = E.a(U[i]);
            int entryIndex = dataSetByIndex.h(e);
            // Entries that are null or whose index exceeds the product of dataSetByIndex.K() and
            // T.b() are skipped.
            if (e == null || entryIndex > dataSetByIndex.K() * T.b())
                continue;

            marker.refreshContent(e, highlight);
            marker.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());
            float[] pos = getMarkerXPoint(highlight);
            marker.draw(canvas, pos[0], pos[1]);

        }
    }

    /**
     * Same loop as drawMarkerX, but the position depends on which marker is passed: markerYLeft
     * goes to the left point, and any other marker goes to the right point.
     */
    private void drawMarkerY(Canvas canvas, MPChartsMarkerView marker) {
        if (marker == null || !isDrawMarkersEnabled() || !valuesToHighlight())
            return;

        for (int i = 0; i < U.length; i++) {
            com.github.mikephil.charting.c.d highlight = U[i];
            e dataSetByIndex = ((LineData)E).a(highlight.f());
            if (dataSetByIndex == null)
                continue;
            Entry e = E.a(U[i]);
            int entryIndex = dataSetByIndex.h(e);
            if (e == null || entryIndex > dataSetByIndex.K() * T.b())
                continue;

            marker.refreshContent(e, highlight);
            marker.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());
            float[] pos = null;
            if (marker == markerYLeft) {
                pos = getLeftMarkerPoint(e);
            } else {
                pos = getRightMarkerPoint(e);
            }
            marker.draw(canvas, pos[0], pos[1]);

        }
    }

    /**
     * The x coordinate is the entry's index within its data set, not its x value, transformed
     * through w.g(). The y coordinate is then replaced by S.n() minus the marker height. A missing
     * data set yields (0, 0).
     */
    protected float[] getMarkerXPoint(com.github.mikephil.charting.c.d highlight) {
        e dataSetByIndex = ((LineData)E).a(highlight.f());
        if (dataSetByIndex == null)
            return new float[]{0f, 0f};

        int xv = dataSetByIndex.h(E.a(highlight));
        float y = 0f;

        float val = (float) (xv);
        float[] pts = new float[]{
                val, y
        };
        w.g().a(pts);
        pts[1] = S.n() - markerX.getHeight();

        return pts;
    }

    /**
     * Transforms the entry's y through s.g(), then sets x to S.g() minus the marker width, so the
     * marker's right edge ends at S.g().
     */
    protected float[] getLeftMarkerPoint(Entry e) {
        float[] pts = new float[]{
                0f, e.getY()
        };
        s.g().a(pts);
        pts[0] = S.g() - markerYLeft.getWidth();
        return pts;
    }

    /**
     * Transforms the entry's y through t.g(), and the marker's left edge starts at S.h().
     */
    protected float[] getRightMarkerPoint(Entry e) {
        float[] pts = new float[]{
                0f, e.getY()
        };
        t.g().a(pts);
        pts[0] = S.h();
        return pts;
    }


    /**
     * Both index setters pass the value straight to the renderer installed in the base-setup
     * override.
     */
    @Override
    public void setMaxOrMinIndex(int index) {
        ((FundLineChartRenderer)Q).setMaxOrMinIndex(index);
    }

    @Override
    public void setSpecialPointIndex(int index) {
        ((FundLineChartRenderer)Q).setSpecialPointIndex(index);
    }
}
