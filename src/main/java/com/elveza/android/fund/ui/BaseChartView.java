package com.elveza.android.fund.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * The base of the fund's line charts: each draw runs drawGrid, computeRange, drawTrendLine and
 * drawSelection, or shows the empty hint while there is nothing to plot. selectedIndex is the
 * point under the finger (-1: none).
 */
public abstract class BaseChartView extends View {
	protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected Shader shader;
	protected int[] gradientColors = { 0x553A6EA5, 0x113A6EA5 };
	protected int width;
	protected int height;
	/** Width of the value labels left of the plot. */
	protected float leftMargin;
	/** The y of the plot's baseline. */
	protected float plotBottom;
	protected int selectedIndex = -1;
	/** The hint shown when there is no data. */
	protected String emptyHint = "";
	private String shownHint;
	private Canvas canvas;

	public BaseChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract void drawGrid(Canvas canvas);

	public abstract void computeRange(Canvas canvas);

	public abstract void drawTrendLine(Canvas canvas);

	public abstract void drawSelection(Canvas canvas);

	/** The height in pixels of a value within range, on the plot between the top and plotBottom. */
	protected float scaleY(float value, float range) {
		if (range == 0) return 0;
		return value / range * (plotBottom - paint.getTextSize());
	}

	protected void showEmptyHint(String hint) {
		shownHint = hint == null ? "" : hint;
		invalidate();
	}

	/** Plots the data again. */
	public void refreshData() {
		shownHint = null;
		invalidate();
	}

	public void paint() {
		refreshData();
	}

	/** Shows the hint (e.g. no ranking for this fund) instead of the chart. */
	public void paint(String hint) {
		emptyHint = hint;
		showEmptyHint(hint);
	}

	public void setIndex(int index) {
		selectedIndex = index;
		invalidate();
	}

	public float getMarginLeft() {
		return leftMargin;
	}

	public void setViewWidth(int w) {
		width = w;
	}

	public void setViewHeight(int h) {
		height = h;
	}

	public int getViewWidth() {
		return width;
	}

	public int getViewHeight() {
		return height;
	}

	/** The canvas of the last draw; null before the first. */
	public Canvas getmCanvas() {
		return canvas;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (width > 0 && height > 0) {
			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);
		if (width <= 0) width = getWidth();
		if (height <= 0) height = getHeight();
		canvas = c;
		if (shownHint != null) {
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
			p.setColor(Color.GRAY);
			p.setTextSize(paint.getTextSize());
			c.drawText(shownHint, Math.max(0, (width - p.measureText(shownHint)) / 2), height / 2f, p);
			return;
		}
		drawGrid(c);
		computeRange(c);
		drawTrendLine(c);
		drawSelection(c);
	}
}
