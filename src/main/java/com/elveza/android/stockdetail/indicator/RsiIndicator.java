/*
 * Draws three RSI lines, each smoothed over its own period (6, 12 and 24 by default), on one
 * shared vertical scale, with max, mid and min labels. computeRsi fills values with 100 times the
 * smoothed upward moves divided by the smoothed absolute moves, rounded to two decimals. draw must
 * run before getItems, which reads values.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.NumberFormatUtil;

import java.text.DecimalFormat;

public class RsiIndicator extends BaseIndicator {
	/**
	 * Used unless input.periods has exactly three entries.
	 */
	private int[] defaultPeriods = { 6, 12, 24 };
	private double[][] values;
	private int color1, color2, color3;
	private int[] startIndexes;

	public RsiIndicator(Rect rect) {
		this.bounds = rect;
		color1 = neutralColor;
		color2 = series1Color;
		color3 = series2Color;
	}

	@Override
	public void draw(Canvas c, IndicatorInput input) {
		c.save();
		c.clipRect(bounds);

		int[] params;
		if (input.periods != null && input.periods.length == 3) {
			params = input.periods;
		} else {
			params = defaultPeriods;
		}

		values = new double[3][input.records.length];
		startIndexes = new int[3];
		// Each line is drawn from its period minus one, e.g. 5, 11 and 23 with the defaults.
		startIndexes[0] = params[0] - 1;
		startIndexes[1] = params[1] - 1;
		startIndexes[2] = params[2] - 1;

		computeRsi(input.records, input.records.length, params);

		double[] valRange1 = NumberFormatUtil.findDoubleRange(values[0], input.maxValue, 0, 0, Math.max(input.minValue, startIndexes[0]));
		double max1 = valRange1[0];
		double min1 = valRange1[1];

		double[] valRange2 = NumberFormatUtil.findDoubleRange(values[1], input.maxValue, 0, 0, Math.max(input.minValue, startIndexes[1]));
		double max2 = valRange2[0];
		double min2 = valRange2[1];

		double[] valRange3 = NumberFormatUtil.findDoubleRange(values[2], input.maxValue, 0, 0, Math.max(input.minValue, startIndexes[2]));
		double max3 = valRange3[0];
		double min3 = valRange3[1];

		// largest of max1, max2, max3 and smallest of min1, min2, min3
		double max = max1 > max2 ? max1 : max2;
		max = max > max3 ? max : max3;
		double min = min1 < min2 ? min1 : min2;
		min = min < min3 ? min : min3;

		// Equal bounds would divide by zero in the y mapping, so the scale becomes 0..1.
		if (max == min) {
			max = 1d;
			min = 0d;
		}

		int x, y1, y2;
		int startX = bounds.left + 1;
		int baseY = bounds.top;
		int h = bounds.height();
		int centerOfBar = input.barWidth / 2 - 1;
		int pad = input.barWidth;

		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setStrokeWidth(1.5f);
		for (int i = input.minValue; i < input.maxValue - 1; i++) {
			x = startX + (i - input.minValue) * pad + centerOfBar;
			int x0 = x, x1 = x + pad;
			if (i >= startIndexes[0]) {
				y1 = (int) (baseY - (h * (values[0][i] - max)) / (max - min));
				y2 = (int) (baseY - (h * (values[0][i + 1] - max)) / (max - min));
				p.setColor(color1);
				c.drawLine(x0, y1, x1, y2, p);
			}
			if (i >= startIndexes[1]) {
				y1 = (int) (baseY - (h * (values[1][i] - max)) / (max - min));
				y2 = (int) (baseY - (h * (values[1][i + 1] - max)) / (max - min));
				p.setColor(color2);
				c.drawLine(x0, y1, x1, y2, p);
			}
			if (i >= startIndexes[2]) {
				// This series keeps fractional y positions, while the other two truncate them to
				// int.
				float fy1 = (float) (baseY - (h * (values[2][i] - max)) / (max - min));
				float fy2 = (float) (baseY - (h * (values[2][i + 1] - max)) / (max - min));
				p.setColor(color3);
				c.drawLine(x0, fy1, x1, fy2, p);
			}
		}

		c.restore();

		/** 绘制格式化文字 **/
		DecimalFormat df = new DecimalFormat("#0.00");
		String maxStr = df.format(max);
		String midStr = df.format((max + min) / 2);
		String minStr = df.format(min);
		drawLabels(c, bounds, maxStr, midStr, minStr);
	}

	@Override
	public LegendItem[] getItems(int index) {
		// Slot 3 is an empty text-colored entry. No start-index check is made here, so every index
		// shows a number.
		LegendItem[] items = new LegendItem[4];
		items[3] = new LegendItem();
		items[3].color = textColor;
		items[3].text = "";
		DecimalFormat df = new DecimalFormat("#0.00");
		items[0] = new LegendItem();
		items[0].color = color1;
		items[0].text = "RSI1:" + df.format(values[0][index]);
		items[1] = new LegendItem();
		items[1].color = color2;
		items[1].text = "RSI2:" + df.format(values[1][index]);
		items[2] = new LegendItem();
		items[2].color = color3;
		items[2].text = "RSI3:" + df.format(values[2][index]);
		return items;
	}

	/**
	 * Worked example with period 6, where the first move is +3: k = 3/6 = 0.5 and t = 0.5, giving
	 * 100. If the next move is -2: k = 2.5/6 ≈ 0.4167 and t = 4.5/6 = 0.75, giving 55.56. Because
	 * the result is a ratio, the price scale cancels out.
	 */
	public void computeRsi(StockBar[] data, int len, int[] params) {

		if (len > 0) {
			final double[] c = new double[len];
			final double[] absc = new double[len];
			double[] k = new double[len];
			double[] t = new double[len];

			c[0] = 0; // 当前收盘价-昨日收盘价
			absc[0] = 0; // 当前收盘价-昨日收盘价
			// c keeps only rises (falls are clamped to 0), while absc keeps the size of every
			// move.
			for (int i = 1; i < len; i++) {
				c[i] = Math.max(data[i].close - data[i - 1].close, 0);
				absc[i] = Math.abs(data[i].close - data[i - 1].close);
			}

			double[] v1 = values[0];
			double[] v2 = values[1];
			double[] v3 = values[2];

			v3[0] = 0;
			v2[0] = 0;
			v1[0] = 0;

			// k and t are reused by all three passes. Index 0 stays 0 from allocation, and each
			// pass rewrites every later index from its own previous one, so earlier passes do not
			// leak in.
			for (int i = 1; i < len; i++) {
				k[i] = (k[i - 1] * (params[0] - 1) + c[i]) / params[0];
				t[i] = (t[i - 1] * (params[0] - 1) + absc[i]) / params[0];
				// If every close so far is equal, t is 0 and this gives NaN. Math.round(NaN)
				// returns 0, so the stored value becomes 0.
				values[0][i] = k[i] * 100d / t[i];
				// Rounds to two decimals: 55.5555 becomes 5555.55, which rounds to 5556 and then
				// 55.56.
				values[0][i] = Math.round(values[0][i] * 100d) / 100d;
			}

			for (int i = 1; i < len; i++) {
				k[i] = (k[i - 1] * (params[1] - 1) + c[i]) / params[1];
				t[i] = (t[i - 1] * (params[1] - 1) + absc[i]) / params[1];
				values[1][i] = k[i] * 100d / t[i];
				values[1][i] = Math.round(values[1][i] * 100d) / 100d;
			}

			for (int i = 1; i < len; i++) {
				k[i] = (k[i - 1] * (params[2] - 1) + c[i]) / params[2];
				t[i] = (t[i - 1] * (params[2] - 1) + absc[i]) / params[2];
				values[2][i] = k[i] * 100d / t[i];
				values[2][i] = Math.round(values[2][i] * 100d) / 100d;
			}
		}
	}
}
