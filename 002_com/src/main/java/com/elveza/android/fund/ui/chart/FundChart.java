package com.elveza.android.fund.ui.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.android.fund.base.R;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.d.b.e;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.l;
import com.github.mikephil.charting.data.m;
import com.github.mikephil.charting.g.g;
import com.github.mikephil.charting.h.k;

import java.util.ArrayList;
import java.util.List;

/**
 * Combined chart that gathers every line and bar set into one shared data object and draws x and y
 * axis markers over the base drawing.
 */
public class FundChart extends CombinedChart {
	public final static float SCALE = 1000.0f;
	private final static String noDataText = "暂无数据";
	private final static int lastPointThreshold = 300;

	/**
	 * xVals drives both getXValForEntry and the x range set in b().
	 */
	private List<String> xVals = new ArrayList<String>();
	private l lineData = new l();
	protected FundChartMarkerView markerX;
	protected FundChartMarkerView markerYLeft;
	protected FundChartMarkerView markerYRight;
	private String info;
	private boolean drawLastPointFlag;

	public FundChart(Context context) {
		super(context);

	}

	public FundChart(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public FundChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	/**
	 * Other methods cast Q to FundCombinedChartRenderer and s and t to FundYAxisRenderer, so these
	 * assignments must stay.
	 */
	@Override
	protected void a() {
		super.a();
		Q = new FundCombinedChartRenderer(this, T, S);
		s = new FundYAxisRenderer(S, q, u);
		t = new FundYAxisRenderer(S, r, v);
	}

	public void initConfigs() {
		final Resources res = getResources();
		// Desc
		com.github.mikephil.charting.components.c desc = getDescription();
		desc.a(getResources().getString(R.string.fund_app_name));
		desc.e(res.getColor(R.color.grey_cccccc));
		desc.l(10f);
		desc.k(8.0f);// 右下角偏移
		setDescription(desc);

		// No data
		I.setColor(res.getColor(R.color.grey_999999));
		I.setTextSize(k.a(15f));

		setDrawBorders(false);
		setDrawGridBackground(false);
		setHighlightPerTapEnabled(false);
		setDragEnabled(false);
		setScaleEnabled(false);
		setHardwareAccelerationEnabled(false);
		getLegend().g(false);// 图例

		// X轴
		final XAxis xAxis = getXAxis();
		xAxis.a(XAxis.XAxisPosition.BOTTOM);
		xAxis.e(res.getColor(R.color.grey_999999));
		xAxis.a(false);

		// Y左轴
		q.a(5, false);
		q.a(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
		q.e(res.getColor(R.color.grey_999999));
		q.l(12f);// 坐标轴字体
		q.o(25f);
		q.b(false);

		// Y右轴
		r.a(5, false);
		r.a(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
		r.e(res.getColor(R.color.grey_999999));
		r.o(25f);
		r.l(12f);
		r.b(false);
		r.k(true);
		r.f(res.getColor(R.color.grey_999999));
		r.g(false);
	}

	public List<String> getXVals() {
		return xVals;
	}

	public void setXVals(List<String> xvals) {
		this.xVals = xvals;
	}

	/** 获取绑定在entry上的x值 */
	public String getXValForEntry(Entry e) {
		// The x value is truncated and clamped into xVals, e.g. x = 12.7 with 10 labels gives
		// index 9; xVals must not be empty.
		int idx = (int) e.getX();
		if (idx < 0)
			idx = 0;
		if (idx >= xVals.size()) {
			idx = xVals.size() - 1;
		}

		return xVals.get(idx);
	}

	public void setUseTrendYAxis(boolean isTrend) {
		final Resources res = getResources();

		FundYAxisRenderer leftRenderer = (FundYAxisRenderer) s;
		FundYAxisRenderer rightRenderer = (FundYAxisRenderer) t;
		
		leftRenderer.setPositiveColor(res.getColor(isTrend ? R.color.red_f24957 : 0));
		leftRenderer.setNegativeColor(res.getColor(isTrend ? R.color.green_1bc07c : 0));
		rightRenderer.setPositiveColor(res.getColor(isTrend ? R.color.red_f24957 : 0));
		rightRenderer.setNegativeColor(res.getColor(isTrend ? R.color.green_1bc07c : 0));
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
		// Repaint only while E is null, the only state in which onDraw draws info.
		if (E == null) {
			invalidate();
		}
	}

	public void addLineData(m data) {
		lineData.a(data);
	}

	/** 添加单线 */
	public void addLineData(List<Entry> entries, String label, YAxis.AxisDependency axisDependency, int lineColor, int... fillColors) {
		lineData.a(new m(generateLineDataSet(entries, label, axisDependency, lineColor, fillColors)));
	}

	/** 添加多条线 */
	public void addLineData(List<List<Entry>> entries, String[] labels, YAxis.AxisDependency axisDependency, int[] lineColor, int... fillColors) {
		m data = new m();
		for (int i = 0; i < entries.size(); i++) {
			List<Entry> yVals = entries.get(i);
			// clamp label and color indices without touching the loop counter
			LineDataSet set = generateLineDataSet(yVals, labels[i >= labels.length ? labels.length - 1 : i], axisDependency, lineColor[(i >= lineColor.length ? lineColor.length - 1 : i)]);
			// Every line but the last is restyled with a(false) and j(1f), so only the last keeps
			// the defaults of generateLineDataSet.
			if (i != entries.size() - 1) {
				set.a(false);
				set.j(1f);
			}
			set.a(axisDependency);
			data.a(set);
		}
		lineData.a(data);
	}

	/**
	 * Bars go into the same combined object as the lines, so applyData submits both together.
	 */
	public void addBarData(com.github.mikephil.charting.data.a_2 data) {
		lineData.a(data);
	}

	public void addBarData(List<BarEntry> barEntries, String label, YAxis.AxisDependency axisDependency, int color) {
		com.github.mikephil.charting.data.a_2 data = new com.github.mikephil.charting.data.a_2(generateBarDataSet(barEntries, label, axisDependency, color));
		lineData.a(data);
	}

	public void applyData() {
		// Only the first data set is checked: at 301 entries the line renderer switches to its
		// temporary canvas, at 300 it does not.
		if (lineData != null && lineData.d() > 0) {
			g lineRenderer = ((FundCombinedChartRenderer) Q).getRenderer(CombinedChart.DrawOrder.LINE);
			if (lineRenderer != null) {
				com.github.mikephil.charting.d.b.b_2 dataSet = (com.github.mikephil.charting.d.b.b_2) lineData.a(0);
				((FundLineChartRenderer) lineRenderer).setUseTempCanvas(dataSet.K() > lastPointThreshold);
			}
		}
		setData(lineData);
		invalidate();
	}

	public void setDrawLastPoint(boolean enabled) {
		((FundCombinedChartRenderer) Q).setLineEnabled(enabled);
	}

	public void setLastPointAlpha(float alpha) {
		// Only the first FundLineChartRenderer found gets the alpha.
		List<g> renderers = ((FundCombinedChartRenderer) Q).c();
		for (g renderer : renderers) {
			if (renderer instanceof FundLineChartRenderer) {
				((FundLineChartRenderer) renderer).setMarkerAlpha(alpha);
				break;
			}
		}
	}

	public float getLastPointAlpha() {
		List<g> renderers = ((FundCombinedChartRenderer) Q).c();
		for (g renderer : renderers) {
			if (renderer instanceof FundLineChartRenderer) {
				return ((FundLineChartRenderer) renderer).getMarkerAlpha();
			}
		}
		// Returns 0 when no FundLineChartRenderer is present.
		return 0;
	}

	public void setResource() {
		FundCombinedChartRenderer renderer = (FundCombinedChartRenderer) Q;
		renderer.setLineResources(getResources());
	}

	public void setCurrentTab(int tab) {
		FundCombinedChartRenderer renderer = (FundCombinedChartRenderer) Q;
		renderer.setLineAlpha(tab);
	}

	public LineDataSet generateLineDataSet(List<Entry> entries, String label, YAxis.AxisDependency axisDependency, int lineColor, int... fillColors) {
		LineDataSet set = new LineDataSet(entries, label);
		set.g(lineColor);
		set.b(lineColor);
		set.f(7.5f);
		set.j(2f);
		set.b(10f, 2f, 0f);
		set.d(lineColor);
		set.b(false);
		set.e(false);
		set.h(false);

		set.a(axisDependency);

		return set;
	}

	public com.github.mikephil.charting.data.b_2 generateBarDataSet(List<BarEntry> entries, String label, YAxis.AxisDependency axisDependency, int barColor) {
		com.github.mikephil.charting.data.b_2 set = new com.github.mikephil.charting.data.b_2(entries, label);
		set.g(barColor);
		set.a(axisDependency);
		return set;
	}

	private void applyFillStyle(LineDataSet set, int... fillColors) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// set color of filled area
			// drawables only supported on api level 18 and above
			if (fillColors != null && fillColors.length > 0) {
				set.a(new FundLineFillFormatter());
				// A single color is applied with l(); two or more become a top-to-bottom
				// GradientDrawable.
				if (fillColors.length == 1) {
					set.l(fillColors[0]);
				} else {
					GradientDrawable gradientDrawable = new GradientDrawable(
							GradientDrawable.Orientation.TOP_BOTTOM, fillColors);
					set.a(gradientDrawable);
				}
				set.g(true);
			}
		}
	}

	/**
	 * Sums legend, axis and x-label space plus the extra offsets per side; left, right and bottom
	 * are raised to at least k.a(n), top is not.
	 */
	@Override
	public void calculateOffsets() {
		float offsetLeft = 0f, offsetRight = 0f, offsetTop = 0f, offsetBottom = 0f;
		
		if (M != null && M.K()) {
			float spacing;
			
			if (M.i() == Legend.LegendPosition.RIGHT_OF_CHART || M.i() == Legend.LegendPosition.RIGHT_OF_CHART_CENTER) {
				final float legendMaxFraction = M.x();
				// Side legends take their width, capped at x() times S.o(), plus twice F().
				offsetRight += Math.min(M.a, S.o() * legendMaxFraction) + M.F() * 2;
			} else if (M.i() == Legend.LegendPosition.LEFT_OF_CHART || M.i() == Legend.LegendPosition.LEFT_OF_CHART_CENTER) {
				final float legendMaxFraction = M.x();
				offsetLeft += Math.min(M.a, S.o() * legendMaxFraction) + M.F() * 2;
			} else if (M.i() == Legend.LegendPosition.BELOW_CHART_LEFT ||
					   M.i() == Legend.LegendPosition.BELOW_CHART_RIGHT ||
					   M.i() == Legend.LegendPosition.BELOW_CHART_CENTER) {
				final float legendMaxFraction = M.x();
				spacing = M.c_3;
				// Legends above or below take their height plus c_3, capped as a whole at x()
				// times S.n().
				offsetBottom += Math.min(M.b + spacing, S.n() * legendMaxFraction);
			} else if (M.i() == Legend.LegendPosition.ABOVE_CHART_LEFT ||
					M.i() == Legend.LegendPosition.ABOVE_CHART_RIGHT ||
					M.i() == Legend.LegendPosition.ABOVE_CHART_CENTER) {
				final float legendMaxFraction = M.x();
				spacing = M.c_3;
				offsetTop += Math.min(M.b + spacing, S.n() * legendMaxFraction);
			}
		}

		if (q.X()) {
			offsetLeft += q.a(s.d());
		}

		if (r.X()) {
			offsetRight += r.a(t.d());
		}

		if (J.K() && J.h()) {

			float xlabelheight = J.E + J.G();
			// offsets for x-labels
			if (J.L() == XAxis.XAxisPosition.BOTTOM) {
				offsetBottom += xlabelheight;
			} else if (J.L() == XAxis.XAxisPosition.TOP) {
				offsetTop += xlabelheight;
			} else if (J.L() == XAxis.XAxisPosition.BOTH_SIDED) {
				offsetBottom += xlabelheight;
				offsetTop += xlabelheight;
			}
		}

		offsetTop += getExtraTopOffset();
		offsetRight += getExtraRightOffset();
		offsetBottom += getExtraBottomOffset();
		offsetLeft += getExtraLeftOffset();

		float minOffset = k.a(n);

		S.a(
			Math.max(minOffset, offsetLeft),
			offsetTop,
			Math.max(minOffset, offsetRight),
			Math.max(minOffset, offsetBottom));

		if (D) {
			Log.i("MPAndroidChart", "offsetLeft: " + offsetLeft + ", offsetTop: " + offsetTop + ", offsetRight: " + offsetRight + ", offsetBottom: " + offsetBottom);
			Log.i("MPAndroidChart", "Content: " + S.l().toString());
		}

		d();
		c();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// super.onTouchEvent always runs, but its result is ignored; true comes only when K is set
		// and O returns it, and any exception from O yields false.
		super.onTouchEvent(event);

		try {
			if (O == null)
				return false;

			if (K) {
				return O.onTouch(this, event);
			}

		} catch (Exception e) {
		}
		return false;
	}

	public FundChartMarkerView getMarkerX() {
		return markerX;
	}

	public void setMarkerX(FundChartMarkerView markerX) {
		this.markerX = markerX;
	}

	public FundChartMarkerView getMarkerYLeft() {
		return markerYLeft;
	}

	public void setMarkerYLeft(FundChartMarkerView markerYLeft) {
		this.markerYLeft = markerYLeft;
	}

	public FundChartMarkerView getMarkerYRight() {
		return markerYRight;
	}

	public void setMarkerYRight(FundChartMarkerView markerYRight) {
		this.markerYRight = markerYRight;
	}

	/** 增加绘制x/y轴marker */
	@Override
	protected void a(Canvas canvas) {
		// Markers are drawn after super.a(canvas) so they land over the chart.
		super.a(canvas);
		if (J.K()) {
			if (markerX != null) {
				drawMarkerX(canvas, markerX);
			}
		}
		if (q.K()) {
			if (markerYLeft != null) {
				drawMarkerY(canvas, markerYLeft);
			}
		}
		if (r.K()) {
			if (markerYRight != null) {
				drawMarkerY(canvas, markerYRight);
			}
		}
	}

	private void drawMarkerX(Canvas canvas, FundChartMarkerView mv) {
		if (mv == null)
			return;

		// if there is no marker view or drawing marker is disabled
		if (!isDrawMarkersEnabled() || !valuesToHighlight())
			return;

		for (int i = 0; i < U.length; i++) {

			com.github.mikephil.charting.c.d highlight = U[i];

			e set = ((l) E)
					.a(highlight.f());

			if (set == null)
				continue;

			Entry e = E.a(U[i]);
			int entryIndex = set.h(e);
			// Null entries and entries whose index exceeds set.K() times T.b() get no marker.
			if (e == null || entryIndex > set.K() * T.b())
				continue;

			mv.refreshContent(e, highlight);

			// Layout must come before the position lookup, which reads the marker's getHeight() or
			// getWidth().
			mv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			// layout
			mv.layout(0, 0, mv.getMeasuredWidth(), mv.getMeasuredHeight());

			float[] pos = getHighlightPosition(highlight);

			mv.draw(canvas, pos[0], pos[1]);

		}
	}

	private void drawMarkerY(Canvas canvas, FundChartMarkerView mv) {
		if (mv == null)
			return;

		// if there is no marker view or drawing marker is disabled
		if (!isDrawMarkersEnabled() || !valuesToHighlight())
			return;

		for (int i = 0; i < U.length; i++) {

			com.github.mikephil.charting.c.d highlight = U[i];

			e set = ((l) E)
					.a(highlight.f());

			if (set == null)
				continue;

			Entry e = E.a(U[i]);
			int entryIndex = set.h(e);
			if (e == null || entryIndex > set.K() * T.b())
				continue;

			mv.refreshContent(e, highlight);

			mv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			// layout
			mv.layout(0, 0, mv.getMeasuredWidth(), mv.getMeasuredHeight());

			float[] pos;
			// Identity check: only markerYLeft takes the left position; any other view is placed
			// on the right.
			if( mv == markerYLeft ) {
				pos = getYLeftMarkerPosition(e);				
			} else {
				pos = getYRightMarkerPosition(e);
			}

			mv.draw(canvas, pos[0], pos[1]);

		}
	}

	/**
	 * x comes from the entry's index in its set, mapped through w.g(); y is pinned to S.n() minus
	 * the marker height, so markerX must be non-null and laid out.
	 */
	protected float[] getHighlightPosition(com.github.mikephil.charting.c.d high) {

		e set = ((l) E)
				.a(high.f());
		if (set == null) {
			return new float[] { 0f, 0f };
		}

		Entry e = E.a(high);
		float[] pos = new float[] { set.h(e), 0f };

		w.g().a(pos);

		pos[1] = S.n() - markerX.getHeight();

		return pos;
	}

	protected float[] getYLeftMarkerPosition(Entry e) {

		float[] pos = new float[] { 0f, e.getY() };

		s.g().a(pos);

		// The left marker's right edge sits at S.g().
		pos[0] = S.g() - markerYLeft.getWidth();

		return pos;
	}
	
	protected float[] getYRightMarkerPosition(Entry e) {

		float[] pos = new float[] { 0f, e.getY() };

		t.g().a(pos);

		// The right marker's left edge sits at S.h().
		pos[0] = S.h();

		return pos;
	}

	/**
	 * The x range ends at no less than xVals.size() - 1, so every label has room when data is
	 * shorter, e.g. data up to 5 with 10 labels extends the range to 9.
	 */
	@Override
	protected void b() {
		J.a(E.g(), Math.max(E.h(), xVals
				.size() - 1));
		q.a(E.a(YAxis.AxisDependency.LEFT),
				E.b(YAxis.AxisDependency.LEFT));
		r.a(E.a(YAxis.AxisDependency.RIGHT),
				E.b(YAxis.AxisDependency.RIGHT));
	}

	private boolean cumulativeMode;

	@Override
	protected void onDraw(Canvas canvas) {
		// With E null the frame is laid out here instead of by super.onDraw; offsets follow
		// calculateOffsets, except that axis space uses k.a with "000" plus twice F() and there is
		// no legend term.
		if (E == null) {
			float offsetLeft = 0f, offsetRight = 0f, offsetTop = 0f, offsetBottom = 0f;
			if (q.X()) {
				q.f(1f);
				q.d(0f);
				offsetLeft += k.a(s.d(),
						"000")
						+ q.F() * 2;
			}
			if (r.X()) {
				r.f(1f);
				r.d(0f);
				offsetRight += k.a(t.d(), "000")
						+ r.F() * 2;
			}
			if (J.K() && J.h()) {

				float xlabelheight = J.E + J.G();

				// offsets for x-labels
				if (J.L() == XAxis.XAxisPosition.BOTTOM) {

					offsetBottom += xlabelheight;

				} else if (J.L() == XAxis.XAxisPosition.TOP) {

					offsetTop += xlabelheight;

				} else if (J.L() == XAxis.XAxisPosition.BOTH_SIDED) {

					offsetBottom += xlabelheight;
					offsetTop += xlabelheight;
				}
			}
			offsetTop += getExtraTopOffset();
			offsetRight += getExtraRightOffset();
			offsetBottom += getExtraBottomOffset();
			offsetLeft += getExtraLeftOffset();

			float minOffset = k.a(n);

			S.a(
					Math.max(minOffset, offsetLeft),
					offsetTop,
					Math.max(minOffset, offsetRight),
					Math.max(minOffset, offsetBottom));

			d();
			c();
			com.github.mikephil.charting.h.g center = getCenter();

			canvas.drawText(
					TextUtils.isEmpty(info) ? noDataText : info, center.a,
					center.b, I);

			// Axes and description are hidden only for the default text, and stay hidden until a
			// later draw with E set turns them back on.
			if (TextUtils.isEmpty(info)) {
				getXAxis().b(false);
				getAxisLeft().a(false);
				getAxisLeft().k(false);
				getAxisRight().a(false);
				getAxisRight().k(false);
				getDescription().g(false);
			}

			b(canvas);

			s.a(0f, 1f, q.R());
			t.a(0f, 1f, r.R());

			w.d(canvas);
			s.d(canvas);
			t.d(canvas);

			w.c(canvas);
			s.c(canvas);
			t.c(canvas);

			c(canvas);

		} else {
			try{
			super.onDraw(canvas);
			// These re-enable what the no-data branch hid; if super.onDraw throws they are skipped
			// and the exception is dropped.
			getXAxis().b(true);
			getAxisLeft().a(true);
			getAxisLeft().k(true);
			getAxisRight().a(true);
			getAxisRight().k(true);
			getDescription().g(true);
			}catch(Exception e){}
		}
	}

	// 是否累计收益
	public void setLJJZ(boolean cumulativeMode) {

		this.cumulativeMode = cumulativeMode;
	}

}
