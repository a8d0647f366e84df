/*
 * Extends a combined line and bar chart for fund data. Callers style it once with initConfigs,
 * then fill the shared CombinedData through the addLineData and addBarData overloads, each of
 * which replaces its part, and finally call applyData to pass the data to the chart and repaint.
 * init installs fund-specific renderers, and later methods reach them by casting mRenderer and the
 * axis renderers. xVals holds the x labels and extends the x range in calcMinMax. drawMarkers adds
 * markers for the x axis and each enabled y axis at the highlighted entry. While no data is set,
 * onDraw lays out an empty frame with the info text or a default message.
 */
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
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FundChart extends CombinedChart {
	public final static float SCALE = 1000.0f;
	private final static String noDataText = "暂无数据";
	/**
	 * applyData switches the line renderer to its temp canvas when the first data set has more
	 * than this many entries: 301 entries turn it on, and 300 leave it off.
	 */
	private final static int lastPointThreshold = 300;

	/**
	 * xVals drives both getXValForEntry and the x range set in calcMinMax().
	 */
	private List<String> xVals = new ArrayList<String>();
	/**
	 * Holds the line and bar parts between the add calls and applyData. Each add call replaces the
	 * part of the same type, so only the last line data and the last bar data remain.
	 */
	private CombinedData lineData = new CombinedData();
	/**
	 * Markers drawn against the axes. Each one is drawn only while it is non-null and its axis is
	 * enabled.
	 */
	protected FundChartMarkerView markerX;
	protected FundChartMarkerView markerYLeft;
	protected FundChartMarkerView markerYRight;
	/**
	 * Text centred in the chart while mData is null; when empty, onDraw falls back to noDataText.
	 */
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
	 * Other methods cast mRenderer to FundCombinedChartRenderer and the axis renderers to FundYAxisRenderer, so these
	 * assignments must stay.
	 */
	@Override
	protected void init() {
		// super.init runs first because it creates the animator, view-port handler, axes and
		// transformers that the replacement renderers are built from.
		super.init();
		mRenderer = new FundCombinedChartRenderer(this, mAnimator, mViewPortHandler);
		mAxisRendererLeft = new FundYAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
		mAxisRendererRight = new FundYAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
	}

	/**
	 * Turns off tap highlighting, dragging and scaling, hides the legend, and disables the right
	 * axis. Call it before applying data so that calculateOffsets and the axis calculations use
	 * these settings.
	 */
	public void initConfigs() {
		final Resources res = getResources();
		// Desc
		Description desc = getDescription();
		desc.setText(getResources().getString(R.string.fund_app_name));
		desc.setTextColor(res.getColor(R.color.grey_cccccc));
		desc.setTextSize(10f);
		desc.setYOffset(8.0f);// 右下角偏移
		setDescription(desc);

		// No data
		mInfoPaint.setColor(res.getColor(R.color.grey_999999));
		// mInfoPaint is the paint onDraw uses for the info or no-data text; its size is 15dp
		// converted to pixels.
		mInfoPaint.setTextSize(Utils.convertDpToPixel(15f));

		setDrawBorders(false);
		setDrawGridBackground(false);
		setHighlightPerTapEnabled(false);
		setDragEnabled(false);
		setScaleEnabled(false);
		setHardwareAccelerationEnabled(false);
		getLegend().setEnabled(false);// 图例

		// X轴
		final XAxis xAxis = getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setTextColor(res.getColor(R.color.grey_999999));
		xAxis.setDrawGridLines(false);

		// Y左轴
		mAxisLeft.setLabelCount(5, false);
		mAxisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
		mAxisLeft.setTextColor(res.getColor(R.color.grey_999999));
		mAxisLeft.setTextSize(12f);// 坐标轴字体
		mAxisLeft.setSpaceTop(25f);
		mAxisLeft.setDrawAxisLine(false);

		// Y右轴
		mAxisRight.setLabelCount(5, false);
		mAxisRight.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
		mAxisRight.setTextColor(res.getColor(R.color.grey_999999));
		mAxisRight.setSpaceTop(25f);
		mAxisRight.setTextSize(12f);
		mAxisRight.setDrawAxisLine(false);
		mAxisRight.setDrawLabels(true);
		mAxisRight.setGridColor(res.getColor(R.color.grey_999999));
		// The right axis is styled but disabled, so it takes no offset and drawMarkers skips
		// markerYRight until it is enabled again.
		mAxisRight.setEnabled(false);
	}

	public List<String> getXVals() {
		return xVals;
	}

	public void setXVals(List<String> xvals) {
		this.xVals = xvals;
	}

	/** 获取绑定在entry上的x值 */
	public String getXValForEntry(Entry e) {
		// Truncates the entry x to an index and clamps it to the label range. For example, with x
		// = 7.9 and 5 labels, idx becomes 7 and is clamped to 4, which returns xVals.get(4). With
		// an empty xVals, idx becomes -1 and is passed to List.get.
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

		// These casts depend on init having installed FundYAxisRenderer on both axes.
		FundYAxisRenderer leftRenderer = (FundYAxisRenderer) mAxisRendererLeft;
		FundYAxisRenderer rightRenderer = (FundYAxisRenderer) mAxisRendererRight;
		
		// When isTrend is true, both axis renderers get red as the positive colour and green as
		// the negative colour.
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
		// Repaint only while mData is null, the only state in which onDraw draws info.
		if (mData == null) {
			invalidate();
		}
	}

	public void addLineData(LineData data) {
		// Replaces the line part of lineData; the bar part is kept.
		lineData.setData(data);
	}

	/** 添加单线 */
	public void addLineData(List<Entry> entries, String label, YAxis.AxisDependency axisDependency, int lineColor, int... fillColors) {
		lineData.setData(new LineData(generateLineDataSet(entries, label, axisDependency, lineColor, fillColors)));
	}

	/** 添加多条线 */
	public void addLineData(List<List<Entry>> entries, String[] labels, YAxis.AxisDependency axisDependency, int[] lineColor, int... fillColors) {
		LineData data = new LineData();
		// Each entry list becomes one set, and labels and colours are clamped to their last index.
		// With 3 lists, 2 labels and 1 colour, set 2 uses labels[1] and lineColor[0]. Every set
		// but the last loses highlighting and drops to width 1, so only the last line keeps width
		// 2 and responds to highlights.
		for (int i = 0; i < entries.size(); i++) {
			List<Entry> yVals = entries.get(i);
			// clamp label and color indices without touching the loop counter
			LineDataSet set = generateLineDataSet(yVals, labels[i >= labels.length ? labels.length - 1 : i], axisDependency, lineColor[(i >= lineColor.length ? lineColor.length - 1 : i)]);
			if (i != entries.size() - 1) {
				set.setHighlightEnabled(false);
				set.setLineWidth(1f);
			}
			set.setAxisDependency(axisDependency);
			data.addDataSet(set);
		}
		lineData.setData(data);
	}

	public void addBarData(BarData data) {
		// Replaces only the bar part of lineData; lines added earlier stay.
		lineData.setData(data);
	}

	public void addBarData(List<BarEntry> barEntries, String label, YAxis.AxisDependency axisDependency, int color) {
		BarData data = new BarData(generateBarDataSet(barEntries, label, axisDependency, color));
		lineData.setData(data);
	}

	public void applyData() {
		// Only the first data set's entry count decides whether the temp canvas is used; the step
		// is skipped when lineData is empty or no line renderer exists.
		if (lineData != null && lineData.getDataSetCount() > 0) {
			DataRenderer lineRenderer = ((FundCombinedChartRenderer) mRenderer).getRenderer(CombinedChart.DrawOrder.LINE);
			if (lineRenderer != null) {
				IBarLineScatterCandleBubbleDataSet dataSet = (IBarLineScatterCandleBubbleDataSet) lineData.getDataSetByIndex(0);
				((FundLineChartRenderer) lineRenderer).setUseTempCanvas(dataSet.getEntryCount() > lastPointThreshold);
			}
		}
		// setData triggers calcMinMax, which reads xVals, so set xVals before calling this method.
		setData(lineData);
		invalidate();
	}

	public void setDrawLastPoint(boolean enabled) {
		((FundCombinedChartRenderer) mRenderer).setLineEnabled(enabled);
	}

	public void setLastPointAlpha(float alpha) {
		// Only the first FundLineChartRenderer in the list receives the alpha.
		List<DataRenderer> renderers = ((FundCombinedChartRenderer) mRenderer).getSubRenderers();
		for (DataRenderer renderer : renderers) {
			if (renderer instanceof FundLineChartRenderer) {
				((FundLineChartRenderer) renderer).setMarkerAlpha(alpha);
				break;
			}
		}
	}

	public float getLastPointAlpha() {
		List<DataRenderer> renderers = ((FundCombinedChartRenderer) mRenderer).getSubRenderers();
		for (DataRenderer renderer : renderers) {
			if (renderer instanceof FundLineChartRenderer) {
				return ((FundLineChartRenderer) renderer).getMarkerAlpha();
			}
		}
		// Returns 0 when no line sub-renderer exists.
		return 0;
	}

	public void setResource() {
		FundCombinedChartRenderer renderer = (FundCombinedChartRenderer) mRenderer;
		renderer.setLineResources(getResources());
	}

	public void setCurrentTab(int tab) {
		FundCombinedChartRenderer renderer = (FundCombinedChartRenderer) mRenderer;
		// Passes the tab number unchanged to the combined renderer's setLineAlpha.
		renderer.setLineAlpha(tab);
	}

	public LineDataSet generateLineDataSet(List<Entry> entries, String label, YAxis.AxisDependency axisDependency, int lineColor, int... fillColors) {
		// Circle colour and radius are set, but circles and values are not drawn. The highlight
		// line is dashed (10 on, 2 off, phase 0) in the line colour.
		LineDataSet set = new LineDataSet(entries, label);
		set.setColor(lineColor);
		set.setCircleColor(lineColor);
		set.setCircleRadius(7.5f);
		set.setLineWidth(2f);
		set.enableDashedHighlightLine(10f, 2f, 0f);
		set.setHighLightColor(lineColor);
		set.setDrawValues(false);
		set.setDrawCircles(false);
		set.setDrawCircleHole(false);

		set.setAxisDependency(axisDependency);

		return set;
	}

	public BarDataSet generateBarDataSet(List<BarEntry> entries, String label, YAxis.AxisDependency axisDependency, int barColor) {
		// Sets only the colour and the axis dependency, so everything else keeps the library
		// defaults.
		BarDataSet set = new BarDataSet(entries, label);
		set.setColor(barColor);
		set.setAxisDependency(axisDependency);
		return set;
	}

	private void applyFillStyle(LineDataSet set, int... fillColors) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// set color of filled area
			// drawables only supported on api level 18 and above
			if (fillColors != null && fillColors.length > 0) {
				// Below API 18, or with no colours given, nothing here changes and the set stays
				// unfilled.
				set.setFillFormatter(new FundLineFillFormatter());
				// A single color is applied with setFillColor(); two or more become a top-to-bottom
				// GradientDrawable.
				if (fillColors.length == 1) {
					set.setFillColor(fillColors[0]);
				} else {
					GradientDrawable gradientDrawable = new GradientDrawable(
							GradientDrawable.Orientation.TOP_BOTTOM, fillColors);
					set.setFillDrawable(gradientDrawable);
				}
				set.setDrawFilled(true);
			}
		}
	}

	/**
	 * Sums legend, axis and x-label space plus the extra offsets per side; left, right and bottom
	 * are raised to at least Utils.convertDpToPixel(mMinOffset), top is not.
	 */
	@Override
	public void calculateOffsets() {
		float offsetLeft = 0f, offsetRight = 0f, offsetTop = 0f, offsetBottom = 0f;
		
		if (mLegend != null && mLegend.isEnabled()) {
			float spacing;
			
			if (mLegend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART || mLegend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART_CENTER) {
				final float legendMaxFraction = mLegend.getMaxSizePercent();
				// Side legends take their width, capped at getMaxSizePercent() times the chart width, plus twice the x offset.
				offsetRight += Math.min(mLegend.mNeededWidth, mViewPortHandler.getChartWidth() * legendMaxFraction) + mLegend.getXOffset() * 2;
			} else if (mLegend.getPosition() == Legend.LegendPosition.LEFT_OF_CHART || mLegend.getPosition() == Legend.LegendPosition.LEFT_OF_CHART_CENTER) {
				final float legendMaxFraction = mLegend.getMaxSizePercent();
				offsetLeft += Math.min(mLegend.mNeededWidth, mViewPortHandler.getChartWidth() * legendMaxFraction) + mLegend.getXOffset() * 2;
			} else if (mLegend.getPosition() == Legend.LegendPosition.BELOW_CHART_LEFT ||
					   mLegend.getPosition() == Legend.LegendPosition.BELOW_CHART_RIGHT ||
					   mLegend.getPosition() == Legend.LegendPosition.BELOW_CHART_CENTER) {
				final float legendMaxFraction = mLegend.getMaxSizePercent();
				spacing = mLegend.mTextHeightMax;
				// Legends above or below take their height plus mTextHeightMax, capped as a whole at getMaxSizePercent()
				// times mViewPortHandler.getChartHeight().
				offsetBottom += Math.min(mLegend.mNeededHeight + spacing, mViewPortHandler.getChartHeight() * legendMaxFraction);
			} else if (mLegend.getPosition() == Legend.LegendPosition.ABOVE_CHART_LEFT ||
					mLegend.getPosition() == Legend.LegendPosition.ABOVE_CHART_RIGHT ||
					mLegend.getPosition() == Legend.LegendPosition.ABOVE_CHART_CENTER) {
				final float legendMaxFraction = mLegend.getMaxSizePercent();
				spacing = mLegend.mTextHeightMax;
				offsetTop += Math.min(mLegend.mNeededHeight + spacing, mViewPortHandler.getChartHeight() * legendMaxFraction);
			}
		}

		// needsOffset holds only for an enabled axis whose labels are drawn outside the chart; the
		// width added is measured with that axis's label paint.
		if (mAxisLeft.needsOffset()) {
			offsetLeft += mAxisLeft.getRequiredWidthSpace(mAxisRendererLeft.getPaintAxisLabels());
		}

		if (mAxisRight.needsOffset()) {
			offsetRight += mAxisRight.getRequiredWidthSpace(mAxisRendererRight.getPaintAxisLabels());
		}

		if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {

			float xlabelheight = mXAxis.mLabelHeight + mXAxis.getYOffset();
			// offsets for x-labels
			if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
				offsetBottom += xlabelheight;
			} else if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP) {
				offsetTop += xlabelheight;
			} else if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED) {
				offsetBottom += xlabelheight;
				offsetTop += xlabelheight;
			}
		}

		// The extra offsets are added after all the computed space. For example, a bottom x-label
		// height of 20px plus an extra bottom offset of 10px gives 30px.
		offsetTop += getExtraTopOffset();
		offsetRight += getExtraRightOffset();
		offsetBottom += getExtraBottomOffset();
		offsetLeft += getExtraLeftOffset();

		float minOffset = Utils.convertDpToPixel(mMinOffset);

		// With minOffset at 40px and a computed left of 25px, the left edge gets 40px; a top of 0
		// stays 0.
		mViewPortHandler.restrainViewPort(
			Math.max(minOffset, offsetLeft),
			offsetTop,
			Math.max(minOffset, offsetRight),
			Math.max(minOffset, offsetBottom));

		if (mLogEnabled) {
			Log.i("MPAndroidChart", "offsetLeft: " + offsetLeft + ", offsetTop: " + offsetTop + ", offsetRight: " + offsetRight + ", offsetBottom: " + offsetBottom);
			Log.i("MPAndroidChart", "Content: " + mViewPortHandler.getContentRect().toString());
		}

		// Both matrices are rebuilt after the content rect changes so that value-to-pixel mapping
		// uses the new area.
		prepareOffsetMatrix();
		prepareValuePxMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// super.onTouchEvent always runs, but its result is ignored; true comes only when mTouchEnabled is set
		// and mChartTouchListener returns it, and any exception from it yields false.
		super.onTouchEvent(event);

		try {
			if (mChartTouchListener == null)
				return false;

			if (mTouchEnabled) {
				return mChartTouchListener.onTouch(this, event);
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
	protected void drawMarkers(Canvas canvas) {
		// The library's own highlight marker is drawn first, then the x marker and the y markers
		// on top of it.
		super.drawMarkers(canvas);
		if (mXAxis.isEnabled()) {
			if (markerX != null) {
				drawMarkerX(canvas, markerX);
			}
		}
		if (mAxisLeft.isEnabled()) {
			if (markerYLeft != null) {
				drawMarkerY(canvas, markerYLeft);
			}
		}
		if (mAxisRight.isEnabled()) {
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

		// Each highlight in mIndicesToHighlight gets one marker; highlights whose data set is
		// missing are skipped.
		for (int i = 0; i < mIndicesToHighlight.length; i++) {

			Highlight highlight = mIndicesToHighlight[i];

			IDataSet set = mData.getDataSetByIndex(highlight.getDataSetIndex());

			if (set == null)
				continue;

			Entry e = mData.getEntryForHighlight(mIndicesToHighlight[i]);
			int entryIndex = set.getEntryIndex(e);
			// Null entries and entries whose index exceeds the entry count times the x phase get no marker.
			if (e == null || entryIndex > set.getEntryCount() * mAnimator.getPhaseX())
				continue;

			// Content is refreshed before measuring so that the size fits the new text. Layout
			// must come before getHighlightPosition, which reads markerX.getHeight.
			mv.refreshContent(e, highlight);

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

		// Runs the same highlight loop as drawMarkerX; only the marker position differs.
		for (int i = 0; i < mIndicesToHighlight.length; i++) {

			Highlight highlight = mIndicesToHighlight[i];

			IDataSet set = mData.getDataSetByIndex(highlight.getDataSetIndex());

			if (set == null)
				continue;

			Entry e = mData.getEntryForHighlight(mIndicesToHighlight[i]);
			int entryIndex = set.getEntryIndex(e);
			if (e == null || entryIndex > set.getEntryCount() * mAnimator.getPhaseX())
				continue;

			mv.refreshContent(e, highlight);

			mv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			// layout
			mv.layout(0, 0, mv.getMeasuredWidth(), mv.getMeasuredHeight());

			float[] pos;
			// Compares identity: markerYLeft uses the left-axis position, and any other marker is
			// placed on the right.
			if( mv == markerYLeft ) {
				pos = getYLeftMarkerPosition(e);				
			} else {
				pos = getYRightMarkerPosition(e);
			}

			mv.draw(canvas, pos[0], pos[1]);

		}
	}

	/**
	 * x comes from the entry's index in its set, mapped through the x axis transformer; y is pinned to mViewPortHandler.getChartHeight() minus
	 * the marker height, so markerX must be non-null and laid out.
	 */
	protected float[] getHighlightPosition(Highlight high) {

		// A missing data set returns the origin instead of a mapped position.
		IDataSet set = mData.getDataSetByIndex(high.getDataSetIndex());
		if (set == null) {
			return new float[] { 0f, 0f };
		}

		Entry e = mData.getEntryForHighlight(high);
		// x is the entry's index in its set, not its x value; y is a placeholder that gets
		// replaced after mapping.
		float[] pos = new float[] { set.getEntryIndex(e), 0f };

		mXAxisRenderer.getTransformer().pointValuesToPixel(pos);

		// Puts the marker's bottom edge at the chart's bottom edge.
		pos[1] = mViewPortHandler.getChartHeight() - markerX.getHeight();

		return pos;
	}

	protected float[] getYLeftMarkerPosition(Entry e) {

		// Only y is mapped through the left-axis transformer, so the marker lines up with the
		// entry's value; x is overwritten after mapping.
		float[] pos = new float[] { 0f, e.getY() };

		mAxisRendererLeft.getTransformer().pointValuesToPixel(pos);

		// The left marker's right edge sits at mViewPortHandler.contentLeft().
		pos[0] = mViewPortHandler.contentLeft() - markerYLeft.getWidth();

		return pos;
	}
	
	protected float[] getYRightMarkerPosition(Entry e) {

		float[] pos = new float[] { 0f, e.getY() };

		// Maps the entry's y value through the right-axis transformer.
		mAxisRendererRight.getTransformer().pointValuesToPixel(pos);

		// The right marker's left edge sits at mViewPortHandler.contentRight().
		pos[0] = mViewPortHandler.contentRight();

		return pos;
	}

	@Override
	protected void calcMinMax() {
		// The x maximum is at least the last label index. For example, data covering x from 0 to 4
		// with 10 labels gives an axis from 0 to 9. With an empty xVals, size - 1 is -1 and the
		// data maximum is used.
		mXAxis.calculate(mData.getXMin(), Math.max(mData.getXMax(), xVals
				.size() - 1));
		// Each y axis is fitted only to the sets that depend on it.
		mAxisLeft.calculate(mData.getYMin(YAxis.AxisDependency.LEFT),
				mData.getYMax(YAxis.AxisDependency.LEFT));
		mAxisRight.calculate(mData.getYMin(YAxis.AxisDependency.RIGHT),
				mData.getYMax(YAxis.AxisDependency.RIGHT));
	}

	private boolean cumulativeMode;

	@Override
	protected void onDraw(Canvas canvas) {
		// With mData null the frame is laid out here instead of by super.onDraw; offsets follow
		// calculateOffsets, except that axis space uses the width of "000" plus twice the x offset and there is
		// no legend term.
		if (mData == null) {
			float offsetLeft = 0f, offsetRight = 0f, offsetTop = 0f, offsetBottom = 0f;
			if (mAxisLeft.needsOffset()) {
				// Fixes the axis at 0 to 1 so that the empty frame gets labels and a scale.
				mAxisLeft.setAxisMaximum(1f);
				mAxisLeft.setAxisMinimum(0f);
				// Reserves the width of a three-digit label plus padding on both sides.
				offsetLeft += Utils.calcTextWidth(mAxisRendererLeft.getPaintAxisLabels(),
						"000")
						+ mAxisLeft.getXOffset() * 2;
			}
			if (mAxisRight.needsOffset()) {
				mAxisRight.setAxisMaximum(1f);
				mAxisRight.setAxisMinimum(0f);
				offsetRight += Utils.calcTextWidth(mAxisRendererRight.getPaintAxisLabels(), "000")
						+ mAxisRight.getXOffset() * 2;
			}
			if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {

				float xlabelheight = mXAxis.mLabelHeight + mXAxis.getYOffset();

				// offsets for x-labels
				if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {

					offsetBottom += xlabelheight;

				} else if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP) {

					offsetTop += xlabelheight;

				} else if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED) {

					offsetBottom += xlabelheight;
					offsetTop += xlabelheight;
				}
			}
			offsetTop += getExtraTopOffset();
			offsetRight += getExtraRightOffset();
			offsetBottom += getExtraBottomOffset();
			offsetLeft += getExtraLeftOffset();

			float minOffset = Utils.convertDpToPixel(mMinOffset);

			mViewPortHandler.restrainViewPort(
					Math.max(minOffset, offsetLeft),
					offsetTop,
					Math.max(minOffset, offsetRight),
					Math.max(minOffset, offsetBottom));

			// Matrices are rebuilt after restrainViewPort so that getCenter and the axis renderers
			// use the new content rect.
			prepareOffsetMatrix();
			prepareValuePxMatrix();
			MPPointF center = getCenter();

			// Uses the custom info text when it is non-empty; otherwise it draws noDataText.
			canvas.drawText(
					TextUtils.isEmpty(info) ? noDataText : info, center.x,
					center.y, mInfoPaint);

			// Axes and description are hidden only for the default text, and stay hidden until a
			// later draw with mData set turns them back on.
			if (TextUtils.isEmpty(info)) {
				getXAxis().setDrawAxisLine(false);
				getAxisLeft().setDrawGridLines(false);
				getAxisLeft().setDrawLabels(false);
				getAxisRight().setDrawGridLines(false);
				getAxisRight().setDrawLabels(false);
				getDescription().setEnabled(false);
			}

			// Draws in the same order as a filled chart: the background, then the axes computed
			// over 0 to 1, then the lines, then the labels, then the description.
			drawGridBackground(canvas);

			mAxisRendererLeft.computeAxis(0f, 1f, mAxisLeft.isInverted());
			mAxisRendererRight.computeAxis(0f, 1f, mAxisRight.isInverted());

			mXAxisRenderer.renderAxisLine(canvas);
			mAxisRendererLeft.renderAxisLine(canvas);
			mAxisRendererRight.renderAxisLine(canvas);

			mXAxisRenderer.renderAxisLabels(canvas);
			mAxisRendererLeft.renderAxisLabels(canvas);
			mAxisRendererRight.renderAxisLabels(canvas);

			drawDescription(canvas);

		} else {
			try{
			// The flags are turned back on after super.onDraw, so the first frame with data is
			// drawn with them still off and they show from the next frame.
			super.onDraw(canvas);
			getXAxis().setDrawAxisLine(true);
			getAxisLeft().setDrawGridLines(true);
			getAxisLeft().setDrawLabels(true);
			getAxisRight().setDrawGridLines(true);
			getAxisRight().setDrawLabels(true);
			getDescription().setEnabled(true);
			}catch(Exception e){}
		}
	}

	// 是否累计收益
	public void setLJJZ(boolean cumulativeMode) {

		this.cumulativeMode = cumulativeMode;
	}

}
