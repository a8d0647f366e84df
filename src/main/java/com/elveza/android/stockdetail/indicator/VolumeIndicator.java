/*
 * Draws a volume panel from each record's amount. Bars are scaled from zero up to the largest
 * amount in the window, drawn hollow for up bars and filled for down bars, with two moving-average
 * lines on top. Only the top value is labeled, in 万 or 亿 units. draw stores records, maValues and
 * maxVolume, which getItems and the drawing helpers read afterwards.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.elveza.android.stock.R;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.Logger;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class VolumeIndicator extends BaseIndicator {
	/**
	 * Default periods are 5 and 10, used unless input.periods has exactly two entries.
	 */
	public final int[] maPeriods = { 5, 10 };
	/**
	 * The constructor replaces these with series colors. The length of this array sets how many
	 * average lines are drawn.
	 */
	private int[] maColors = { Color.YELLOW, 0xFFFF00FD };
	private long[][] maValues;
	private StockBar[] records;
	private long maxVolume; // min volume is fixed to 0

	public VolumeIndicator(Rect b) {
		this.bounds = b;
		maColors[0] = series1Color;
		maColors[1] = series2Color;
	}

	/**
	 * Scans indexes start up to, but not including, len. Negative maxima are clamped to 0. With
	 * null data, Integer.MIN_VALUE is returned unchanged.
	 */
	private long maxAmount(StockBar[] data, int start, int len) {
		long max = Integer.MIN_VALUE;
		if (data != null) {
			for (int i = start; i < len; i++) {
				if (data[i].amount > max) {
					max = data[i].amount;
				}
			}
			if (max < 0) {
				max = 0;
			}
		}
		return max;
	}

	/**
	 * Returns an offset from the top: 0 maps to h - 1 and maxValue maps to 0. For example, with h
	 * = 101 and max 1000, an amount of 500 gives 100 - 50 = 50. Maxima below 2 are raised to 2.
	 */
	private int toY(long dd, long maxValue) {
		if (maxValue < 2) {
			maxValue = 2;
		}
		int h = bounds.height();
		return (int) (h - 1 - ((h - 1) * ((double) dd / maxValue)));
	}

	@Override
	public void draw(Canvas c, IndicatorInput input) {
		c.save();
		c.clipRect(bounds);

		maValues = null;

		records = input.records;

		maxVolume = maxAmount(input.records, input.minValue, input.maxValue);

		int[] ma;
		if (input.periods != null && input.periods.length == 2) {
			ma = input.periods;
		} else {
			ma = maPeriods;
		}

		maValues = computeMovingAverages(input.records, ma);

		// 绘制amount bar
		drawVolumeBars(c, input.records, input.minValue, input.maxValue, input.barWidth);

		// 绘制MA线
		drawMovingAverageLines(c, input.records, input.minValue, input.maxValue, input.barWidth, ma);
		c.restore();

		/** 绘制格式化文字 **/
		Logger.debug(VolumeIndicator.class.getSimpleName(), "rect.top:" + bounds.top);
		String maxStr = formatAxisLabel(maxVolume);
		drawLabel(c, bounds, maxStr);
	}

	/**
	 * Amounts are read as counts of 万. Up to four digits prints as-is, e.g. "1234万". Five to seven
	 * digits divides by 10000 with two decimals, e.g. 123456 gives "12.35亿". Longer values are
	 * rounded to a whole number, e.g. 12345678 gives "1235亿".
	 */
	public static String formatAmountLabel(long amount) {
		DecimalFormat df;
		String s = String.valueOf(amount);
		String var;
		if (amount <= 0) {
			var = "0";
		} else if (s.length() < 5) {
			var = s + "万";
		} else if (s.length() < 8) {
			df = new DecimalFormat("#0.00");
			df.setRoundingMode(RoundingMode.HALF_UP);
			var = df.format((double) amount / 10000) + "亿";
		} else {
			df = new DecimalFormat("#0");
			df.setRoundingMode(RoundingMode.HALF_UP);
			var = df.format((double) amount / 10000) + "亿";
		}
		return var;
	}

	/**
	 * Same tiers as formatAmountLabel, but the five-to-seven-digit tier drops the decimals, so
	 * 123456 gives "12亿".
	 */
	public static String formatAxisLabel(long amount) {
		DecimalFormat df;
		String s = String.valueOf(amount);
		String var;
		if (amount <= 0) {
			var = "0";
		} else if (s.length() < 5) {
			var = s + "万";
		} else if (s.length() < 8) {
			df = new DecimalFormat("#");
			df.setRoundingMode(RoundingMode.HALF_UP);
			var = df.format((double) amount / 10000) + "亿";
		} else {
			df = new DecimalFormat("#0");
			df.setRoundingMode(RoundingMode.HALF_UP);
			var = df.format((double) amount / 10000) + "亿";
		}
		return var;
	}

	protected void drawLabel(Canvas c, Rect rect, String maxStr) {
		Paint p = new Paint();
		p.setColor(textColor);
		p.setAntiAlias(true);
		p.setTextSize(AppContext.getContext().getResources().getDimension(R.dimen.indication_textsize));
		p.setTextAlign(Paint.Align.LEFT);
		Paint.FontMetrics fm = p.getFontMetrics();
		int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
		// The baseline sits one text height below the panel top, so the text fits inside the
		// panel.
		c.drawText(maxStr, rect.left + 1, textHeight + 1 + rect.top, p);
	}

	private void drawVolumeBars(Canvas g, StockBar[] data, int start, int end, int pad) {
		int startX = bounds.left;
		int baseY = bounds.top;
		int h = bounds.height();
		int barStart, y1, y2, barLen;
		boolean up = false;
		Paint p = new Paint();
		long maxValue = maxVolume;
		for (int i = start; i < end; i++) {
			barStart = startX + (i - start) * pad;
			// Bar 0 has no earlier close, so it compares its open with its close. Later bars
			// compare closes, and an unchanged close counts as up.
			if (i == 0) {
				up = data[i].open <= data[i].close;
			} else {
				up = data[i].close >= data[i - 1].close;
			}
			p.setColor(up ? highColor : negativeColor);
			y1 = toY(data[i].amount, maxValue);
			barLen = pad;
			// The bar bottom is baseY + h - 1, the panel's last row.
			y2 = h;
			if (up) {
				p.setStyle(Paint.Style.STROKE);
				p.setStrokeWidth(2.5f);
				g.drawRect(barStart, baseY + y1, barStart + barLen - 1, baseY + y2 - 1, p);
				// Resets the stroke width after each up bar is drawn with a 2.5 outline.
				p.setStrokeWidth(0.0f);
			} else {
				p.setStyle(Paint.Style.FILL);
				g.drawRect(barStart, baseY + y1, barStart + barLen - 1, baseY + y2 - 1, p);
			}
		}
	}

	private long[][] computeMovingAverages(StockBar[] data, int[] ma) {
		// Indexed as [bar][period slot]. A running window sum adds the new amount and drops the
		// one leaving the window. Slots before period - 1 stay 0.
		long[][] arr = new long[data.length][ma.length];
		for (int i = 0; i < ma.length; i++) {
			long sum = 0;
			for (int j = 0; j < data.length; j++) {
				if (j >= ma[i]) {
					sum -= data[j - ma[i]].amount;
				}
				sum += data[j].amount;
				if (j >= ma[i] - 1) {
					// Here j + 1 is at least ma[i], so the divisor is always ma[i]. For example,
					// amounts 10, 20, 30, 40 and 50 with period 5 give 150/5 = 30. Long division
					// truncates the result.
					arr[j][i] = sum / Math.min(j + 1, ma[i]);
				}
			}
		}

		return arr;
	}

	private void drawMovingAverageLines(Canvas c, StockBar[] data, int start, int end, int pad, int[] periods) {
		if (data == null || maValues == null) {
			return;
		}
		int xoffset = bounds.left;
		int yoffset = bounds.top;
		final int centerAmount = pad / 2 - 1;

		final long[][] v = maValues;
		long maxValue = maxVolume;
		int minx, miny;
		int len = maColors.length;
		Paint p = new Paint();
		p.setStyle(Paint.Style.STROKE);
		p.setAntiAlias(true);
		p.setStrokeWidth(1.5f);
		for (int i = 0; i < len; i++) {
			if (data.length >= periods[i]) {
				p.setColor(maColors[i]);
				// start at where to cal values
				int scan = Math.max(start, periods[i] - 1);
				if (scan >= v.length) {
					scan = v.length - 1;
				}
				minx = xoffset + (scan - start) * pad + centerAmount;
				miny = yoffset + toY(v[scan][i], maxValue);
				Path path = new Path();
				path.moveTo(minx, miny);
				for (int j = scan; j < end; j++) {
					minx = xoffset + (j - start) * pad + centerAmount;
					miny = yoffset + toY(v[j][i], maxValue);
					path.lineTo(minx, miny);
				}
				c.drawPath(path, p);
			}
		}
	}

	@Override
	public LegendItem[] getItems(int index) {
		LegendItem[] items = new LegendItem[4];
		items[3] = new LegendItem();
		items[3].color = textColor;
		items[3].text = "";
		items[0] = new LegendItem();
		items[0].color = neutralColor;
		// Reads records and maValues stored by the most recent draw.
		items[0].text = "" + formatAmountLabel(records[index].amount);
		items[1] = new LegendItem();
		items[1].color = maColors[0];
		items[1].text = "MA1" + ":" + formatAmountLabel(maValues[index][0]);
		items[2] = new LegendItem();
		items[2].color = maColors[1];
		items[2].text = "MA2" + ":" + formatAmountLabel(maValues[index][1]);
		return items;
	}

}
