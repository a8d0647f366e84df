package com.elveza.android.fund.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * The base of the fund's time-share charts: each draw runs drawFrame, calcRange, drawCurve and
 * drawHover on the view's canvas, or shows the empty text while there is nothing to draw.
 * selectedIndex is the point under the finger (-1: none).
 */
public abstract class BasePaintView extends View {
	protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected Canvas chartCanvas;
	protected Shader gradient;
	protected int[] gradientColors = { 0x553A6EA5, 0x113A6EA5 };
	/** Width of the value labels left of the plot. */
	protected float leftInset;
	protected int viewWidth;
	protected int viewHeight;
	/** The y of the plot's baseline. */
	protected float plotBottom;
	protected int selectedIndex = -1;
	/** The text shown when there is no data. */
	protected String emptyView = "";
	private String shownText;

	public BasePaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract void drawFrame(Canvas canvas);

	public abstract void calcRange(Canvas canvas);

	public abstract void drawCurve(Canvas canvas);

	public abstract void drawHover(Canvas canvas);

	/** The height in pixels of a value within range, on the plot between the top and plotBottom. */
	protected float scaleY(float value, float range) {
		if (range == 0) return 0;
		return value / range * (plotBottom - paint.getTextSize());
	}

	/** Shows the text instead of the chart on the next draw. */
	protected void showView(String text) {
		shownText = text == null ? "" : text;
		invalidate();
	}

	/** Draws the chart again from its data. */
	public void refreshState() {
		shownText = null;
		invalidate();
	}

	public void paint() {
		refreshState();
	}

	/** Shows the hint (e.g. no estimate for this fund) instead of the chart. */
	public void paint(String hint) {
		emptyView = hint;
		showView(hint);
	}

	public void setIndex(int index) {
		selectedIndex = index;
		invalidate();
	}

	public float getMarginLeft() {
		return leftInset;
	}

	public void setViewWidth(int width) {
		viewWidth = width;
	}

	public void setViewHeight(int height) {
		viewHeight = height;
		plotBottom = height - paint.getTextSize() * 1.5f;
	}

	public int getViewWidth() {
		return viewWidth;
	}

	public int getViewHeight() {
		return viewHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (viewWidth > 0 && viewHeight > 0) {
			setMeasuredDimension(viewWidth, viewHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewWidth <= 0) viewWidth = getWidth();
		if (viewHeight <= 0) setViewHeight(getHeight());
		chartCanvas = canvas;
		if (shownText != null) {
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
			p.setColor(Color.GRAY);
			p.setTextSize(paint.getTextSize());
			canvas.drawText(shownText, Math.max(0, (viewWidth - p.measureText(shownText)) / 2), viewHeight / 2f, p);
			return;
		}
		drawFrame(canvas);
		calcRange(canvas);
		drawCurve(canvas);
		drawHover(canvas);
	}
}
