/*
 * Turns string series into floats, keeps one mark index per chart mode, and onDraw picks a series
 * by paintFlag and scales it into a plot box inset from the view edges. Callers load data through
 * the insert methods or the public fields, set paintFlag, then call paint() to invalidate. The
 * drawing height comes from the height field first, then the laid-out height, then minHeight.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The trend chart of the fund trend screens: the net value line (floatData), the yield lines
 * (rateFloatData: fund, index, average per row) and the money fund line (currentFloatData).
 * paintFlag picks what is drawn; the index set by a touch marks one point with a cross line.
 */
public class MinuteView extends View {
	/**
	 * MINUTE flags draw only the line; MOVE flags also draw a vertical mark at the matching index.
	 * FRAME flags and any unknown value fall to the default single baseline.
	 */
	public static final int FUND_TREND_FRAME = 0;
	public static final int FUND_TREND_MINUTE = 1;
	public static final int FUND_TREND_MOVE = 2;
	public static final int FUND_RATE_FRAME = 3;
	public static final int FUND_RATE_MINUTE = 4;
	public static final int FUND_RATE_MOVE = 5;
	public static final int FUND_CURRENCY_MINUTE = 6;
	public static final int FUND_CURRENCY_MOVE = 7;

	/**
	 * Public and read on every draw, so it must be set before paint() for the change to show.
	 */
	public int paintFlag = FUND_TREND_FRAME;
	public float[] floatData;
	public float[][] rateFloatData;
	public float[] currentFloatData;
	public String[] dateData;
	public String[] rateDateData;
	public String[] currencyDateData;
	public int textSize = 30;
	public int dateMargin = 10;
	public int height;
	private int minWidth;
	private int minHeight;
	/**
	 * -1 means no mark; drawLine ignores any index outside the data.
	 */
	private int index = -1;
	private int rateIndex = -1;
	private int currencyIndex = -1;
	private boolean openFund;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MinuteView(Context context) {
		super(context);
	}

	public MinuteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Entries that fail to parse repeat the previous value, or 0 for the first entry, so the
	 * series keeps its length. Example: {"1.2", "x", "1.5"} becomes {1.2, 1.2, 1.5}. Null input
	 * gives null, which drawLine skips.
	 */
	private static float[] toFloats(String[] data) {
		if (data == null) return null;
		float[] out = new float[data.length];
		for (int i = 0; i < data.length; i++) {
			try {
				out[i] = Float.parseFloat(data[i]);
			} catch (Exception e) {
				out[i] = i > 0 ? out[i - 1] : 0f;
			}
		}
		return out;
	}

	public void insertData(String[] data) {
		floatData = toFloats(data);
	}

	public void insertDateData(String[] date) {
		dateData = date;
	}

	public void insertRateDateData(String[] date) {
		rateDateData = date;
	}

	public void insertCurrencyData(String[] data) {
		currentFloatData = toFloats(data);
	}

	public void insertCurrencyDateData(String[] date) {
		currencyDateData = date;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setRateIndex(int rateIndex) {
		this.rateIndex = rateIndex;
	}

	/**
	 * Callers see 0 rather than the unset -1.
	 */
	public int getRateIndex() {
		return rateIndex < 0 ? 0 : rateIndex;
	}

	public void setCurrencyIndex(int currencyIndex) {
		this.currencyIndex = currencyIndex;
	}

	public void setOpenFund(boolean openFund) {
		this.openFund = openFund;
	}

	public void setMinWidth(int minWidth) {
		this.minWidth = minWidth;
	}

	public void setMinHeight(int minHeight) {
		this.minHeight = minHeight;
	}

	/**
	 * Before layout getWidth() is 0, so minWidth is used instead.
	 */
	public int getMinWidth() {
		return getWidth() > 0 ? getWidth() : minWidth;
	}

	public void paint() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getMinWidth(), h = height > 0 ? height : (getHeight() > 0 ? getHeight() : minHeight);
		if (w <= 0 || h <= 0) return;
		paint.setStrokeWidth(2f);
		switch (paintFlag) {
		case FUND_TREND_MINUTE:
		case FUND_TREND_MOVE:
			drawLine(canvas, floatData, w, h, Color.BLUE, paintFlag == FUND_TREND_MOVE ? index : -1);
			break;
		case FUND_RATE_MINUTE:
		case FUND_RATE_MOVE:
			if (rateFloatData != null) {
				// Every row of rateFloatData needs at least three columns; column c is drawn in
				// colors[c].
				int[] colors = { Color.BLUE, Color.RED, Color.GRAY };
				for (int c = 0; c < 3; c++) {
					float[] col = new float[rateFloatData.length];
					for (int i = 0; i < col.length; i++) col[i] = rateFloatData[i][c];
					drawLine(canvas, col, w, h, colors[c], paintFlag == FUND_RATE_MOVE ? rateIndex : -1);
				}
			}
			break;
		case FUND_CURRENCY_MINUTE:
		case FUND_CURRENCY_MOVE:
			drawLine(canvas, currentFloatData, w, h, Color.BLUE, paintFlag == FUND_CURRENCY_MOVE ? currencyIndex : -1);
			break;
		default:
			paint.setColor(Color.LTGRAY);
			canvas.drawLine(textSize + dateMargin, h - textSize, w - dateMargin, h - textSize, paint);
		}
	}

	private void drawLine(Canvas canvas, float[] data, int w, int h, int color, int mark) {
		if (data == null || data.length == 0) return;
		float min = data[0], max = data[0];
		for (float f : data) { min = Math.min(min, f); max = Math.max(max, f); }
		// With the default textSize 30 and dateMargin 10, a 500 x 300 view plots x from 40 to 490
		// and y from 10 to 270.
		float left = textSize + dateMargin, width = w - left - dateMargin, top = dateMargin, bottom = h - textSize;
		// A flat series gets range 1, so every point lies on the bottom edge instead of dividing
		// by zero.
		float range = max - min == 0 ? 1 : max - min;
		paint.setColor(color);
		float px = left, py = bottom - (data[0] - min) / range * (bottom - top);
		for (int i = 1; i < data.length; i++) {
			// Points are evenly spaced by index, so 4 points over width 450 land at x 40, 190, 340
			// and 490. The Math.max guard covers a single-point series, which draws no segment.
			float x = left + width * i / Math.max(1, data.length - 1);
			float y = bottom - (data[i] - min) / range * (bottom - top);
			canvas.drawLine(px, py, x, y, paint);
			px = x; py = y;
		}
		// The mark spans the full plot height at the same x as its data point.
		if (mark >= 0 && mark < data.length) {
			float x = left + width * mark / Math.max(1, data.length - 1);
			paint.setColor(Color.DKGRAY);
			canvas.drawLine(x, top, x, bottom, paint);
		}
	}
}
